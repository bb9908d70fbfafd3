/*
 * Runs the diamond top-up screen. initData starts three independent requests: the goods list
 * (which preselects the item the server flags as default), the banner images and the account
 * balance. The shared field mGoodsInfo holds the selected goods, and every payment path checks it
 * first. Tapping the WeChat or Alipay row fetches server-built payment data for that goods and
 * hands it to the matching SDK. The Alipay result comes back from a worker thread through
 * mHandler, is uploaded using the payId saved from the order response, and then the screen closes.
 * The buy button instead opens PayWayDialogFragment with the goods id and the raw goods JSON.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.event.NimMessageEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.GlideImageLoader;
import com.sylavex.lib.util.ViewClickUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.bean.BannerInfo;
import com.project.haocai.voicechat.module.mine.adapter.DiamondAdapter;
import com.project.haocai.voicechat.module.mine.bean.AlipayInfo;
import com.project.haocai.voicechat.module.mine.bean.GoodsAndPayInfo;
import com.project.haocai.voicechat.module.mine.bean.GoodsInfo;
import com.project.haocai.voicechat.module.mine.bean.WeChatPayInfo;
import com.project.haocai.voicechat.module.mine.bean.WeChatPayParaInfo;
import com.project.haocai.voicechat.support.utils.PayResult;
import com.project.haocai.voicechat.support.view.PayWayDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：钻石充值界面
 */
