/*
 * A dialog where the user types a greeting and sends it to many users with one request. The text
 * is trimmed, and an empty result shows a prompt instead of sending. The back key closes the
 * dialog through dismissDialog. Success closes it with a long toast; failure shows the server
 * message and keeps the typed text for another try. onAttach stores the host activity, which
 * inflation and the request use as context.
 */
package com.project.haocai.voicechat.module.home.recommend.dialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.project.haocai.voicechat.R;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;

import java.util.Map;

/**
 * 主播一键打招呼：输入文字后群发给用户
 */
public class OneKeySayHiDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach, and stays null before the fragment is attached.
     */
    private Context mContext;

    private EditText mEtSayHi;

    private TextView mTvSendSayHi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the attached activity as context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_key_say_hi, null);
        mEtSayHi = view.findViewById(R.id.et_say_hi);
        mTvSendSayHi = view.findViewById(R.id.tv_send_say_hi);
        mTvSendSayHi.setOnClickListener(this);

        // A transparent window background leaves only the layout's own drawn shape visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击back键让dialog关闭
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the default cancel does not run. Every
                // other key returns false and keeps its normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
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
    public void onAttach(Activity context) {
        // The context is stored before super so onCreateView can inflate with it.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        if (view == mTvSendSayHi) {
            // Trimming means "  hi  " is sent as "hi", and input made only of spaces becomes
            // empty, gets the prompt and sends nothing.
            String text = mEtSayHi.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort("请输入打招呼的内容");
                return;
            }
            sendSayHi(text);
        }
    }

    private void sendSayHi(String text) {
        Map<String, String> params = new ArrayMap<>();
        // The trimmed text is the only parameter sent.
        params.put("text", text);
        NetRequestUtils.netRequest(mContext, params, ApiConfig.SendOneKeySayHiUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Closing happens only on success, so a failed send leaves the text in place.
                dismissDialog();
                ToastUtils.showLong("打招呼消息发送成功，请静等回复");
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * 解决 java.lang.IllegalStateException:
     * Fragment already added 错误
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // If the framework throws, nothing is shown and the caller gets no error.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        }
    }

    public void dismissDialog() {
        // A send that finishes after the host is gone or finishing does nothing. Allowing state
        // loss avoids a throw once state is saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }
}
