/*
 * Runs a one-tap registration in which the first tap chooses a sex. Tapping the male image sets
 * `mStrSexType` to "2" and starts a chain. The chain posts the sex, stores the returned tokens,
 * requests location and storage permissions, uploads the location and logs in to NIM. Each step
 * starts the next from its own success callback, and the progress dialog stays up throughout.
 * Tapping the female image sets "1" and hands off to `LoginActivity` instead.
 */
package com.project.haocai.voicechat.module.login;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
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
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.login.bean.LoginInfoBean;
import com.project.haocai.voicechat.support.nimConfig.NimCache;

import java.util.Map;

/**
 * 功能: 一键注册界面.
 */

public class TouristsLoginActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mImgMale, mImgFemale;
    private TextView mTvSexMale, mTvSexFemale;
    /**
     * "2" for male and "1" for female; empty until one of the images is tapped.
     */
    private String mStrSexType = "";
    /**
     * Filled by `loginsubmit`'s success callback and read later by `postLocationToServer`, so it
     * is valid only once that first request has succeeded.
     */
    private LoginInfoBean loginInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourists_login);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mImgMale = findViewById(R.id.img_male);
        mImgFemale = findViewById(R.id.img_female);
        mTvSexMale = findViewById(R.id.tv_sex_male);
        mTvSexFemale = findViewById(R.id.tv_sex_female);
    }

    @Override
    public void initData() {

        initTitle("一键注册");

    }

    @Override
    public void setListener() {
        mImgMale.setOnClickListener(this);
        mImgFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_male:
                // Only the male path registers here directly; its progress dialog stays up until
                // NIM login ends or a step fails.
                mStrSexType = "2";
                mTvSexMale.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvSexFemale.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
                mImgMale.setImageDrawable(getResources().getDrawable(R.drawable.register_male_h));
                mImgFemale.setImageDrawable(getResources().getDrawable(R.drawable.register_female_n));
                loginsubmit();
                break;
            case R.id.img_female:
                mStrSexType = "1";
                mTvSexFemale.setTextColor(ContextCompat.getColor(this, R.color.color_pink));
                mTvSexMale.setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
                mImgFemale.setImageDrawable(getResources().getDrawable(R.drawable.register_female_h));
                mImgMale.setImageDrawable(getResources().getDrawable(R.drawable.register_male_n));
                // The female path does not call the server; it passes "1" under the key
                // "mStrSexType" to `LoginActivity` and closes this screen.
                Bundle bundle = new Bundle();
                bundle.putString("mStrSexType",mStrSexType);
                startActivity(LoginActivity.class, bundle);
                finish();
                break;
        }
    }

    //性别提交
    private void loginsubmit() {

        // The dialog opened here is dismissed only by a failure callback, a permission denial, or
        // the NIM login result.
        DialogMaker.showProgressDialog(TouristsLoginActivity.this);
        Map<String, String> loginMap = new ArrayMap<>();
        loginMap.put("sex", mStrSexType);
        NetRequestUtils.netRequest(this, loginMap, ApiConfig.LoginSubmitUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                loginInfo = DataAnalysisUtil.jsonToBean(response, LoginInfoBean.class);
                //保存登录信息
                UserInfoManager.setUserPhone("");
                UserInfoManager.setUserToken(loginInfo.getToken());
                UserInfoManager.setUserNimAccid(loginInfo.getYunxinAccid());
                UserInfoManager.setUserNimToken(loginInfo.getYunxinToken());
                // The NIM cache takes the account just stored, so `setUserNimAccid` must run
                // first.
                NimCache.setAccount(UserInfoManager.getUserNimAccid());
                //保存是否已完善个人信息
                UserInfoManager.setIsFullBaseInfo(!loginInfo.isNeedFullBaseInfo());
                // Continues the chain to the permission request; `loginInfo` is already set for
                // the later NIM login.
                location();
            }

            @Override
            public void onFail(String errCode, String msg) {

                DialogMaker.dismissProgressDialog();
            }
        });
    }


    /**
     * IM登录
     */
    public void nimLogin(LoginInfoBean loginInfoBean) {
        // 在这里直接使用同步到云信服务器的帐号和token登录。
        LoginInfo info = new LoginInfo(loginInfoBean.getYunxinAccid(), loginInfoBean.getYunxinToken());
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {

                // Within this class only the male path leads here, so storing sex 2 and a
                // completed profile matches that choice before `MainActivity` opens.
                UserInfoManager.setIsFullBaseInfo(true);//是否完善基本信息
                UserInfoManager.setUserSex(2);//保存性别
                DialogMaker.dismissProgressDialog();
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
            }
        };

        // Logs in with the NIM account and token returned by the registration request, not with
        // values read back from storage.
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    private void location(){

        // All four permissions are requested together; granting them leads on to the location
        // upload, and a denial stops the chain.
        PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                postLocationToServer();
            }

            @Override
            public void onDenied() {
                // On denial the dialog is dismissed and nothing is retried; OK only opens the
                // app's system settings page.
                DialogMaker.dismissProgressDialog();
                EasyAlertDialogHelper.OnDialogActionListener onDialogActionListener = new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        //跳转到Setting界面
                        PermissionUtils.launchAppDetailsSettings();
                    }
                };
                EasyAlertDialogHelper.createOkCancelDiolag(TouristsLoginActivity.this, "提示", "App需要访问位置权限才能正常使用", "去设置", "取消", true, onDialogActionListener).show();
            }
        }).request();
    }


    //上传定位
    private void postLocationToServer() {
        Map<String, String> map = new ArrayMap<>();
        // Longitude and latitude are sent as strings under the keys "long" and "lat".
        map.put("long", LocationUtil.getLongItude(getApplicationContext()));
        map.put("lat", LocationUtil.getLatitude(getApplicationContext()));
        NetRequestUtils.netRequest(this, map, ApiConfig.SubmitLocationInfoUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // NIM login uses `loginInfo` saved by `loginsubmit`, which has always succeeded
                // before this point is reached.
                nimLogin(loginInfo);

            }

            @Override
            public void onFail(String errCode, String msg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }







}
