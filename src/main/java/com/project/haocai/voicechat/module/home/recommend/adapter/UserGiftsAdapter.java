/*
 * Binds each gift row: its icon image and a count label made of "X" followed by the gift number.
 */
package com.project.haocai.voicechat.module.home.recommend.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.bean.GiftsInfo;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;

import java.util.List;

/**
 * 功能：礼物展示adapter
 */
public class UserGiftsAdapter extends BaseQuickAdapter<GiftsInfo, BaseViewHolder> {
    public UserGiftsAdapter(int layoutResId, @Nullable List<GiftsInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftsInfo item) {
        ImageloaderUtil.load(helper.getView(R.id.img_gift), item.getIcon());
        // The count is added straight onto "X", so a num of 3 shows "X3".
        helper.setText(R.id.tv_gift_num, "X" + item.getNum());
    }
}