public class DiamondTopUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static DiamondTopUpActivity diamondTopUpActivity;

    private TextView mTvDiamondNum, mTvBuy;
    private LinearLayout mLlWechat, mLlAlipay;
    private Banner mBanner;
    private RecyclerView mRvDiamond;
    private DiamondAdapter mDiamondAdapter;
    /**
     * Selected goods. It stays null until the server marks a default item or the user taps a row;
     * onClick refuses every payment action while it is null.
     */
    private GoodsInfo mGoodsInfo;
    private List<BannerInfo> mBannerInfoList = new ArrayList<>();
    private List<String> mBannerPicUrlList = new ArrayList<>();
    private List<GoodsInfo> mGoodsInfoList = new ArrayList<>();
    private UserAccountInfo mUserAccountInfo;
    private GoodsAndPayInfo mGoodsAndPayInfo;
    /**
     * Unparsed goods response, kept so the buy button can pass the same JSON to the dialog as a
     * string.
     */
    private String mGoodsAndPayInfoStr;
    /**
     * Filled by getAliPayInfo; uploadAlipayResultInfo reads its payId, which works because the
     * Alipay SDK is only launched after this response has been stored.
     */
    private AlipayInfo mAlipayInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamondp_top_up);
        diamondTopUpActivity = this;
        // Repeated in onResume, so the flag is set to false again each time the screen returns to
        // the foreground.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvDiamondNum = findViewById(R.id.tv_diamond_num);
        mLlWechat = findViewById(R.id.ll_wechat);
        mLlAlipay = findViewById(R.id.ll_alipay);
        mTvBuy = findViewById(R.id.tv_buy);
        mBanner = findViewById(R.id.banner_diamond_center);
        mRvDiamond = findViewById(R.id.rv_diamond);
        mRvDiamond.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built over mGoodsInfoList itself; getGoodsDataList later fills that same
        // list object with addAll and then calls notifyDataSetChanged.
        mDiamondAdapter = new DiamondAdapter(this, R.layout.item_diamondp_top_up, mGoodsInfoList);
        mRvDiamond.setAdapter(mDiamondAdapter);
        mDiamondAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mGoodsInfoList, the list the adapter displays, so the tapped
                // row and the selected goods match.
                mGoodsInfo = mGoodsInfoList.get(position);
                mDiamondAdapter.setSelectItem(position);
                // Refreshes every row so the previously selected item is redrawn as well as the
                // new one.
                mDiamondAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initData() {
        // The three requests run independently and may finish in any order; each callback touches
        // only its own views.
        initTitle("钻石充值");
        getGoodsDataList();
        getBannerInfo();
        getUserAccountData();
    }

    private void getBannerInfo() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "goodsDiamond");
        NetRequestUtils.netRequest(this, map, ApiConfig.GetBannerUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                mBannerInfoList = DataAnalysisUtil.jsonToArrayList(response, BannerInfo.class);
                // On a null or empty result the banner is never configured or started.
                if (mBannerInfoList != null && mBannerInfoList.size() != 0) {
                    for (BannerInfo bannerInfo : mBannerInfoList) {
                        mBannerPicUrlList.add(bannerInfo.getCoverPic());
                    }
                    setBanner(mBannerPicUrlList);
                }
            }

            @Override
            public void onFail(String errcode, String errmsg) {

            }
        });
    }

    /**
     * Configures the banner with the Glide loader and the given URLs, then starts it; it is called
     * only once there are URLs to show.
     */
    private void setBanner(List<String> bannerList) {
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(bannerList);
        // 5000 ms, so each image stays for five seconds before the banner advances.
        mBanner.setDelayTime(5000);
        mBanner.start();
    }

    private IWXAPI wxapi;
    private WeChatPayInfo mWeChatPayInfo;
    private WeChatPayParaInfo mWeChatPayParaInfo;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and may change views after the Alipay worker thread posts to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.obj is the map returned by PayTask.payV2 in transitionAliPay.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            //            支付结果码等信息
            if (payResult.toString() != null) {
                // The whole result text goes to the server without being checked here, and both
                // payment rows are then reset to the unselected look.
                uploadAlipayResultInfo(payResult.toString());
                mLlWechat.setBackground(getResources().getDrawable(R.drawable.img_diamondp_noselect));
                mLlAlipay.setBackground(getResources().getDrawable(R.drawable.img_diamondp_noselect));
            }
        }
    };

    /**
     * 获得商品列表
     */
    private void getGoodsDataList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "diamond");
        NetRequestUtils.netRequest(this, map, ApiConfig.GetGoodsListUrl,
                true, new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mGoodsAndPayInfoStr = response;
                        mGoodsAndPayInfo = DataAnalysisUtil.jsonToBean(response, GoodsAndPayInfo.class);

                        // The goods list can only be taken from the parsed bean after this parse
                        // has succeeded.
                        List<GoodsInfo> tempList = mGoodsAndPayInfo.getGoods();
                        if (tempList == null) {
                            return;
                        }
                        // Example: with four goods where only index 2 has isDefault 1, row 2 is
                        // selected and mGoodsInfo becomes that item. If several are flagged, the
                        // last one wins because the loop does not stop early.
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).getIsDefault() == 1) {
                                mDiamondAdapter.setSelectItem(i);
                                mGoodsInfo = tempList.get(i);
                            }
                        }
                        // The items are appended after the default search. The indexes found above
                        // therefore match adapter positions only while the list was empty before
                        // this call.
                        mGoodsInfoList.addAll(tempList);
                        mDiamondAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String errcode, String errmsg) {


                    }
                });
    }

    /**
     * 获得用户账户数据
     */
    private void getUserAccountData() {
        // No parameters are sent; the endpoint alone identifies the request.
        NetRequestUtils.netRequest(this, null, ApiConfig.UserAccountInfoUrl,
                true, new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mUserAccountInfo = DataAnalysisUtil.jsonToBean(response, UserAccountInfo.class);
                        // If parsing fails the balance text keeps its layout value.
                        if (mUserAccountInfo == null) {
                            return;
                        }
                        // Appending "" turns the count into a String, so setText shows it as text.
                        mTvDiamondNum.setText(mUserAccountInfo.getDiamondNum() + "");
                    }

                    @Override
                    public void onFail(String errcode, String errmsg) {
                    }
                });
    }

    @Override
    public void setListener() {
        mLlWechat.setOnClickListener(this);
        mLlAlipay.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When singleClick returns false the tap is dropped, which stops repeated taps from
        // starting several orders.
        if (!ViewClickUtil.singleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_wechat:
                //                如果当前没有选中商品按钮，请用户选择
                if (mGoodsInfo == null) {
                    ToastUtils.showLong("请先选择充值金额");
                    return;
                }
                // The WeChat row is highlighted before the request. transitionWeChat resets both
                // rows three seconds after launching the SDK.
                mLlWechat.setBackground(getResources().getDrawable(R.drawable.img_diamondp_select));
                mLlAlipay.setBackground(getResources().getDrawable(R.drawable.img_diamondp_noselect));

                getWxPayInfo(mGoodsInfo);
                break;
            case R.id.ll_alipay:
                //                如果当前没有选中商品按钮，请用户选择
                if (mGoodsInfo == null) {
                    ToastUtils.showLong("请先选择充值金额");
                    return;
                }
                mLlWechat.setBackground(getResources().getDrawable(R.drawable.img_diamondp_noselect));
                mLlAlipay.setBackground(getResources().getDrawable(R.drawable.img_diamondp_select));
                // Starts the Alipay order request; the SDK opens only after the server answers.
                getAliPayInfo(mGoodsInfo);
                break;
            case R.id.tv_buy:
                if (mGoodsInfo == null) {
                    ToastUtils.showLong("请先选择充值金额");
                    return;
                }
                PayWayDialogFragment payWayDialogFragment = new PayWayDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog receives the goods id together with the raw goods JSON, so it does
                // not need to fetch the list again.
                bundle.putInt("goodId", mGoodsInfo.getId());
                bundle.putString("data", mGoodsAndPayInfoStr);
                payWayDialogFragment.setArguments(bundle);
                payWayDialogFragment.show(getFragmentManager(), "");

                break;
            default:
                break;
        }

    }

    /**
     * 获得支付宝支付信息
     *
     * @param mGoodsInfo 选中的商品
     */
    private void getAliPayInfo(GoodsInfo mGoodsInfo) {
        Map map = new ArrayMap<>();
        // The id is sent as a String, matching the string values of the other request maps.
        map.put("goodsId", mGoodsInfo.getId() + "");
        map.put("yunxinAccid", UserInfoManager.getIsChattingAccid());
        NetRequestUtils.netRequest(this, map, ApiConfig.GetAliPayInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                mAlipayInfo = DataAnalysisUtil.jsonToBean(response, AlipayInfo.class);
                // Launches the SDK as soon as the signed pay string has been stored in
                // mAlipayInfo.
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
                PayTask alipay = new PayTask(DiamondTopUpActivity.this);
                // payV2 blocks until the user leaves the payment flow, which is why it runs on its
                // own thread rather than the UI thread.
                Map<String, String> result = alipay.payV2(alipayInfo.getPayString(), true);

                Message msg = new Message();
                msg.obj = result;
                // Returns the result map to the UI thread through mHandler.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 上传支付宝支付结果
     *
     * @param toString 支付结果
     */
    private void uploadAlipayResultInfo(String toString) {
        Map map = new ArrayMap<>();
        // payId comes from the order response stored in getAliPayInfo and links this upload to
        // that order.
        map.put("payId", mAlipayInfo.getPayId());
        map.put("resultString", toString);

        NetRequestUtils.netRequest(this, map, ApiConfig.UploadAliPayResultUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showLong("购买成功");
                // On a successful upload the screen closes and a NimMessageEvent carrying null is
                // posted on the default EventBus. A failed upload leaves the screen open with no
                // message.
                finish();
                EventBus.getDefault().post(new NimMessageEvent(null));

            }

            @Override
            public void onFail(String errcode, String errmsg) {

            }
        });
    }

    /**
     * 获得微信支付信息
     *
     * @param mGoodsInfo 选中的商品
     */
    private void getWxPayInfo(GoodsInfo mGoodsInfo) {
        Map map = new ArrayMap<>();
        map.put("goodsId", mGoodsInfo.getId() + "");
        map.put("yunxinAccid", UserInfoManager.getIsChattingAccid());
        NetRequestUtils.netRequest(this, map, ApiConfig.GetWxPayInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                mWeChatPayInfo = DataAnalysisUtil.jsonToBean(response, WeChatPayInfo.class);
                // The SDK parameters sit under params, while payId and type are top-level fields
                // of the response.
                mWeChatPayParaInfo = mWeChatPayInfo.getParams();
                // The payId is kept in UserInfoManager, state that lives outside this activity,
                // instead of in a field here.
                UserInfoManager.setServicePayId(mWeChatPayInfo.getPayId());
                // Only the "app" type launches the SDK; any other type ends the flow with no
                // visible change.
                if (mWeChatPayInfo.getType().equals("app")) {
                    transitionWeChat(mWeChatPayParaInfo);
                }
            }

            @Override
            public void onFail(String errcode, String errmsg) {
            }
        });

    }

    private void transitionWeChat(final WeChatPayParaInfo paraInfo) {
        // The API object must be created and registered under the server-supplied app id before
        // sendReq can be called.
        wxapi = WXAPIFactory.createWXAPI(this, paraInfo.getAppid(), false);
        //        将该应用注册到微信中
        wxapi.registerApp(paraInfo.getAppid());
        UserInfoManager.setWechatPayAppId(paraInfo.getAppid());
        // Returning here skips the delayed reset below, so the WeChat row stays highlighted.
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils.showLong("请您先安装微信客户端!");
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //调起微信支付的方法
                PayReq request = new PayReq();
                // Each PayReq field is copied unchanged from the server parameters; the sign
                // covers these values, so none may be changed on the client.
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

        // sendReq runs on a new thread, so the UI thread returns at once.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // This local Handler hides the field of the same name. It is created on the main thread,
        // so the delayed task runs there after 3 × 1000 = 3000 ms.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                //                设置购买还原
                mLlWechat.setBackground(getResources().getDrawable(R.drawable.img_diamondp_noselect));
                mLlAlipay.setBackground(getResources().getDrawable(R.drawable.img_diamondp_noselect));
            }
        }, 3 * 1000);
    }
}
