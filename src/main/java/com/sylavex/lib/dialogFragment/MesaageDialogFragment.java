/*
 * Shows a message dialog whose confirm button opens a top-up page chosen by the turnType argument,
 * started by class name through an Intent. Arguments are read in onCreateView, onAttach supplies
 * the Context used for inflating and starting the page, and setSuperActivity, if called, names an
 * Activity to finish after the page opens. Both buttons end by dismissing the dialog.
 */
package com.sylavex.lib.dialogFragment;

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

import com.sylavex.penguin.R;

/**
 * 权限不足的提示: 确定后按 turnType 跳转充值, 1: 开通VIP, 2: 充值钻石, 3: 充值聊币
 */
public class MesaageDialogFragment extends DialogFragment implements View.OnClickListener {
    //库里看不到应用的类, 按类名启动充值页面
    private static final String VIP_TOP_UP = "com.project.haocai.voicechat.module.mine.activity.VipTopUpActivity";
    private static final String DIAMOND_TOP_UP = "com.project.haocai.voicechat.module.mine.activity.DiamondTopUpActivity";
    private static final String CHAT_COIN_TOP_UP = "com.project.haocai.voicechat.module.mine.activity.ChatCoinTopUpActivity";

    private Context mContext;
    private Activity mSuperActivity;
    private String mMessage = "";
    private String mTurnType = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or keys leave message and turnType as "", which keeps the layout's own
        // button text and makes confirm only dismiss.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessage = bundle.getString("message", "");
            mTurnType = bundle.getString("turnType", "");
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message, null);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(mMessage);
        TextView tvSure = view.findViewById(R.id.tv_dialog_sure);
        // Example: turnType "2" labels the button 去充值 and a click opens DIAMOND_TOP_UP; a value
        // such as "4" changes nothing and opens no page.
        if ("1".equals(mTurnType)) {
            tvSure.setText("开通VIP");
        } else if ("2".equals(mTurnType) || "3".equals(mTurnType)) {
            tvSure.setText("去充值");
        }
        tvSure.setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    /**
     * 跳转充值后关闭的页面
     */
    public void setSuperActivity(Activity activity) {
        mSuperActivity = activity;
    }

    /**
     * Swallows the IllegalStateException FragmentManager raises when state is already saved, so
     * the dialog then silently does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_sure) {
            String className = null;
            if ("1".equals(mTurnType)) {
                className = VIP_TOP_UP;
            } else if ("2".equals(mTurnType)) {
                className = DIAMOND_TOP_UP;
            } else if ("3".equals(mTurnType)) {
                className = CHAT_COIN_TOP_UP;
            }
            if (className != null) {
                Intent intent = new Intent();
                // setClassName with a Context uses that context's package, so the named Activity
                // must be declared in this app's manifest; otherwise startActivity throws
                // ActivityNotFoundException, which is not caught here.
                intent.setClassName(mContext, className);
                mContext.startActivity(intent);
                if (mSuperActivity != null) {
                    mSuperActivity.finish();
                }
            }
        }
        // Runs for cancel and confirm alike; the state-loss variant avoids an exception if the
        // Activity already saved its state.
        dismissAllowingStateLoss();
    }
}
