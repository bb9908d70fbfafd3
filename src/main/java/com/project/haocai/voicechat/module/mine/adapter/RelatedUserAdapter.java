/*
 * Binds related-user rows that show an avatar, a nickname, a role-dependent info line and a
 * like-state icon. Taps on the avatar and on the like icon are registered as item child clicks, so
 * the screen that owns the adapter handles them.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.SPUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.mine.bean.RelatedUserInfo;

import java.util.List;

public class RelatedUserAdapter extends BaseQuickAdapter<RelatedUserInfo, BaseViewHolder> {

    private Context mContext;
    private List<RelatedUserInfo> data;

    public RelatedUserAdapter(Context context, int layoutResId, @Nullable List<RelatedUserInfo> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedUserInfo item) {
        ImageloaderUtil.load(helper.getView(R.id.img_icon), item.getAvatar());
        helper.addOnClickListener(R.id.img_icon);
        helper.setText(R.id.tv_nick_name, item.getName());

        // When the current user is an anchor (flag 1), the short description is hidden and the row
        // shows the other user's diamond and coin balances; otherwise the short description is
        // shown.
        if (UserInfoManager.getIsAnchor() == 1) {
            helper.setGone(R.id.tv_user_short_desc, false);
            helper.setText(R.id.tv_diamond_coin_num, "钻石余额：" + item.getDiamondNum() + "   聊币余额：" + item.getCoinNum());
        } else {
            helper.setGone(R.id.tv_user_short_desc, true);
            helper.setText(R.id.tv_user_short_desc, item.getShortDesc());
        }

        SPUtil.getString(mContext, "RelatedUserType");

        // Mutual liking takes precedence over one-way liking: only when it is false does isIsLike
        // choose between the cancel-like icon and the like icon.
        if (item.isIsLikeBothway()) {
            ((ImageView) helper.getView(R.id.img_like_other)).setImageResource(R.drawable.img_like_each_other);
        } else {
            if (item.isIsLike()) {
                ((ImageView) helper.getView(R.id.img_like_other)).setImageResource(R.drawable.img_cancel_like);
            } else {
                ((ImageView) helper.getView(R.id.img_like_other)).setImageResource(R.drawable.img_like_other);
            }
        }
        helper.addOnClickListener(R.id.img_like_other);
    }
}
