/*
 * Bottom sheet for picking WeChat Pay or Alipay for one product, given a goods id and a JSON
 * description of which ways are open. Choosing a way dismisses the sheet and creates a server
 * order through the host Activity. For Alipay, the SDK call runs on a worker thread and its result
 * comes back through the main-thread Handler, which uploads it for server confirmation; success
 * shows a toast, finishes the Activity and posts a NimMessageEvent. For WeChat, the order id and
 * app id are saved to UserInfoManager and a PayReq is sent to the WeChat app. mAlipayInfo is
 * shared state between the order step and the result upload.
 */
package com.project.haocai.voicechat.support.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.AlipayInfo;
import com.project.haocai.voicechat.module.mine.bean.GoodsAndPayInfo;
import com.project.haocai.voicechat.module.mine.bean.WeChatPayInfo;
import com.project.haocai.voicechat.module.mine.bean.WeChatPayParaInfo;
import com.project.haocai.voicechat.support.utils.PayResult;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.event.NimMessageEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 功能：选择支付方式（微信、支付宝）并支付所选商品
 */
public class PayWayDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for all requests and SDK calls, which can finish after the sheet is
     * dismissed.
     */
    private Activity mActivity;
    private int mGoodId;
    private GoodsAndPayInfo mGoodsAndPayInfo;
    private LinearLayout mLlWechat, mLlAlipay;
    private TextView mTvWechat, mTvAlipay, mTvCancel;
    /**
     * Kept from the order reply because the result upload needs its payId.
     */
    private AlipayInfo mAlipayInfo;
    private IWXAPI wxapi;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // msg.obj is always the result map that transitionAliPay sent.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            //支付结果交给服务端校验
            uploadAlipayResultInfo(payResult.toString());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context makes this cast throw.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments: "goodId" is the product id sent with each order, and "data" is JSON that
            // describes the payment ways.
            mGoodId = bundle.getInt("goodId");
            mGoodsAndPayInfo = DataAnalysisUtil.jsonToBean(bundle.getString("data"), GoodsAndPayInfo.class);
        }
        View view = inflater.inflate(R.layout.dialog_pay_way, container, false);
        mLlWechat = view.findViewById(R.id.ll_wechat);
        mLlAlipay = view.findViewById(R.id.ll_alipay);
        mTvWechat = view.findViewById(R.id.tv_wechat);
        mTvAlipay = view.findViewById(R.id.tv_alipay);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        //服务端关闭的支付方式不显示
        if (mGoodsAndPayInfo == null || mGoodsAndPayInfo.getWxpay() == null || mGoodsAndPayInfo.getWxpay().getIsOpen() != 1) {
            mLlWechat.setVisibility(View.GONE);
        } else if (mGoodsAndPayInfo.getWxpay().getName() != null) {
            mTvWechat.setText(mGoodsAndPayInfo.getWxpay().getName());
        }
        if (mGoodsAndPayInfo == null || mGoodsAndPayInfo.getAlipay() == null || mGoodsAndPayInfo.getAlipay().getIsOpen() != 1) {
            mLlAlipay.setVisibility(View.GONE);
        } else if (mGoodsAndPayInfo.getAlipay().getName() != null) {
            mTvAlipay.setText(mGoodsAndPayInfo.getAlipay().getName());
        }
        mLlWechat.setOnClickListener(this);
        mLlAlipay.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // A transparent background lets the layout's own shape show, and bottom gravity places the
        // sheet at the screen bottom.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The full-width layout is applied here, when the dialog's window exists and is about
            // to be shown.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat:
                // Dismissing first is fine because the request and its callbacks use mActivity
                // rather than this fragment's views.
                dismissAllowingStateLoss();
                getWxPayInfo();
                break;
            case R.id.ll_alipay:
                dismissAllowingStateLoss();
                getAliPayInfo();
                break;
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * 获得支付宝支付信息
     */
    private void getAliPayInfo() {
        Map<String, String> map = new ArrayMap<>();
        // The id is sent as a string because the parameter map holds only strings.
        map.put("goodsId", mGoodId + "");
        map.put("yunxinAccid", UserInfoManager.getIsChattingAccid());
        NetRequestUtils.netRequest(mActivity, map, ApiConfig.GetAliPayInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Stored in the field because uploadAlipayResultInfo later reads its payId.
                mAlipayInfo = DataAnalysisUtil.jsonToBean(response, AlipayInfo.class);
                transitionAliPay(mAlipayInfo);
            }

            @Override
            public void onFail(String errcode, String errmsg) {

            }
        });
    }

    private void transitionAliPay(final AlipayInfo alipayInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user finishes in Alipay, so it must run off the main
                // thread; true lets the SDK show its loading UI.
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(alipayInfo.getPayString(), true);

                Message msg = new Message();
                msg.obj = result;
                // Hands the result map to mHandler, moving the rest of the flow back to the main
                // thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 上传支付宝支付结果，由服务端确认是否支付成功
     *
     * @param resultString 支付结果
     */
    private void uploadAlipayResultInfo(String resultString) {
        Map<String, String> map = new ArrayMap<>();
        // Relies on mAlipayInfo set by getAliPayInfo before this payment began.
        map.put("payId", mAlipayInfo.getPayId());
        map.put("resultString", resultString);
        NetRequestUtils.netRequest(mActivity, map, ApiConfig.UploadAliPayResultUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The server's confirmation, not the SDK result, decides success; the Activity is
                // then finished and a NimMessageEvent with null is posted.
                ToastUtils.showLong("购买成功");
                mActivity.finish();
                EventBus.getDefault().post(new NimMessageEvent(null));
            }

            @Override
            public void onFail(String errcode, String errmsg) {

            }
        });
    }

    /**
     * 获得微信支付信息
     */
    private void getWxPayInfo() {
        Map<String, String> map = new ArrayMap<>();
        map.put("goodsId", mGoodId + "");
        map.put("yunxinAccid", UserInfoManager.getIsChattingAccid());
        NetRequestUtils.netRequest(mActivity, map, ApiConfig.GetWxPayInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                WeChatPayInfo weChatPayInfo = DataAnalysisUtil.jsonToBean(response, WeChatPayInfo.class);
                // The order id is saved for the later WeChat result upload, since this fragment is
                // gone by then.
                UserInfoManager.setServicePayId(weChatPayInfo.getPayId());
                // Only type "app" launches WeChat; any other type does nothing after the id is
                // saved.
                if (weChatPayInfo.getType().equals("app")) {
                    transitionWeChat(weChatPayInfo.getParams());
                }
            }

            @Override
            public void onFail(String errcode, String errmsg) {
            }
        });
    }

    private void transitionWeChat(final WeChatPayParaInfo paraInfo) {
        // The API is created and registered with the app id from the order, so each order's id is
        // used.
        wxapi = WXAPIFactory.createWXAPI(mActivity, paraInfo.getAppid(), false);
        //将该应用注册到微信中
        wxapi.registerApp(paraInfo.getAppid());
        // Saved so the WeChat callback side can use the same app id.
        UserInfoManager.setWechatPayAppId(paraInfo.getAppid());
        // Without WeChat installed the order stays created but payment is not launched.
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showLong("请您先安装微信客户端!");
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //调起微信支付的方法，结果由 WXPayEntryActivity 上传
                PayReq request = new PayReq();
                request.appId = paraInfo.getAppid();
                request.partnerId = paraInfo.getPartnerid();
                request.prepayId = paraInfo.getPrepayid();
                request.packageValue = paraInfo.getNewPackage();
                request.nonceStr = paraInfo.getNoncestr();
                request.timeStamp = paraInfo.getTimestamp();
                request.sign = paraInfo.getSign();
                wxapi.sendReq(request);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
