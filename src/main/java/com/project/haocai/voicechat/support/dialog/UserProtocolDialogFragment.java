/*
 * A prompt that blocks the host screen until the user accepts or declines the user agreement and
 * privacy policy. Two links open BaseWebViewActivity, passing a title and a URL constant. Agreeing
 * only closes the dialog. Declining closes it and finishes the host activity. onAttach sets both
 * the context and the host reference, so the host must be a BaseActivity.
 */
package com.project.haocai.voicechat.support.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.base.BaseWebViewActivity;
import com.sylavex.lib.okgoutils.ApiConfig;

/**
 * 用户协议和隐私政策提示: 同意后关闭, 不同意退出
 */
public class UserProtocolDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    private BaseActivity mBaseActivity;

    /**
     * onAttach replaces this value with the attached activity, so a value set before showing does
     * not survive attachment.
     */
    public void setBaseActivity(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_protocol, null);
        view.findViewById(R.id.tv_protocol_user).setOnClickListener(this);
        view.findViewById(R.id.tv_protocol_policy).setOnClickListener(this);
        view.findViewById(R.id.tv_protocol_agree).setOnClickListener(this);
        view.findViewById(R.id.tv_protocol_disagree).setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and taps outside are both disabled, so only the agree or disagree buttons
        // can close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        //系统重建对话框时不再经过 setBaseActivity
        this.mBaseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //用户协议
            case R.id.tv_protocol_user:
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", ApiConfig.USER_PROTOCOL_URL);
                // BaseWebViewActivity receives the page title under "title" and the address under
                // "url".
                mBaseActivity.startActivity(BaseWebViewActivity.class, bundle);
                break;
            //隐私政策
            case R.id.tv_protocol_policy:
                Bundle policyBundle = new Bundle();
                policyBundle.putString("title", "隐私权政策");
                policyBundle.putString("url", ApiConfig.USER_POLICY_URL);
                mBaseActivity.startActivity(BaseWebViewActivity.class, policyBundle);
                break;
            case R.id.tv_protocol_agree:
                // Agreeing only closes the dialog. Nothing is saved here, so remembering the
                // choice is up to whoever shows it.
                dismissAllowingStateLoss();
                break;
            //不同意, 退出
            case R.id.tv_protocol_disagree:
                // The dialog is dismissed before the host is finished, so both go away together.
                dismissAllowingStateLoss();
                mBaseActivity.finish();
                break;
        }
    }
}
