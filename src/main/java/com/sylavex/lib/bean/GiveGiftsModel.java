/*
 * Supplies one gift cell to PageGridView by pairing a GiftsInfo with the cell's view. setItemView
 * looks up the child views, caches them in fields, and fills in the gift's name, its diamond price
 * and its icon. It also sets the background color from the gift's selected flag. The view fields
 * stay null until setItemView has run.
 */
package com.sylavex.lib.bean;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.penguin.R;
import com.wihaohao.PageGridView;

public class GiveGiftsModel implements PageGridView.ItemModel {

    /**
     * Used only to resolve the two gift background color resources.
     */
    private Context context;
    private GiftsInfo giftsInfo;
    private LinearLayout mLlItemGift;
    private ImageView mImgGift;
    private TextView mTvGiftName;
    private TextView mTvGiftPrice;

    public GiveGiftsModel(Context context, GiftsInfo giftsInfo) {
        this.context = context;
        this.giftsInfo = giftsInfo;
    }

    @Override
    public void setItemView(View itemView) {
        mLlItemGift = itemView.findViewById(R.id.ll_item_gift);
        mImgGift  = itemView.findViewById(R.id.img_gift);
        mTvGiftName = itemView.findViewById(R.id.tv_gift_name);
        mTvGiftPrice = itemView.findViewById(R.id.tv_gift_price);
        mTvGiftName.setText(giftsInfo.getName());
        // String concatenation builds the label, e.g. a cost of 10 shows "10钻石".
        mTvGiftPrice.setText(giftsInfo.getDiamondCost()+"钻石");
        ImageloaderUtil.load(mImgGift,giftsInfo.getIcon());
        // The color reflects isSelected only when the cell is bound, so changing the selection
        // needs another setItemView call before the background changes.
        if (giftsInfo.isSelected()){
            mLlItemGift.setBackgroundColor(ContextCompat.getColor(context,R.color.color_gift_bg_selected));
        }else{
            mLlItemGift.setBackgroundColor(ContextCompat.getColor(context,R.color.color_gift_bg));
        }
    }

    @Override
    public String getItemName() {
        return null;
    }

    @Override
    public void setIcon(ImageView imageView) {

    }
}
