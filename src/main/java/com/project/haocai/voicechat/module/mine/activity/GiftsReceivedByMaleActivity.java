/*
 * Shows, in one four-column grid, the received gifts whose isTransToDiamond flag is 0, with no
 * diamond total and no conversion action. initData creates the list and requests user details; the
 * success callback filters the gifts and then attaches the adapter. The only click handled is
 * ll_return, which closes the screen.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.bean.MineUserDetailInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftsReceivedByMaleActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mLlReturn;
    private MineUserDetailInfo mUserDetailInfo;
    private List<MineUserDetailInfo.ReceiveGiftsBean> haveReceivelist;
    private RecyclerView mRvHaveReceive;
    private MyAdapter mAdapter;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses its own single-grid layout, then applies the same transparent full-screen status
        // bar from Lollipop on.
        setContentView(R.layout.activity_gifts_received_male);

        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void initView(Bundle savedInstanceState) {
        mRvHaveReceive = findViewById(R.id.rv_have_receive);
        mTvTitle = findViewById(R.id.tv_title);
        mLlReturn = findViewById(R.id.ll_return);
    }

    @Override
    public void initData() {
        mTvTitle.setText("收到的礼物");
        // Created before the request so the callback can append to it.
        haveReceivelist = new ArrayList<>();
        getUserDetailInfo();
    }

    private void getUserDetailInfo() {
        Map<String, String> map = new ArrayMap<>();
        NetRequestUtils.netRequest(this, map, ApiConfig.GetUserDetailInfoUrl, true, new NetResultCallback() {


            @Override
            public void onSuccess(String result) {
                mUserDetailInfo = DataAnalysisUtil.jsonToBean(result, MineUserDetailInfo.class);
                // If parsing fails, no adapter is set and the grid stays empty.
                if (mUserDetailInfo == null) {
                    return;
                }
                for (int i = 0; i < mUserDetailInfo.getReceiveGifts().size(); i++) {
                    // Only flag-0 gifts are kept; gifts with any other value are dropped rather
                    // than shown in a second grid.
                    if (mUserDetailInfo.getReceiveGifts().get(i).getIsTransToDiamond() == 0) {
                        haveReceivelist.add(mUserDetailInfo.getReceiveGifts().get(i));
                    }

                }

                // The adapter is attached only after the list is filled, so it starts with the
                // final data and needs no notify call.
                mAdapter = new MyAdapter(GiftsReceivedByMaleActivity.this, R.layout.item_received_gifts, haveReceivelist);
                mRvHaveReceive.setLayoutManager(new GridLayoutManager(GiftsReceivedByMaleActivity.this, 4));
                mRvHaveReceive.setAdapter(mAdapter);
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });

    }


    @Override
    public void setListener() {

        mLlReturn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Back control; it is the only view registered in setListener.
            case R.id.ll_return:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Binds each grid cell the same way as the adapter on the two-grid gift screen: the icon is
     * loaded through ImageloaderUtil and the count is shown as x followed by num, for example x5.
     */
    public class MyAdapter extends BaseQuickAdapter<MineUserDetailInfo.ReceiveGiftsBean, BaseViewHolder> {
        private Context mContext;
        private List<MineUserDetailInfo.ReceiveGiftsBean> data;

        public MyAdapter(Context context, int layoutResId, @Nullable List<MineUserDetailInfo.ReceiveGiftsBean> data) {
            super(layoutResId, data);
            this.data = data;
            this.mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final MineUserDetailInfo.ReceiveGiftsBean item) {
            // A null item leaves the cell as it was last bound.
            if (item == null) {
                return;
            }

            ImageloaderUtil.load(helper.getView(R.id.iv_gift), item.getIcon());
            helper.setText(R.id.tv_num, "x" + item.getNum());
        }
    }
}
