/*
 * Binds a tribe list row from a TribeInfo: the cover image, the name, and the member count
 * followed by the "人" suffix.
 */
package com.project.haocai.voicechat.module.audit.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.audit.bean.TribeInfo;

import java.util.List;

/**
 * 部落列表
 */
public class TribeAdapter extends BaseQuickAdapter<TribeInfo, BaseViewHolder> {
    private Context mContext;

    public TribeAdapter(Context context, int layoutResId, @Nullable List<TribeInfo> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeInfo item) {
        ImageloaderUtil.load(helper.getView(R.id.img_tribe_cover), item.getCover());
        helper.setText(R.id.tv_tribe_name, item.getName());
        // String concatenation turns the count into text, so a count of 12 displays as "12人".
        helper.setText(R.id.tv_tribe_member_num, item.getMemberNum() + "人");
    }
}
