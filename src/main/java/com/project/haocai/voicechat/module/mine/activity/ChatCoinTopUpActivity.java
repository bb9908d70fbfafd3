/*
 * Shows the chat coin top-up screen: a list of coin packages, a banner, cost notes, and a buy
 * button that opens a payment-method dialog. initData sends three independent requests (goods
 * list, banner, app costs), and each callback fills only its own views, so the responses may
 * arrive in any order. The goods response both fills the adapter's list and picks the default
 * package into mGoodsInfo. That selection, changed later by item taps, is what onClick sends to
 * PayWayDialogFragment along with the raw goods response.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.GlideImageLoader;
import com.sylavex.lib.util.ViewClickUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.bean.BannerInfo;
import com.project.haocai.voicechat.module.mine.adapter.ChatCoinAdapter;
import com.project.haocai.voicechat.module.mine.bean.AppDataBean;
import com.project.haocai.voicechat.module.mine.bean.GoodsAndPayInfo;
import com.project.haocai.voicechat.module.mine.bean.GoodsInfo;
import com.project.haocai.voicechat.support.view.PayWayDialogFragment;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：聊币充值界面
 */
public class ChatCoinTopUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the current instance in onCreate, so code outside this class can reach the open
     * top-up screen through it.
     */
    public static ChatCoinTopUpActivity chatCoinTopUpActivity;
    private GoodsAndPayInfo mGoodsAndPayInfo;
    /**
     * Unparsed goods-list response, kept so the payment dialog receives the full JSON rather than
     * only the chosen package.
     */
    private String mGoodsAndPayInfoStr;
    private TextView mTvBuy;
    private TextView mTvChatCoinCost, mTvQqWxCost, mTvPhoneCost;
    private Banner mBanner;
    private RecyclerView mRvChatCoin;
    private ChatCoinAdapter mChatCoinAdapter;
    /**
     * Package the buy button pays for. It stays null until the goods response marks a default or
     * the user taps an item.
     */
    private GoodsInfo mGoodsInfo;
    private List<BannerInfo> mBannerInfoList = new ArrayList<>();
    private List<String> mBannerPicUrlList = new ArrayList<>();
    /**
     * The adapter is built on this same list object, so filling it and calling
     * notifyDataSetChanged is how the rows appear.
     */
    private List<GoodsInfo> mGoodsInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_coin_top_up);
        chatCoinTopUpActivity = this;
        // Cleared here and again in onResume, so the one-key-match flag is also off when the user
        // comes back to this screen.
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
        mTvChatCoinCost = findViewById(R.id.tv_chat_coin_cost);
        mTvQqWxCost = findViewById(R.id.tv_qq_wx_cost);
        mTvPhoneCost = findViewById(R.id.tv_phone_cost);
        mTvBuy = findViewById(R.id.tv_buy);
        mBanner = findViewById(R.id.banner_chat_coin_center);
        mRvChatCoin = findViewById(R.id.rv_chat_coin);
        mRvChatCoin.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before the goods response arrives, because that callback calls
        // setSelectItem and notifyDataSetChanged on it.
        mChatCoinAdapter = new ChatCoinAdapter(this, R.layout.item_chat_coin_top_up, mGoodsInfoList);
        mRvChatCoin.setAdapter(mChatCoinAdapter);
        mChatCoinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mGoodsInfoList directly, because that list is the adapter's
                // data.
                mGoodsInfo = mGoodsInfoList.get(position);
                mChatCoinAdapter.setSelectItem(position);
                // Redraws every row, so the highlight moves off the previously selected item as
                // well.
                mChatCoinAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initData() {
        initTitle("聊币充值");
        // The goods request passes true to netRequest while the banner request omits that
        // argument; the cost request passes it too.
        getGoodsDataList();
        getBannerInfo();
        getAppData();
    }

    private void getBannerInfo() {
        Map<String, String> map = new ArrayMap<>();
        map.put("scene", "goodsCoin");
        NetRequestUtils.netRequest(this, map, ApiConfig.GetBannerUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Replaces the field with the parsed list, then each item's cover picture URL is
                // appended to mBannerPicUrlList in response order.
                mBannerInfoList = DataAnalysisUtil.jsonToArrayList(response, BannerInfo.class);
                // If the list is null or empty, the banner is never started.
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

    private void setBanner(List<String> bannerList) {
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(bannerList);
        // Each banner image stays for 5000 ms before the next one.
        mBanner.setDelayTime(5000);
        mBanner.start();
    }

    /**
     * 获得商品列表
     */
    private void getGoodsDataList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "coin");
        NetRequestUtils.netRequest(this, map, ApiConfig.GetGoodsListUrl,
                true, new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mGoodsAndPayInfoStr = response;
                        mGoodsAndPayInfo = DataAnalysisUtil.jsonToBean(response, GoodsAndPayInfo.class);

                        // If goods is null, the method returns before anything is added, so the
                        // list stays empty and mGoodsInfo stays null; buy then shows the toast.
                        List<GoodsInfo> tempList = mGoodsAndPayInfo.getGoods();
                        if (tempList == null) {
                            return;
                        }
                        // The loop does not stop at the first match, so the last default wins. For
                        // isDefault values [0, 1, 1], index 1 is selected and then index 2
                        // replaces it.
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).getIsDefault() == 1) {
                                mChatCoinAdapter.setSelectItem(i);
                                mGoodsInfo = tempList.get(i);
                            }
                        }
                        // Appends to the existing contents rather than replacing them.
                        mGoodsInfoList.addAll(tempList);
                        mChatCoinAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String errcode, String errmsg) {


                    }
                });
    }

    private void getAppData() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Sends an empty parameter map; the request needs only the endpoint.
        NetRequestUtils.netRequest(this, arrayMap, ApiConfig.GetAppDataUrL,
                true, new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        AppDataBean appDataBean = DataAnalysisUtil.jsonToBean(response, AppDataBean.class);
                        // Fills the three cost notes (message, QQ or WeChat lookup, phone lookup)
                        // from the parsed cost values.
                        mTvChatCoinCost.setText("1、发送一条消息仅需消耗" + appDataBean.getTextChatCost() + "聊币哦；");
                        mTvQqWxCost.setText("2、查看一次QQ号或者微信号需消耗" + appDataBean.getViewQqOrWxCost() + "聊币；");
                        mTvPhoneCost.setText("3、查看一次手机号需消耗" + appDataBean.getViewPhoneCost() + "聊币；");
                    }

                    @Override
                    public void onFail(String errcode, String errmsg) {

                    }
                });
    }

    @Override
    public void setListener() {
        mTvBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that singleClick rejects are ignored, so a rapid double tap does not open two
        // payment dialogs.
        if (!ViewClickUtil.singleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_buy:
                // Blocks payment until a package is chosen, either by default or by a tap.
                if (mGoodsInfo == null) {
                    ToastUtils.showLong("请先选择充值金额");
                    return;
                }
                PayWayDialogFragment payWayDialogFragment = new PayWayDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog gets the chosen package id plus the whole goods response, so it can
                // find that package and the payment options in the JSON.
                bundle.putInt("goodId", mGoodsInfo.getId());
                bundle.putString("data", mGoodsAndPayInfoStr);
                payWayDialogFragment.setArguments(bundle);
                payWayDialogFragment.show(getFragmentManager(), "");
                break;
            default:
                break;
        }

    }
}
