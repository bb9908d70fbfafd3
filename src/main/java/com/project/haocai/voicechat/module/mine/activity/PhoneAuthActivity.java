/*
 * Binds a phone number to the account in two server steps. The user enters a phone number and asks
 * for an SMS code, which starts a 60-second lock on the code button. The user then submits the
 * number with the code, and the screen closes once the bind succeeds. initView looks up the views
 * that onClick and both request methods read, and setListener sends both buttons' clicks to
 * onClick.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;

import java.util.Map;

public class PhoneAuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhoneNum;
    private EditText mEtMsg;
    private TextView mtvNext;
    private Button mBtMsgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_auth);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mEtPhoneNum = findViewById(R.id.et_phone_num);
        mEtMsg = findViewById(R.id.et_msg);
        mBtMsgCode = findViewById(R.id.bt_msg_code);
        mtvNext = findViewById(R.id.tv_next);

    }

    @Override
    public void initData() {
        initTitle("绑定手机号");

    }

    @Override
    public void setListener() {
        mBtMsgCode.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches check the phone field in the same order: empty first, then length. That
        // way an empty field gets its own message instead of the wrong-format one.
        switch (v.getId()) {
            case R.id.bt_msg_code:
                //请求验证码
                if (TextUtils.isEmpty(mEtPhoneNum.getText().toString())) {
                    ToastUtils.showLong("手机号不能为空");
                    return;
                }
                // Only the character count is checked, so any 11-character text passes, including
                // text with non-digits.
                if (mEtPhoneNum.getText().toString().length() != 11) {
                    ToastUtils.showLong("请输入正确的手机号");
                    return;
                }
                //发送验证码
                sendPhoneCode();
                // The countdown starts as soon as the request is sent, not when it succeeds. The
                // button therefore stays locked for the full 60 s even if sending fails. Integer
                // division truncates the label, so 59,400 ms left shows 59s.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mBtMsgCode.setText("重新发送" + "(" + millisUntilFinished / 1000 + "s" + ")");
                        mBtMsgCode.setClickable(false);//设置不可点击
                    }

                    @Override
                    public void onFinish() {
                        mBtMsgCode.setClickable(true);//重新获得点击
                        mBtMsgCode.setText("发送验证码");  //还原按钮文字
                    }
                }.start();
                break;
            case R.id.tv_next:
                if (TextUtils.isEmpty(mEtPhoneNum.getText().toString())) {
                    ToastUtils.showLong("手机号不能为空");
                    return;
                }
                if (mEtPhoneNum.getText().toString().length() != 11) {
                    ToastUtils.showLong("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(mEtMsg.getText().toString())) {
                    ToastUtils.showLong("验证码不能为空");
                    return;
                }
                // The code must be exactly 6 characters, and only its length is checked here.
                if (mEtMsg.getText().toString().length() != 6) {
                    ToastUtils.showLong("请输入正确的验证码");
                    return;
                }

                //绑定手机号
                bindPhone();
                // This runs right after the bind request is started, without waiting for the
                // server's response.
                InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

                break;
        }
    }

    private void sendPhoneCode() {
        // Only the phone number is sent here; the server is expected to deliver the code to that
        // number.
        Map<String, String> requestParams = new ArrayMap<>();
        requestParams.put("phone", mEtPhoneNum.getText().toString());
        NetRequestUtils.netRequest(this, requestParams, ApiConfig.SendPhoneCodeUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                ToastUtils.showLong("验证码已发送，请查收");
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }


    private void bindPhone() {
        Map<String, String> requestParams = new ArrayMap<>();
        requestParams.put("phone", mEtPhoneNum.getText().toString());
        requestParams.put("code", mEtMsg.getText().toString());
        // When the bind fails, the activity stays open with both fields unchanged, so the user can
        // retry.
        NetRequestUtils.netRequest(this, requestParams, ApiConfig.BindPhoneUrL, new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                ToastUtils.showLong("绑定手机成功");
                // Closing the activity only after success means a failed bind never leaves this
                // screen.
                finish();
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
