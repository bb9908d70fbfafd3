/*
 * Splash screen that fetches init data and decides where the app starts. The init response is
 * stored in UserInfoManager, and one of its fields later controls InitialActivity's protocol
 * dialog. Without a saved token the user goes to InitialActivity. With a token, location
 * permission is requested and coordinates are uploaded. After that, the user goes to MainActivity
 * if the base profile is complete, otherwise to InitialActivity. A denied permission or a failed
 * upload still continues. A failed init request stops here, with a toast only for code "99999".
 */
package com.project.haocai.voicechat.module.initial;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.InitInfo;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.LocationUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.main.MainActivity;

import java.util.Map;

public class WelComeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash layout is drawn full screen.
        ScreenUtils.setFullScreen(this);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        getInitData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {

    }

    /* *
     * 获取初始化数据
     * **/
    private void getInitData() {
        NetRequestUtils.netRequest(this, null, ApiConfig.InitDataUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The raw JSON is kept as well as the individual fields below.
                UserInfoManager.setInitData(result);
                InitInfo initInfo = DataAnalysisUtil.jsonToBean(result, InitInfo.class);
                UserInfoManager.setUserImei(initInfo.getIMEI());
                UserInfoManager.setServicePhone(initInfo.getPhoneService());
                UserInfoManager.setQq(initInfo.getQqService());
                UserInfoManager.setIsAnchor(initInfo.getIsAnchor());
                // The boolean is stored as 1 or 0, and InitialActivity compares it with 1.
                if (initInfo.isIsShowVideoChat()) {
                    UserInfoManager.setIsShowVideoChat(1);
                } else {
                    UserInfoManager.setIsShowVideoChat(0);
                }
                UserInfoManager.setIsShowGoodsPortal(initInfo.isShowGoodsPortal());//是否显示商品门户
                UserInfoManager.setIsPush(initInfo.isPush());//是否推送
                UserInfoManager.setServiceDesc(initInfo.getServiceDesc());
                // A non-empty token counts as logged in; only then are location and profile
                // routing used.
                if (UserInfoManager.getUserToken() != null && !TextUtils.isEmpty(UserInfoManager.getUserToken())) {
                    getUserLocation();
                } else {
                    startActivity(InitialActivity.class);
                    // The next screen starts at once, but this activity finishes one second later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFail(String code, String Message) {
                // Only code "99999" shows a toast; any other failure leaves the splash open with
                // no message.
                if (code.equals("99999")) {
                    ToastUtils.showLong("网络连接失败，请检查您的网络");
                }
            }
        });
    }


    /* *
     * 获取用户地址信息
     * **/
    private void getUserLocation() {
        // Requests both coarse and fine location permission together. onGranted uploads the
        // location, while onDenied enters the app without uploading.
        PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                postLocationToServer();
            }

            @Override
            public void onDenied() {
                ToastUtils.showLong("App需要访问位置权限才能正常使用");
                //不上传位置, 照常进入
                startActivity(UserInfoManager.getIsFullBaseInfo() ? MainActivity.class : InitialActivity.class);
                finish();
            }
        }).request();
    }

    /* *
     * 上传地址信息
     * **/
    private void postLocationToServer() {
        Map<String, String> params = new ArrayMap<>();
        // The coordinates are sent as strings under the keys "long" and "lat".
        params.put("long", LocationUtil.getLongItude(getApplicationContext()));
        params.put("lat", LocationUtil.getLatitude(getApplicationContext()));
        NetRequestUtils.netRequest(this, params, ApiConfig.SubmitLocationInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Routing runs 1200 ms after the upload reply and finish runs 1000 ms after that,
                // so the splash lasts about 2.2 seconds past the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserInfoManager.getIsFullBaseInfo()) {
                            startActivity(MainActivity.class);
                        } else {
                            startActivity(InitialActivity.class);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }, 1200);
            }

            @Override
            public void onFail(String code, String Message) {
                if (code.equals("99999")) {
                    ToastUtils.showLong("网络连接失败，请检查您的网络");
                }
                //位置没有传上去也照常进入
                onSuccess(Message);
            }
        });
    }


}
