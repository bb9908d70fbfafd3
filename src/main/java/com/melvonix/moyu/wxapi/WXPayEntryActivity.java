/*
 * Receives the WeChat Pay result that the SDK routes back to this screen, and reports it to the
 * server. onCreate and onNewIntent hand the incoming intent to the SDK API, which calls back
 * onResp. onResp maps the error code to a toast, a status upload through uploadWxPayResult and,
 * for failures, an immediate finish. On success the screen stays up, titled as a payment success,
 * until the user taps one of the two return views, which also close any open top-up screens.
 */
package com.melvonix.moyu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.activity.ChatCoinTopUpActivity;
import com.project.haocai.voicechat.module.mine.activity.DiamondTopUpActivity;
import com.project.haocai.voicechat.module.mine.activity.VipTopUpActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yj.tcdsjy.R;

import java.util.Map;

/**
 * 微信支付完成回调结果
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    private TextView mTvTitle;
    private LinearLayout mLlReturn;
    private TextView mTvSureReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_success);


        // Without a stored app ID the API is never created, so api stays null and no result is
        // dispatched; onNewIntent guards for that null.
        String wechatPayAppId = UserInfoManager.getWechatPayAppId();
        if (wechatPayAppId == null || TextUtils.isEmpty(wechatPayAppId)) {
            return;
        }

        api = WXAPIFactory.createWXAPI(this, wechatPayAppId);

        // Dispatches the launching intent to onReq or onResp, with this activity as the handler.
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mTvSureReturn = findViewById(R.id.tv_sure_return);
        mLlReturn = findViewById(R.id.ll_return);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("支付成功");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see it, before it is dispatched.
        setIntent(intent);
        if (api != null) api.handleIntent(intent, this);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvSureReturn.setOnClickListener(this);
        mLlReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closes this screen and then whichever top-up screens still hold a static reference,
        // taking the user back past the purchase flow.
        finish();
        if(DiamondTopUpActivity.diamondTopUpActivity != null)DiamondTopUpActivity.diamondTopUpActivity.finish();
        if(VipTopUpActivity.vipTopUpActivity != null)VipTopUpActivity.vipTopUpActivity.finish();
        if(ChatCoinTopUpActivity.chatCoinTopUpActivity != null)ChatCoinTopUpActivity.chatCoinTopUpActivity.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                // Zero is success: the status is uploaded, but the screen is left open for the
                // user to dismiss.
                case 0:

                    uploadWxPayResult("0");

                    break;
                case -1:
                    ToastUtils.showLong("支付失败");

                    uploadWxPayResult("-1");

                    finish();
                    break;
                case -2:
                    ToastUtils.showLong("支付取消");

                    uploadWxPayResult("-2");

                    finish();
                    break;
                // Any other code shows the failure toast but uploads nothing.
                default:
                    ToastUtils.showLong("支付失败");

                    setResult(-1);
                    finish();
                    break;
            }
        }
    }


    public void uploadWxPayResult(String status) {

        String payId = UserInfoManager.getServicePayId();

        // With no stored pay ID there is nothing to report against, so the upload is skipped.
        if (payId == null || TextUtils.isEmpty(payId)) return;

        Map<String, String> map = new ArrayMap<>();

        map.put("payId", payId);

        map.put("status", status);

        // Both callbacks are empty, so the outcome of the upload is neither shown nor retried.
        NetRequestUtils.netRequest(this, map, ApiConfig.UploadWxPayResultUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key leaves the two return views as the only way to leave this screen
        // by touch.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
