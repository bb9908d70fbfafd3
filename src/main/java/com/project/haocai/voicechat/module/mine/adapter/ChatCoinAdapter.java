/*
 * Binds GoodsInfo entries into chat-coin rows, each showing a name, a price in yuan, a
 * struck-through original price and optional discount and description labels. convert fills a row
 * and stores that row's views in fields. onBindViewHolder then runs convert again for the same row
 * and colours those stored views as selected or unselected, depending on whether the position
 * equals selectItem. Callers move the highlight with setSelectItem and must then refresh the list
 * before the new colours appear.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.GoodsInfo;

import java.util.List;

public class ChatCoinAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    private List<GoodsInfo> infos;
    private Context mContext;
    /**
     * Adapter position of the highlighted row; -1 matches no position, so every row starts
     * unselected.
     */
    private int selectItem = -1;
    /**
     * These hold the views of the row most recently passed to convert, and onBindViewHolder styles
     * whatever they point at, so they must be reassigned for the current row before use.
     */
    private RelativeLayout mLl;
    private TextView mTvChatCoinName;
    private TextView mTvChatCoinPrice;
    private TextView mTvChatCoinFormerPrice;

    public ChatCoinAdapter(Context context, int layoutResId, @Nullable List<GoodsInfo> data) {
        super(layoutResId, data);
        this.infos = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        mLl = helper.getView(R.id.ll_chat_coin);
        mTvChatCoinName = helper.getView(R.id.tv_chat_coin_name);
        mTvChatCoinPrice = helper.getView(R.id.tv_chat_coin_price);
        mTvChatCoinFormerPrice = helper.getView(R.id.tv_chat_coin_former_price);
        mTvChatCoinName.setText(item.getName());
        mTvChatCoinPrice.setText(item.getRealAmount() + "元");
        mTvChatCoinFormerPrice.setText("原价:" + item.getOriginAmount());
        mTvChatCoinFormerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线

        // An empty or null tag hides the discount label, because setGone with false makes it GONE;
        // any other tag shows the label with the tag text.
        if (TextUtils.isEmpty(item.getTag()) || item.getTag().equals("") || item.getTag() == null) {
            helper.setGone(R.id.tv_chat_coin_discount, false);
        } else {
            helper.setGone(R.id.tv_chat_coin_discount, true);
            helper.setText(R.id.tv_chat_coin_discount, item.getTag());
        }
        // The description label follows the same rule: it is hidden when empty and shown with its
        // text otherwise.
        if (TextUtils.isEmpty(item.getDescri()) || item.getDescri().equals("") || item.getDescri() == null) {
            helper.setGone(R.id.tv_chat_coin_preferential, false);
        } else {
            helper.setGone(R.id.tv_chat_coin_preferential, true);
            helper.setText(R.id.tv_chat_coin_preferential, item.getDescri());
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, final int position) {
        super.onBindViewHolder(helper, position);
        // Runs convert again with the list index, which is the adapter position minus the header
        // count (position 3 with one header reads item 2). This points the cached fields at this
        // holder's views before the colours below are applied.
        convert(helper, getItem(position - getHeaderLayoutCount()));

        // selectItem is compared with the raw adapter position, headers included, not with the
        // list index.
        if (position == selectItem) {
            mLl.setBackground(mContext.getResources().getDrawable(R.drawable.img_item_chat_coin_selected));
            mTvChatCoinName.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvChatCoinPrice.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvChatCoinFormerPrice.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mLl.setBackground(mContext.getResources().getDrawable(R.drawable.img_item_chat_coin_unselected));
            mTvChatCoinName.setTextColor(mContext.getResources().getColor(R.color.color_text_coin));
            mTvChatCoinPrice.setTextColor(mContext.getResources().getColor(R.color.color_text_coin));
            mTvChatCoinFormerPrice.setTextColor(mContext.getResources().getColor(R.color.color_text_coin));
        }
    }

    /**
     * This only stores the index and triggers no redraw.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
