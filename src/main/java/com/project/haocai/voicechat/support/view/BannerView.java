/*
 * Builds a banner header for a scene: getBanner inflates the layout, hides the banner and requests
 * the scene's banner list. When the list is not empty, setBanner shows the cover images, rotating
 * every 5 seconds, and opens an item's URL on click. The click listener reads mBannerInfoList by
 * position, so the list and the image URLs must keep the same order.
 */
package com.project.haocai.voicechat.support.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.home.recommend.bean.BannerInfo;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按场景(scene)从服务器取广告图的 banner，作为列表头部等使用
 */
public class BannerView {

    private Context mContext;
    private Banner mBanner;
    /**
     * Replaced on each successful reply; the click listener reads it by the clicked position.
     */
    private List<BannerInfo> mBannerInfoList = new ArrayList<>();

    public BannerView(Context context) {
        mContext = context;
    }

    /**
     * @param scene 广告场景，如 recTaList、nearTaList、taDetail
     */
    public View getBanner(String scene) {
        // Inflated without a parent, so the caller decides where the view is attached.
        View view = LayoutInflater.from(mContext).inflate(R.layout.banner_top, null);
        mBanner = view.findViewById(R.id.banner_home);
        //没有广告时不占位置
        mBanner.setVisibility(View.GONE);
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("scene", scene);
        // The view is returned before the reply arrives; the banner is filled in later from the
        // callback.
        NetRequestUtils.netRequest(mContext, paramsMap, ApiConfig.GetBannerUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply replaces the list; an empty or null list leaves the banner hidden.
                mBannerInfoList = DataAnalysisUtil.jsonToArrayList(result, BannerInfo.class);
                if (mBannerInfoList == null || mBannerInfoList.size() == 0) {
                    return;
                }
                List<String> picUrlList = new ArrayList<>();
                // The picture URLs keep the list's order, so banner position N maps back to
                // mBannerInfoList element N.
                for (BannerInfo bannerInfo : mBannerInfoList) {
                    picUrlList.add(bannerInfo.getCoverPic());
                }
                setBanner(picUrlList);
            }

            @Override
            public void onFail(String error, String errorMessage) {

            }
        });
        return view;
    }

    /**
     * Called only with a non-empty list; it makes the banner visible and then configures it.
     */
    private void setBanner(List<String> picUrlList) {
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(picUrlList);
        // Auto-rotation interval in milliseconds: 5000 is 5 seconds per image.
        mBanner.setDelayTime(5000);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerInfo bannerInfo = mBannerInfoList.get(position);
                // Items without a URL do nothing when clicked.
                if (TextUtils.isEmpty(bannerInfo.getUrl())) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                // Opens the URL only if some app can handle it; otherwise startActivity would
                // throw ActivityNotFoundException.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            }
        });
        // start() comes after the loader, images, delay and listener are set, so the banner starts
        // with the full configuration.
        mBanner.start();
    }
}
