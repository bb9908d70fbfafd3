/*
 * Binds each user row of the recommend list: avatar, name, city, online status and a video chat
 * button. The rest of the row depends on a global flag for whether the current user is an anchor.
 * Anchors see the other user's diamond and coin balances and a VIP mark. Other users see age and
 * level instead. The row layout comes from the caller, so one adapter can serve both the grid and
 * the list layout.
 */
package com.project.haocai.voicechat.module.home.recommend.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.haocai.voicechat.R;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserBaseInfo;
import com.sylavex.lib.util.ImageloaderUtil;

import java.util.List;

/**
 * 功能：推荐列表adapter（普通用户两列网格 item_recommend，主播单列列表 item_recommend_third）
 */
public class RecommendAdapter extends BaseQuickAdapter<UserBaseInfo, BaseViewHolder> {

    /**
     * The Context argument is not kept; only the layout id and the data list reach the base
     * adapter.
     */
    public RecommendAdapter(Context context, int layoutResId, @Nullable List<UserBaseInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBaseInfo item) {
        ImageloaderUtil.load(helper.getView(R.id.img_user_icon), item.getAvatar());
        helper.setText(R.id.tv_user_name, item.getName());
        // 主播看到的是对方的余额，普通用户看到的是年龄和等级
        if (UserInfoManager.getIsAnchor() == 1) {
            // setGone(id, visible) shows the view when the flag is true and hides it (GONE)
            // otherwise. Anchor rows hide age and level, and show the VIP icon only when
            // getIsVip() is 1.
            helper.setText(R.id.tv_diamond_coin_num, "钻石余额：" + item.getDiamondNum() + "   聊币余额：" + item.getCoinNum());
            helper.setGone(R.id.tv_age, false);
            helper.setGone(R.id.tv_user_level, false);
            helper.setGone(R.id.iv_vip, item.getIsVip() == 1);
        } else {
            // Non-anchor rows hide the balance line and the VIP icon entirely.
            helper.setText(R.id.tv_age, "  " + item.getAge());
            helper.setText(R.id.tv_user_level, "Lv." + item.getLevel());
            helper.setGone(R.id.tv_diamond_coin_num, false);
            helper.setGone(R.id.iv_vip, false);
        }
        // A null or empty location shows a placeholder instead of a blank, and both branches keep
        // the same leading spaces.
        if (TextUtils.isEmpty(item.getGeoDesc())) {
            helper.setText(R.id.tv_user_city, "  保密");
        } else {
            helper.setText(R.id.tv_user_city, "  " + item.getGeoDesc());
        }
        ImageView statusView = helper.getView(R.id.img_app_status);
        // Status 3 picks the offline icon and 2 picks busy. Any other value, including 0 or an
        // unknown code, falls through to online.
        if (item.getAppStatus() == 3) {
            statusView.setImageResource(R.drawable.img_user_recommend_offline);
        } else if (item.getAppStatus() == 2) {
            statusView.setImageResource(R.drawable.img_user_recommend_busy);
        } else {
            statusView.setImageResource(R.drawable.img_user_recommend_online);
        }
        //视频聊天按钮
        helper.setGone(R.id.img_recommend_video_chat, UserInfoManager.getIsShowVideoChat() == 1);
        // Registering the button as a child click sends its taps to the host's
        // OnItemChildClickListener rather than the row click. Its visibility follows the global
        // video chat flag, which is 1 to show it.
        helper.addOnClickListener(R.id.img_recommend_video_chat);
    }
}
