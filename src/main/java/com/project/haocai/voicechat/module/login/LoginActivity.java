/*
 * Runs phone-and-code login: the user picks a sex, requests an SMS code, then submits phone, code
 * and sex to the server. A successful reply is parsed into loginInfo and its tokens are stored in
 * UserInfoManager. The chain then continues in a fixed order: location() asks for permissions,
 * postLocationToServer() sends coordinates, and only after that succeeds does nimLogin() sign in
 * to the NIM SDK and open the next screen. The login button stays disabled and a progress dialog
 * stays up across the whole chain, and each failure branch re-enables the button and dismisses the
 * dialog. mStrSexType is the shared state read both by the login request and by the final routing.
 */
package com.project.haocai.voicechat.module.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.dialog.DialogMaker;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.LocationUtil;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.base.BaseWebViewActivity;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.login.bean.LoginInfoBean;
import com.project.haocai.voicechat.support.nimConfig.NimCache;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText Edphone, Edmsg;
    private Button TvGenMsg, Tvlogin;

    private ImageView mImgMale, mImgFemale;
    private TextView mTvSexMale, mTvSexFemale, mTvUserProtocol;

    /**
     * Defaults to "2", so a login with no intent extras and no tap on either icon submits male.
     */
    private String mStrSexType = "2";//1:女  2：男

    /**
     * Set only from the login response; nimLogin's success callback reads this field rather than
     * its own parameter, so it must be filled before the NIM login runs.
     */
    private LoginInfoBean loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mImgMale = findViewById(R.id.img_male);
        mImgFemale = findViewById(R.id.img_female);
        mTvSexMale = findViewById(R.id.tv_sex_male);
        mTvSexFemale = findViewById(R.id.tv_sex_female);
        Edphone = findViewById(R.id.et_username);
        Edmsg = findViewById(R.id.et_verification_code);
        TvGenMsg = findViewById(R.id.tv_post_code);
        Tvlogin = findViewById(R.id.tv_login);
        mTvUserProtocol = findViewById(R.id.tv_user_protocol);

        // Any edit re-enables the login button, undoing the setClickable(false) done in
        // loginsubmit(), so the user can retry after a failed attempt by typing.
        Edphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入之后恢复登录按钮可点击
                Tvlogin.setClickable(true);
            }
        });

        // Same re-enabling as the phone field, triggered by edits to the code.
        Edmsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入之后恢复登录按钮可点击
                Tvlogin.setClickable(true);
            }
        });

    }

    @Override
    public void initData() {
        initTitle("登录");
        // When extras exist they are expected to carry mStrSexType; any value other than "1" is
        // drawn as male, but the string itself is kept as given and later sent to the server.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStrSexType = bundle.getString("mStrSexType");
            if (mStrSexType.equals("1")) {
                // 女
                mTvSexFemale.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvSexMale.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
                mImgFemale.setImageDrawable(getResources().getDrawable(R.drawable.register_female_h));
                mImgMale.setImageDrawable(getResources().getDrawable(R.drawable.register_male_n));
            } else {
                // 男
                mTvSexMale.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvSexFemale.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
                mImgMale.setImageDrawable(getResources().getDrawable(R.drawable.register_male_h));
                mImgFemale.setImageDrawable(getResources().getDrawable(R.drawable.register_female_n));
            }


        }
    }

    @Override
    public void setListener() {
        TvGenMsg.setOnClickListener(this);
        Tvlogin.setOnClickListener(this);
        mImgMale.setOnClickListener(this);
        mImgFemale.setOnClickListener(this);
        mTvUserProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_post_code: {
                // 发送验证码
                if (TextUtils.isEmpty(Edphone.getText().toString())) {
                    ToastUtils.showLong("手机号不能为空");
                    return;
                } else if (Edphone.getText().toString().length() != 11) {
                    ToastUtils.showLong("请输入正确的手机号");
                    return;
                }

                // The countdown starts right after the request is issued, not in its callback, so
                // it runs whatever the reply is.
                sendPhoneCode();

                // 60000 ms in 1000 ms ticks; the label uses integer division, e.g. 59850 / 1000
                // shows 59s.
                new CountDownTimer(60 * 1000, 1000) {
                    // 倒数一分钟，每秒刷新一次
                    public void onTick(long millisUntilFinished) {
                        TvGenMsg.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
                        // Clickability is cleared on every tick and restored only in onFinish
                        // after the full minute.
                        TvGenMsg.setClickable(false);
                    }

                    public void onFinish() {
                        TvGenMsg.setClickable(true);
                        TvGenMsg.setText("发送验证码");
                    }
                }.start();
                break;
            }
            case R.id.tv_login: {
                // 登录
                if (TextUtils.isEmpty(Edphone.getText().toString())) {
                    ToastUtils.showLong("手机号不能为空");
                    return;
                } else if (Edphone.getText().toString().length() != 11) {
                    ToastUtils.showLong("请输入正确的手机号");
                    return;
                } else if (TextUtils.isEmpty(Edmsg.getText().toString())) {
                    ToastUtils.showLong("验证码不能为空");
                    return;
                } else if (Edmsg.getText().toString().length() != 6) {
                    ToastUtils.showLong("请输入正确的验证码");
                    return;
                }

                loginsubmit();
                break;
            }
            // Each icon tap updates both mStrSexType and the highlight, matching the two branches
            // in initData().
            case R.id.img_male: {
                // 男
                mStrSexType = "2";
                mTvSexMale.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvSexFemale.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
                mImgMale.setImageDrawable(getResources().getDrawable(R.drawable.register_male_h));
                mImgFemale.setImageDrawable(getResources().getDrawable(R.drawable.register_female_n));
                break;
            }
            case R.id.img_female: {
                // 女
                mStrSexType = "1";
                mTvSexFemale.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvSexMale.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
                mImgFemale.setImageDrawable(getResources().getDrawable(R.drawable.register_female_h));
                mImgMale.setImageDrawable(getResources().getDrawable(R.drawable.register_male_n));
                break;
            }
            // BaseWebViewActivity receives the page title and address through the "title" and
            // "url" bundle keys.
            case R.id.tv_user_protocol: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", ApiConfig.USER_PROTOCOL_URL);
                startActivity(BaseWebViewActivity.class, bundle);
                break;
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendPhoneCode() {
        // Only the phone number is sent; on success just a toast is shown, and onFail takes no
        // action.
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", Edphone.getText().toString());
        NetRequestUtils.netRequest(this, map, ApiConfig.SendPhoneCodeUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showLong("验证码已发送，请查收");
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * 登录
     */
    private void loginsubmit() {
        // Disabled before the request so repeated taps do not start a second login chain; it comes
        // back on only through a failure branch or the text watchers, since the success path ends
        // in finish().
        Tvlogin.setClickable(false);
        DialogMaker.showProgressDialog(this);
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", Edphone.getText().toString());
        map.put("code", Edmsg.getText().toString());
        map.put("sex", mStrSexType);
        NetRequestUtils.netRequest(this, map, ApiConfig.LoginSubmitUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Parsed into the field, not a local, because location() and
                // postLocationToServer() continue the chain after this callback returns and need
                // it.
                loginInfo = DataAnalysisUtil.jsonToBean(result, LoginInfoBean.class);

                // The phone is read again from the field at reply time, so it is whatever the
                // field holds now.
                UserInfoManager.setUserPhone(Edphone.getText().toString());
                UserInfoManager.setUserToken(loginInfo.getToken());

                UserInfoManager.setUserNimAccid(loginInfo.getYunxinAccid());
                UserInfoManager.setUserNimToken(loginInfo.getYunxinToken());

                //登录云信的User对象
                NimCache.setAccount(UserInfoManager.getUserNimAccid());

                // Stored as the inverse of needFullBaseInfo: a reply that still needs base info
                // saves false.
                UserInfoManager.setIsFullBaseInfo(loginInfo.isNeedFullBaseInfo() ? false : true);

                UserInfoManager.setIsAnchor(loginInfo.getIsAnchor());

                // 首先提交位置信息
                location();
            }

            @Override
            public void onFail(String code, String msg) {
                DialogMaker.dismissProgressDialog();
                Tvlogin.setClickable(true);
            }
        });
    }

    /**
     * 登录成功并提交位置之后，登录云信
     */
    public void nimLogin(final LoginInfoBean loginInfo) {
        // NIM credentials come straight from the server's login reply.
        LoginInfo info = new LoginInfo(loginInfo.getYunxinAccid(), loginInfo.getYunxinToken());
        RequestCallback callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                        // Male users go to MainActivity and are marked as having full base info
                        // regardless of needFullBaseInfo; only female users are routed by that
                        // flag.
                        if (mStrSexType.equals("2")) {
                            // 男
                            UserInfoManager.setIsFullBaseInfo(true);
                            UserInfoManager.setUserSex(2);

                            // 进入首页
                            startActivity(MainActivity.class);
                        } else {
                            // 女
                            UserInfoManager.setUserSex(1);
                            // Reads the activity field set in loginsubmit(), not the method
                            // parameter, although postLocationToServer() passes that same field
                            // in.
                            if (LoginActivity.this.loginInfo.isNeedFullBaseInfo()) {
                                // 基本信息未填完，进入填写基本信息
                                startActivity(PerfectInformationActivity.class);
                            } else {
                                startActivity(MainActivity.class);
                            }


                        }
                        // Runs after the next screen is started; finish() removes login from the
                        // back stack.
                        DialogMaker.dismissProgressDialog();
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        // NIM failure and exception both end the chain like the other failures,
                        // but the tokens stored in UserInfoManager by the server login stay set.
                        Tvlogin.setClickable(true);
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Tvlogin.setClickable(true);
                        DialogMaker.dismissProgressDialog();
                    }
                };

        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    private void location() {
        // Location and storage permissions are requested together; only onGranted continues the
        // chain to postLocationToServer().
        PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        postLocationToServer();
                    }

                    @Override
                    public void onDenied() {
                        // Denial stops the chain before the NIM login and offers the app settings
                        // page; cancelling just leaves the user here with login re-enabled.
                        Tvlogin.setClickable(true);
                        DialogMaker.dismissProgressDialog();
                        EasyAlertDialogHelper.createOkCancelDiolag(LoginActivity.this, "提示", "App需要访问位置和存储权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doOkAction() {
                                PermissionUtils.launchAppDetailsSettings();
                            }

                            @Override
                            public void doCancelAction() {

                            }
                        }).show();
                    }
                })
                .request();
    }

    /**
     * 登录云信之前，将经纬度传给服务器
     */
    private void postLocationToServer() {
        Map<String, String> map = new ArrayMap<>();
        // Longitude and latitude are sent under the keys "long" and "lat", as LocationUtil returns
        // them for the application context.
        map.put("long", LocationUtil.getLongItude(getApplicationContext()));
        map.put("lat", LocationUtil.getLatitude(getApplicationContext()));
        NetRequestUtils.netRequest(this, map, ApiConfig.SubmitLocationInfoUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // 经纬度传给服务器之后，再登录云信
                nimLogin(loginInfo);
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed location upload ends the chain without a NIM login, even though the
                // server login already succeeded.
                Tvlogin.setClickable(true);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

}
