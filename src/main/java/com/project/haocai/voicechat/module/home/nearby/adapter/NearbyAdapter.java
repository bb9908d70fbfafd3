/*
 * Binds one nearby user to a list row, choosing what the row shows from the viewer's own anchor
 * and video-chat flags and the item's sex, age, level, location and app status. The base adapter
 * creates rows from the layout passed to the constructor and calls convert once per row it binds.
 * The message and voice-chat icons are registered as child click targets, so the screen that owns
 * the adapter handles their taps.
 */
package com.project.haocai.voicechat.module.home.nearby.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserBaseInfo;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;

import java.util.List;

public class NearbyAdapter extends BaseQuickAdapter<UserBaseInfo, BaseViewHolder> {
    /**
     * Shared across every convert call and reassigned in the non-anchor branch before each use, so
     * it only holds the icon of the last row bound.
     */
    private Drawable drawableLeft;

    public NearbyAdapter(int layoutResId, @Nullable List<UserBaseInfo> infoList) {
        super(layoutResId, infoList);

    }

    @Override
    protected void convert(BaseViewHolder helper, UserBaseInfo item) {
        // Anchors see the balances of other users instead of age and level
        if (UserInfoManager.getIsAnchor() == 1) {
            // In anchor view the age and level views are hidden and the balance line is filled;
            // VIP is then the only condition for the badge.
            helper.setGone(R.id.tv_age, false);
            helper.setGone(R.id.tv_user_level, false);
            helper.setText(R.id.tv_diamond_coin_num, "钻石余额：" + item.getDiamondNum() + "   聊币余额：" + item.getCoinNum());
            if (item.getIsVip() == 1) {
                helper.setGone(R.id.iv_vip, true);
            } else {
                helper.setGone(R.id.iv_vip, false);
            }
        } else {
            TextView ageTextView = helper.getView(R.id.tv_age);
            // Only sex 1 gets the female shape and icon; any other value, including 0, gets the
            // blue color and male icon.
            if (item.getSex() == 1) {
                helper.setBackgroundRes(R.id.tv_age, R.drawable.shape_user_sex_female);
                drawableLeft = mContext.getResources().getDrawable(R.drawable.img_sex_female);

            } else {
                helper.setBackgroundColor(R.id.tv_age, ContextCompat.getColor(mContext, R.color.color_blue));
                drawableLeft = mContext.getResources().getDrawable(R.drawable.img_sex_male);

            }
            ageTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            // The leading spaces keep the age text apart from the sex icon on its left.
            helper.setText(R.id.tv_age, "  " + item.getAge());
            helper.setText(R.id.tv_user_level, "Lv." + item.getLevel());
            helper.setGone(R.id.iv_vip, false);
            helper.setGone(R.id.tv_diamond_coin_num, false);
        }

        // TextUtils.isEmpty is true for both null and "", so either shows the placeholder instead
        // of a location.
        if (TextUtils.isEmpty(item.getGeoDesc())) {
            helper.setText(R.id.tv_user_city, "  保密");
        } else {
            helper.setText(R.id.tv_user_city, "  " + item.getGeoDesc());
        }

        // This icon follows the viewer's own global flag, not the listed user, so it is the same
        // on every row.
        if (UserInfoManager.getIsShowVideoChat() == 1) {
            helper.setGone(R.id.img_nearby_vocie_chat, true);
        } else {
            helper.setGone(R.id.img_nearby_vocie_chat, false);
        }
        // Status 3 and 2 both show pink with different labels; any other value, unknown ones
        // included, shows as online in green.
        if (item.getAppStatus() == 3) {
            helper.setText(R.id.tv_user_status, "离线");
            helper.setTextColor(R.id.tv_user_status, ApplicationHolder.instance.getResources().getColor(R.color.color_pink));
        } else if (item.getAppStatus() == 2) {
            helper.setText(R.id.tv_user_status, "忙碌");
            helper.setTextColor(R.id.tv_user_status, ApplicationHolder.instance.getResources().getColor(R.color.color_pink));
        } else {
            helper.setText(R.id.tv_user_status, "在线");
            helper.setTextColor(R.id.tv_user_status, ApplicationHolder.instance.getResources().getColor(R.color.color_green));

        }

        helper.setText(R.id.tv_user_name, item.getName());
        ImageloaderUtil.load(helper.getView(R.id.img_user_icon), item.getAvatar());
        // Taps on these two icons go to the adapter's item child click listener rather than the
        // row click.
        helper.addOnClickListener(R.id.img_nearby_message);
        helper.addOnClickListener(R.id.img_nearby_vocie_chat);
    }
}
