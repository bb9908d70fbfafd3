/*
 * Shows a non-cancelable dialog with a transparent background and a match count taken from the
 * fragment arguments. It closes on the back key, on a click, or when dismissDialog is called from
 * outside. onAttach must run before onCreateView, because the layout is inflated from the stored
 * activity context. Every close goes through dismissDialog, which also updates two UserInfoManager
 * flags.
 */
package com.sylavex.lib.dialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavex.lib.UserInfoManager;
import com.sylavex.penguin.R;

public class OneKeyMatchDialogFragment extends DialogFragment implements View.OnClickListener {
    private Context mContext;

    /**
     * Set to this instance in each onCreateView, so it holds the most recently created dialog;
     * dismissing does not clear it.
     */
    public static OneKeyMatchDialogFragment oneKeyMatchDialogFragment;
    private int num = 686;
    private TextView mTvMatchNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        oneKeyMatchDialogFragment = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If arguments exist but lack this key, Bundle.getInt returns 0, so the text shows 0;
            // the field's default survives only when no arguments were set.
            num = bundle.getInt("sendedCount");
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_key_match, null);
        mTvMatchNum = view.findViewById(R.id.tv_match_num);
        mTvMatchNum.setText("当前配对人数: " + num + "人");

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The back key is consumed and routed through dismissDialog so the flag updates
                // run; setCancelable(false) keeps the dialog from cancelling on its own.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 关闭dialog
                    dismissDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Committing after the activity has saved its state throws IllegalStateException; it is
        // swallowed here, so in that case the dialog simply does not appear.
        try {
            super.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
        }
    }
    public void dismissDialog() {
        // Nothing happens, flags included, once the fragment is detached or its activity is
        // finishing; dismissAllowingStateLoss lets the close work even after state has been saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
            UserInfoManager.setIsShowOneKeyMatch(true);
            UserInfoManager.setIsAutoAnswerPhone(false);
        }
    }
}
