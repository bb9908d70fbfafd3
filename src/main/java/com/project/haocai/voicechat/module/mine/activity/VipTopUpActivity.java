/*
 * Shows a VIP purchase screen. initData starts three separate network requests, for the goods
 * list, the banner pictures and the user's account, and their callbacks fill the list adapter, the
 * rotating banner and the name and status labels. The selected goods lives in mGoodsInfo: the
 * server's default item sets it first, and a tap on a list row replaces it. Tapping buy opens a
 * payment-method dialog with the raw goods-and-pay JSON and the selected goods id, and refuses
 * while nothing is selected.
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
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.GlideImageLoader;
import com.sylavex.lib.util.ViewClickUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.bean.BannerInfo;
import com.project.haocai.voicechat.module.mine.adapter.VipAdapter;
import com.project.haocai.voicechat.module.mine.bean.AlipayInfo;
import com.project.haocai.voicechat.module.mine.bean.GoodsAndPayInfo;
import com.project.haocai.voicechat.module.mine.bean.GoodsInfo;
import com.project.haocai.voicechat.support.view.PayWayDialogFragment;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipTopUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate, so each newly created instance overwrites the previous one.
     */
    public static VipTopUpActivity vipTopUpActivity;

    private TextView mTvBuy;

    /**
     * Replaced wholesale by each parsed banner response. Its cover URLs are then copied into
     * mBannerPicUrlList in response order.
     */
    private List<BannerInfo> mBannerInfoList = new ArrayList<>();
    private List<String> mBannerPicUrlList = new ArrayList<>();
    private Banner mBanner;
    private UserAccountInfo mUserAccountInfo;
    private VipAdapter mVipAdapter;
    private RecyclerView mRvList;
    private List<GoodsInfo> mGoodsInfoList = new ArrayList<>();
    /**
     * Currently chosen goods. It stays null until the goods response marks a default item or the
     * user taps a row, and onClick checks it before opening the dialog.
     */
    private GoodsInfo mGoodsInfo;
    private AlipayInfo mAlipayInfo;
    private GoodsAndPayInfo mGoodsAndPayInfo;
    /**
     * The unparsed goods response, kept so the payment dialog receives the same JSON the list was
     * built from.
     */
    private String mGoodsAndPayInfoStr;
    private TextView mTvUsername;
    private TextView mTvUserType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_top_up);
        vipTopUpActivity = this;
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this reapplies the flag each time the screen
        // returns to the foreground.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvUsername = findViewById(R.id.tv_user_name);
        mTvUserType = findViewById(R.id.tv_user_type);
        mTvBuy = findViewById(R.id.tv_buy);
        mBanner = findViewById(R.id.banner_vip_center);
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter holds the same list instance, so addAll plus notifyDataSetChanged later
        // shows new goods without re-setting the adapter.
        mVipAdapter = new VipAdapter(this, R.layout.item_vip_top_up, mGoodsInfoList);
        mRvList.setAdapter(mVipAdapter);
        mVipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes mGoodsInfoList, which is the list the adapter displays.
                mGoodsInfo = mGoodsInfoList.get(position);
                mVipAdapter.setSelectItem(position);
                // A full refresh redraws the previously selected row as well as the new one.
                mVipAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        initTitle("VIP充值");
        // Each callback touches only its own fields and views, so the order in which the three
        // responses arrive does not change the result.
        getGoodsDataList();
        getBannerInfo();
        getUserAccountData();
    }

    private void getBannerInfo() {
        Map<String, String> params = new ArrayMap();
        params.put("scene", "goodsVip");
        NetRequestUtils.netRequest(VipTopUpActivity.this, params, ApiConfig.GetBannerUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                mBannerInfoList = DataAnalysisUtil.jsonToArrayList(data, BannerInfo.class);
                // On a null or empty result the banner is never configured or started.
                if (mBannerInfoList == null || mBannerInfoList.size() == 0) {
                    return;
                }
                for (BannerInfo bannerInfo : mBannerInfoList) {
                    mBannerPicUrlList.add(bannerInfo.getCoverPic());
                }
                setBanner(mBannerPicUrlList);
            }

            @Override
            public void onFail(String code, String info) {

            }
        });
    }

    private void setBanner(List<String> bannerDataList) {
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(bannerDataList);
        // Five seconds between slides.
        mBanner.setDelayTime(5000);
        mBanner.start();
    }

    private void getGoodsDataList() {
        Map<String, String> params = new ArrayMap();
        params.put("type", "vip");
        NetRequestUtils.netRequest(this, params, ApiConfig.GetGoodsListUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                mGoodsAndPayInfoStr = data;
                mGoodsAndPayInfo = DataAnalysisUtil.jsonToBean(data, GoodsAndPayInfo.class);
                List<GoodsInfo> goodsInfos = mGoodsAndPayInfo.getGoods();
                if (goodsInfos == null) {
                    return;
                }
                // Each item with isDefault 1 overwrites both the adapter selection and mGoodsInfo,
                // so the last one wins. For example, defaults at 0 and 2 leave item 2 selected.
                // With none, the selection stays empty until a tap.
                for (int i = 0; i < goodsInfos.size(); i++) {
                    if (goodsInfos.get(i).getIsDefault() == 1) {
                        mVipAdapter.setSelectItem(i);
                        mGoodsInfo = goodsInfos.get(i);
                    }
                }
                // The selection index was set against goodsInfos. It matches positions here
                // because mGoodsInfoList starts empty and is only filled by this append.
                mGoodsInfoList.addAll(goodsInfos);
                mVipAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(String code, String info) {

            }
        });
    }

    private void getUserAccountData() {
        // No parameters are sent for the account request.
        NetRequestUtils.netRequest(VipTopUpActivity.this, null, ApiConfig.UserAccountInfoUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(data, UserAccountInfo.class);
                if (mUserAccountInfo == null) {
                    return;
                }

                setUserAccountData(mUserAccountInfo);
            }

            @Override
            public void onFail(String code, String info) {

            }
        });
    }

    private void setUserAccountData(UserAccountInfo userAccountInfo) {
        mTvUsername.setText(userAccountInfo.getName());
        // Only isVip equal to 1 shows the expiry time. Any other value shows the regular-user
        // label.
        if (userAccountInfo.getIsVip() == 1) {
            mTvUserType.setText("VIP到期时间：" + userAccountInfo.getVipLimitTime());
        } else {
            mTvUserType.setText("普通用户");
        }
    }

    @Override
    public void setListener() {
        mTvBuy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ignores the click whenever singleClick returns false.
        if (!ViewClickUtil.singleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_buy:
                // Still null if the goods response had no default and no row was tapped, for
                // example before the list loads.
                if (mGoodsInfo == null) {
                    ToastUtils.showLong("请先选择充值金额");
                    return;
                }
                PayWayDialogFragment payWayDialogFragment = new PayWayDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog gets the whole response string plus the chosen goods id under
                // "goodId", and can match the two itself.
                bundle.putString("data", mGoodsAndPayInfoStr);
                bundle.putInt("goodId", mGoodsInfo.getId());
                payWayDialogFragment.setArguments(bundle);
                // Shown through the platform fragment manager with an empty tag.
                payWayDialogFragment.show(getFragmentManager(), "");
                break;
            default:
                break;
        }
    }
}
