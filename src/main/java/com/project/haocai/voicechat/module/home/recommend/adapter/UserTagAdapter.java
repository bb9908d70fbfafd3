/*
 * Binds a list of plain tag strings to a BaseQuickAdapter list, one string per row, shown in that
 * row's tv_user_tag text view.
 */
package com.project.haocai.voicechat.module.home.recommend.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;

import java.util.List;

/**
 * 功能：用户标签adapter
 */
public class UserTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public UserTagAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * BaseQuickAdapter calls this once per row, so the layout given to the constructor must
     * contain a view with id tv_user_tag.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_user_tag, item);
    }
}
