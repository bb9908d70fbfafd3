/*
 * Shows plain strings as a single-choice list of type names. The row at selectItem gets the
 * detail-type colour with white text, and every other row gets a white background with black text.
 * setSelectItem only records the index, so the list has to be refreshed afterwards.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;

import java.util.List;

public class DetailTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> infos;
    private Context mContext;
    private int selectItem = -1;
    private TextView mTvTypeName;

    public DetailTypeAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.infos = data;
        this.mContext = context;


    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.getView(R.id.ll_bg);
        // Cached so that onBindViewHolder can recolour it once the super call has bound this row
        // through convert.
        mTvTypeName = helper.getView(R.id.tv_typename);
        mTvTypeName.setText(item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, final int position) {
        super.onBindViewHolder(helper, position);

        // position is the raw adapter position; the initial -1 leaves every row unselected.
        if (position == selectItem) {
            helper.getView(R.id.ll_bg).setBackground(mContext.getResources().getDrawable(R.color.color_detail_type));
            mTvTypeName.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            helper.getView(R.id.ll_bg).setBackground( mContext.getResources().getDrawable(R.color.white));
            mTvTypeName.setTextColor(mContext.getResources().getColor(R.color.black));

        }
    }


    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
