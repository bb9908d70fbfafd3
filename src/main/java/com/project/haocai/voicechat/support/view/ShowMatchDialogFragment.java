/*
 * Prompt shown over the match result screen when video chat is not allowed. Its arguments give the
 * message and a turnType: "1" offers a VIP purchase, "2" a diamond top-up, any other value leaves
 * the confirm button with its layout text. Either button dismisses the dialog and finishes
 * ShowMatchResultActivity through its static reference; confirm first opens the chosen purchase
 * screen by class name.
 */
package com.project.haocai.voicechat.support.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.home.recommend.activity.ShowMatchResultActivity;

/**
 * 匹配结果页的提示：没有视频聊天权限时引导开通VIP(1)或充值钻石(2)，关闭后结束匹配结果页
 */
public class ShowMatchDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Targets are given as class name strings and started with setClassName.
     */
    private static final String VIP_TOP_UP = "com.project.haocai.voicechat.module.mine.activity.VipTopUpActivity";
    private static final String DIAMOND_TOP_UP = "com.project.haocai.voicechat.module.mine.activity.DiamondTopUpActivity";

    private Context mContext;
    /**
     * Starts as "" so that the equals checks never see null.
     */
    private String mTurnType = "";
    private TextView mTvConfirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        String message = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message", "");
            mTurnType = bundle.getString("turnType", "");
        }
        // mContext was set by onAttach, which runs before onCreateView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_match, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        if ("1".equals(mTurnType)) {
            mTvConfirm.setText("开通VIP");
        } else if ("2".equals(mTurnType)) {
            mTvConfirm.setText("去充值");
        }
        mTvConfirm.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // The dialog cannot be cancelled by Back or by touching outside, so only the two buttons
        // close it and finish the result screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // show throws IllegalStateException once the host's state is saved; the exception is
            // caught, so the dialog is silently not shown.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvConfirm) {
            String className = null;
            if ("1".equals(mTurnType)) {
                className = VIP_TOP_UP;
            } else if ("2".equals(mTurnType)) {
                className = DIAMOND_TOP_UP;
            }
            // A turnType that is neither "1" nor "2" opens nothing and only closes the dialog.
            if (className != null) {
                Intent intent = new Intent();
                intent.setClassName(mContext, className);
                mContext.startActivity(intent);
            }
        }
        dismissAllowingStateLoss();
        // Both buttons end here, so the match result screen is finished whichever is pressed, if
        // its static reference is set.
        if (ShowMatchResultActivity.showMatchResultActivity != null) {
            ShowMatchResultActivity.showMatchResultActivity.finish();
        }
    }
}
