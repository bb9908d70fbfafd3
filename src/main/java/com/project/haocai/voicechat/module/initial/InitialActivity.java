/*
 * Entry screen for users who are not yet logged in. It lays out under a transparent status bar and
 * shows the app name. Unless the video-chat flag stored by WelComeActivity equals 1, it opens the
 * user protocol dialog on creation. Either login button starts its login screen and finishes this
 * one. The protocol and policy links open BaseWebViewActivity with a title and a url extra. The
 * back key is swallowed so the user cannot leave this screen that way.
 */
package com.project.haocai.voicechat.module.initial;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavex.lib.UserInfoManager;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.base.BaseWebViewActivity;
import com.project.haocai.voicechat.module.login.LoginActivity;
import com.project.haocai.voicechat.module.login.TouristsLoginActivity;
import com.project.haocai.voicechat.support.dialog.UserProtocolDialogFragment;

public class InitialActivity extends BaseActivity implements View.OnClickListener {
    private ImageView IvLogin;
    private ImageView IvTouristsLogin;
    private ImageView IvInitialLogo;
    private TextView mTvName;
    private TextView mTvUserProtocol;
    private TextView mTvUserPolicy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        // setStatusBarColor needs API 21; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lets the layout draw under the status bar, which is then made transparent.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        showUserProtocolDialog();
    }

    private void showUserProtocolDialog() {
        // The flag comes from WelComeActivity's init request; any value other than 1 shows the
        // dialog.
        if (UserInfoManager.getIsShowVideoChat() != 1) {
            //用户协议
            UserProtocolDialogFragment fragment = new UserProtocolDialogFragment();
            // The dialog is handed this activity before it is shown.
            fragment.setBaseActivity(this);
            fragment.show(getFragmentManager(), "");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        IvLogin = findViewById(R.id.iv_initial_login);
        IvTouristsLogin = findViewById(R.id.iv_initial_tourists_login);
        IvInitialLogo = findViewById(R.id.iv_initial_logo);
        mTvName = findViewById(R.id.tv_name);
        mTvUserProtocol = findViewById(R.id.tv_user_protocol);
        mTvUserPolicy = findViewById(R.id.tv_user_policy);
    }

    @Override
    public void initData() {
        mTvName.setText(getAppName(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses return here without reaching super.onKeyDown, so the default back
            // handling is never started and the screen stays open.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setListener() {
        IvLogin.setOnClickListener(this);
        IvTouristsLogin.setOnClickListener(this);
        mTvUserProtocol.setOnClickListener(this);
        mTvUserPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_initial_login:
                Bundle bundle = new Bundle();
                // Passes the fixed value "2" as mStrSexType to LoginActivity.
                bundle.putString("mStrSexType", "2");
                startActivity(LoginActivity.class, bundle);
                // Finishing removes this screen, so back from the login screen does not return
                // here.
                finish();
                break;
            //游客登录
            case R.id.iv_initial_tourists_login:
                startActivity(TouristsLoginActivity.class);
                finish();
                break;
            //用户协议
            case R.id.tv_user_protocol:
                Bundle protocolBundle = new Bundle();
                protocolBundle.putString("title", "用户协议");
                protocolBundle.putString("url", "https://api.voicechat.example/h5/userAgreement");
                // The protocol page keeps this activity open, so closing it returns here.
                startActivity(BaseWebViewActivity.class, protocolBundle);

                break;
            //隐私政策
            case R.id.tv_user_policy:
                Bundle policyBundle = new Bundle();
                policyBundle.putString("title", "隐私权政策");
                policyBundle.putString("url", "https://api.voicechat.example/h5/privacyAgreement");
                startActivity(BaseWebViewActivity.class, policyBundle);
                break;
        }
    }

    /**
     * 获取应用名称
     * @param context context
     * @return 应用名称，获取失败时返回null
     */
    public static String getAppName(Context context) {
        // Resolves the label through its resource id, which gives the app name in the current
        // locale. A NameNotFoundException is logged and the method returns null.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return null;
    }

}
