/*
 * Shows a two-column grid of tribes fetched once from a remote endpoint, with a banner of three
 * local images above it, and opens a detail screen for a tapped tribe. initData sets the title and
 * starts the request. Only the request's success callback builds the grid and starts the banner,
 * so when the request fails neither is filled. Each item click passes the tapped tribe's name and
 * id to TribeDetailActivity in a bundle.
 */
package com.project.haocai.voicechat.module.audit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.GlideImageLoader;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.audit.activity.TribeDetailActivity;
import com.project.haocai.voicechat.module.audit.adapter.TribeAdapter;
import com.project.haocai.voicechat.module.audit.bean.TribeInfo;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class TribeFragment extends BaseFragment {

    private View mView;
    private LinearLayout mLlReturn;
    private TextView mTvTitle;
    private RecyclerView mRvTribe;
    private TribeAdapter mTribeAdapter;
    private Banner mBanner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tribe, container, false);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mLlReturn = mView.findViewById(R.id.ll_return);
        mLlReturn.setVisibility(View.GONE);
        mTvTitle = mView.findViewById(R.id.tv_title);

        mRvTribe = mView.findViewById(R.id.rv_tribe);
        mBanner = mView.findViewById(R.id.banner);
    }

    @Override
    public void initData() {
        super.initData();
        mTvTitle.setText("部落");

        getTribeList();
    }

    private void getTribeList() {
        // No request parameters are sent; the response is parsed as a JSON array of TribeInfo.
        NetRequestUtils.netRequest(getContext(), null, "http://api.app.example/v1/tribe/getTribeListNew", new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ArrayList<TribeInfo> tribeInfo = DataAnalysisUtil.jsonToArrayList(response, TribeInfo.class);
                initRvList(tribeInfo);
                // The banner is set up after the grid inside the success callback, not when the
                // view is created.
                initBanner();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }

    private void initBanner() {
        mBanner.setBannerStyle(1);
        mBanner.setIndicatorGravity(6);
        // Banner images are drawable resource ids rather than URLs, and the image loader is set
        // before start() so the banner has a loader when it builds its pages.
        List<Integer> bannerImages = new ArrayList<>();
        bannerImages.add(R.drawable.banner1);
        bannerImages.add(R.drawable.banner2);
        bannerImages.add(R.drawable.banner3);
        mBanner.setImages(bannerImages);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.start();
    }

    private void initRvList(final ArrayList<TribeInfo> tribeInfos) {
        if (mTribeAdapter == null) {
            // The adapter keeps the list from this first response, and the click listener below
            // captures that same list, so a click position indexes the tribe shown in that cell.
            mTribeAdapter = new TribeAdapter(getBaseActivity(), R.layout.item_tribe, tribeInfos);
            // Two columns, filled left to right: positions 0 and 1 share the first row, 2 and 3
            // the second.
            mRvTribe.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            mRvTribe.setAdapter(mTribeAdapter);
            mTribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    // Name and id are read from the captured list at the clicked position.
                    bundle.putString("title", tribeInfos.get(position).getName());
                    // The numeric id is turned into a string, so the detail screen must read
                    // "tribeId" as a string extra.
                    bundle.putString("tribeId", tribeInfos.get(position).getId() + "");
                    getBaseActivity().startActivity(TribeDetailActivity.class, bundle);
                }
            });
        } else {
            mTribeAdapter.notifyDataSetChanged();
        }

    }

    public static TribeFragment newInstance() {
        return new TribeFragment();
    }

    @Override
    public void onClick(View v) {
    }
}
