/*
 * Shows a list of strings as numbered rows, each with a delete view. Whether that view is shown is
 * fixed by the flag given at construction.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> data;
    private Context mContext;
    private Boolean isVisbile;

    /**
     * isVisbile is unboxed in convert, so passing null makes binding throw.
     */
    public MessageAdapter(Boolean isVisbile,Context mContext, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = mContext;
        this.isVisbile = isVisbile;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A layout position of 0 shows as "1. text", so the numbering follows the row order.
        int position = helper.getLayoutPosition();

        if (isVisbile) {
            helper.setGone(R.id.ll_delete, true);
        } else {
            helper.setGone(R.id.ll_delete, false);
        }
        helper.setText(R.id.tv_text, (position+1) + ". "+ item);
        // Clicks on the delete view go to the adapter's item-child click listener, which the
        // caller sets.
        helper.addOnClickListener(R.id.ll_delete);
    }

}
