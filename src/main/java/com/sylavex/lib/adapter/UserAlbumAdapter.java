/*
 * Binds each album image URL into a row's R.id.img_user_album view, picking the image loader from
 * the VIP flag and the row's layout position.
 */
package com.sylavex.lib.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.penguin.R;

import java.util.List;

public class UserAlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Set only in the constructor, so switching VIP state needs a new adapter.
     */
    private boolean mIsVip;

    public UserAlbumAdapter(boolean isVip, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        mIsVip = isVip;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        if (mIsVip){
            ImageloaderUtil.load(helper.getView(R.id.img_user_album),item);
        }else{
            // Positions 0, 1 and 2 use load; from position 3 on, e.g. the fourth row, loadTrans is
            // used instead.
            if(helper.getLayoutPosition()>2){
                ImageloaderUtil.loadTrans(helper.getView(R.id.img_user_album),item);
            }else{
                ImageloaderUtil.load(helper.getView(R.id.img_user_album),item);
            }
        }
    }
}
