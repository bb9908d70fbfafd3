/*
 * Binds each membership package (GoodsInfo) into a list row, filling its name, description,
 * struck-through original price, real price and per-day cost. convert fills the text for each row,
 * and the onBindViewHolder override then sets the row background by comparing the position with
 * selectItem. setSelectItem changes only that stored index, so rows show the new highlight once
 * they are bound again.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.GoodsInfo;

import java.util.List;

public class VipAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

    private List<GoodsInfo> infos;
    private Context mContext;
    /**
     * The value -1 matches no adapter position, so no row is highlighted until setSelectItem is
     * called.
     */
    private int selectItem = -1;

    public VipAdapter(Context context, int layoutResId, @Nullable List<GoodsInfo> data) {
        super(layoutResId, data);
        this.infos = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        helper.getView(R.id.re_item_vip_bg);
        helper.setText(R.id.tv_vip_num, item.getName());
        helper.setText(R.id.tv_giving, item.getDescri());
        helper.setText(R.id.tv_origin_amount, "原价￥" + item.getOriginAmount());  //原始价格
        TextView tv = helper.getView(R.id.tv_origin_amount);
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        helper.setText(R.id.tv_price, "￥" + item.getRealAmount());
        // In BaseQuickAdapter, setGone(id, true) makes the view visible and false hides it, so the
        // badge shows only on the package whose isDefault is 1.
        if (item.getIsDefault() == 1) {
            helper.setGone(R.id.iv_bargian, true);
        } else {
            helper.setGone(R.id.iv_bargian, false);
        }
        helper.setText(R.id.tv_day_cost, item.getPricePerDay() + "元/天");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The super call runs convert first, so the background set here is applied on top of the
        // freshly bound row.
        super.onBindViewHolder(holder, position);
        if (position == selectItem) {
            holder.getView(R.id.re_item_vip_bg).setBackground(mContext.getResources().getDrawable(R.drawable.img_item_vip_bg));
        } else {
            holder.getView(R.id.re_item_vip_bg).setBackground(mContext.getResources().getDrawable(R.drawable.img_item_vip_unbg));
        }
    }

    /**
     * Only stores the index and does not refresh any row, so rows that are already bound keep
     * their old background until they are bound again.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
