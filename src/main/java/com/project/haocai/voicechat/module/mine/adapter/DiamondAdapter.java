/*
 * Binds GoodsInfo entries into diamond purchase rows, each showing the name, a yuan price, up to
 * two tag labels taken from the description, and a marker for default items. convert fills a row
 * and caches its views in fields. onBindViewHolder runs convert again for that row, then applies
 * the selected or unselected background, text colours, tag shapes and small icon, depending on
 * whether the position equals selectItem. setSelectItem only stores the new index, so the caller
 * must refresh the list before the change shows.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.GoodsInfo;

import java.util.Arrays;
import java.util.List;

public class DiamondAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    private List<GoodsInfo> infos;
    private Context mContext;
    /**
     * Adapter position of the highlighted row; -1 leaves every row unselected.
     */
    private int selectItem = -1;
    private RelativeLayout mLl;
    private TextView mTvDiamondNumber;
    private TextView mTvDiamondPrice;
    private TextView mTvDiamondTag;
    private TextView mTvChatCoinTag;
    /**
     * Like the views above, this is overwritten by each convert call and read in onBindViewHolder,
     * so it is valid only for the row just converted.
     */
    private ImageView mIvLittle;

    public DiamondAdapter(Context context, int layoutResId, @Nullable List<GoodsInfo> data) {
        super(layoutResId, data);
        this.infos = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        mLl = helper.getView(R.id.ll_diamond);
        mTvDiamondNumber = helper.getView(R.id.tv_diamond_number);
        mTvDiamondPrice = helper.getView(R.id.tv_diamond_price);
        mTvDiamondTag = helper.getView(R.id.tv_diamond_tag);
        mTvChatCoinTag = helper.getView(R.id.tv_chat_coin_tag);
        mIvLittle = helper.getView(R.id.iv_little);
        mTvDiamondNumber.setText(item.getName());
        mTvDiamondPrice.setText("￥ " + item.getRealAmount());
        // An empty or null description hides both tag labels.
        if (TextUtils.isEmpty(item.getDescri()) || item.getDescri().equals("")|| item.getDescri() == null) {
            mTvDiamondTag.setVisibility(View.GONE);
            mTvChatCoinTag.setVisibility(View.GONE);
        } else {
            // The description is split on a literal plus sign; it is escaped because a bare + is a
            // regex quantifier. For example, "A+B" shows A in the diamond tag and B in the
            // chat-coin tag, and any third part is ignored. With only one part, this branch does
            // not touch the chat-coin tag's visibility.
            List<String> list = Arrays.asList(item.getDescri().split("\\+"));
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    mTvDiamondTag.setVisibility(View.VISIBLE);
                    mTvDiamondTag.setText(list.get(0));
                } else if (i == 1) {
                    mTvChatCoinTag.setVisibility(View.VISIBLE);
                    mTvChatCoinTag.setText(list.get(1));
                }
            }
        }
        // isDefault equal to 1 shows the iv_bargian marker; any other value hides it.
        if (item.getIsDefault()==1){
            helper.setGone(R.id.iv_bargian,true);
        }else {
            helper.setGone(R.id.iv_bargian,false);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, final int position) {
        super.onBindViewHolder(helper, position);
        // Converts again using the list index (position minus header count) so that the fields
        // refer to this holder's views before they are restyled.
        convert(helper, getItem(position - getHeaderLayoutCount()));
        // selectItem is matched against the raw adapter position, headers included.
        if (position == selectItem) {
            mLl.setBackground(mContext.getResources().getDrawable(R.drawable.img_item_diamond_bg));
            mTvDiamondNumber.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvDiamondPrice.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvDiamondTag.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvDiamondTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_diamond_select));
            mTvChatCoinTag.setTextColor(mContext.getResources().getColor(R.color.white));
            mTvChatCoinTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_diamond_select));
            mIvLittle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_item_diamond_little));
        } else {
            // Unselected rows get the unselected background, separate colours for number, price
            // and each tag, and the unselected small icon.
            mLl.setBackground(mContext.getResources().getDrawable(R.drawable.img_item_diamond_nobg));
            mTvDiamondNumber.setTextColor(mContext.getResources().getColor(R.color.color_text_dianum));
            mTvDiamondPrice.setTextColor(mContext.getResources().getColor(R.color.color_text_diaprice));
            mTvDiamondTag.setTextColor(mContext.getResources().getColor(R.color.color_text_shape));
            mTvDiamondTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_diamond_unselect));
            mTvChatCoinTag.setTextColor(mContext.getResources().getColor(R.color.color_chat_coin_shape));
            mTvChatCoinTag.setBackground(mContext.getResources().getDrawable(R.drawable.shape_chat_coin_unselect));
            mIvLittle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_item_diamond_nolittle));

        }
    }


    /**
     * This stores the index without redrawing anything.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
