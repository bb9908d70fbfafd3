/*
 * Receives WeChat payment results through the SDK callback, reports the outcome to the server and
 * shows a payment-success screen. onCreate builds the IWXAPI from the stored pay app id and passes
 * the launching intent to it, and onNewIntent does the same for later intents, so both routes end
 * in onResp. onResp turns the SDK error code into a status string that uploadWxPayResult sends
 * along with the stored server pay id. The confirm and return controls close this screen together
 * with any top-up screens still held in static fields, while the back key is swallowed.
 */
package com.xm.aljy.wxapi;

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
 * 微信客户端回调activity
 * <p>
 * 在微信终端程序点击返回后, 微信会回调该activity
 * <p>
 * <p>
 * 1.该Activity 必须实现IWXAPIEventHandler接口
 * <p>
 * 2.该Activity 必须放在您所配置的包名目录下，即 <您的包名>.wxapi
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private TextView mTvSureReturn;
    private LinearLayout mLlReturn;
    private TextView mTvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_pay_success);

        // With no stored pay app id, onCreate returns before the API exists, so no response
        // reaches onResp and no result is uploaded.
        String wechatPayAppId = UserInfoManager.getWechatPayAppId();

        if (wechatPayAppId == null || TextUtils.isEmpty(wechatPayAppId)) {
            return;
        }
        api = WXAPIFactory.createWXAPI(this, wechatPayAppId);
        // handleIntent reads the response WeChat put in the intent and calls back into onReq or
        // onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTvSureReturn = (TextView) findViewById(R.id.tv_sure_return);
        mLlReturn = (LinearLayout) findViewById(R.id.ll_return);

        mTvTitle = findViewById(R.id.tv_title);

        mTvTitle.setText("支付成功");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest delivery rather than the intent that
        // first created the activity.
        setIntent(intent);
        // api stays unset when no pay app id was configured
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvSureReturn.setOnClickListener(this);
        mLlReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each top-up screen is reached through its static field; the null checks skip any screen
        // that is not currently referenced.
        finish();
        if (DiamondTopUpActivity.diamondTopUpActivity != null)
            DiamondTopUpActivity.diamondTopUpActivity.finish();
        if (VipTopUpActivity.vipTopUpActivity != null)
            VipTopUpActivity.vipTopUpActivity.finish();

        if (ChatCoinTopUpActivity.chatCoinTopUpActivity != null)
            ChatCoinTopUpActivity.chatCoinTopUpActivity.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {

        // Only pay responses are handled; every other response type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // On success the activity stays open on the success layout and the user leaves
                // through the buttons; the status strings "0", "-2" and "-1" mirror the SDK codes
                // for success, cancel and error.
                case BaseResp.ErrCode.ERR_OK:                  //支付成功
                    uploadWxPayResult("0");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:  //用户取消支付
                    ToastUtils.showLong("支付取消");
                    uploadWxPayResult("-2");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:         //支付错误
                    ToastUtils.showLong("支付失败");
                    uploadWxPayResult("-1");
                    finish();
                    break;
                // Denied auth and every unlisted code show a failure toast and close without any
                // upload, and the result set is RESULT_OK.
                case BaseResp.ErrCode.ERR_AUTH_DENIED: //支付拒绝
                default:
                    ToastUtils.showLong("支付失败");
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

    }

    /**
     * Nothing is sent when no server pay id is stored; both callbacks are empty, so the outcome of
     * the upload is not acted on.
     */
    public void uploadWxPayResult(String status){
        String servicePayId = UserInfoManager.getServicePayId();
        if (servicePayId == null || TextUtils.isEmpty(servicePayId)) {
            return;
        }

        Map<String, String> params = new ArrayMap<>();
        params.put("payId", servicePayId);
        params.put("status", status);

        NetRequestUtils.netRequest(this, params, ApiConfig.UploadWxPayResultUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key forces the user out through the buttons, which also close the
        // top-up screens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
