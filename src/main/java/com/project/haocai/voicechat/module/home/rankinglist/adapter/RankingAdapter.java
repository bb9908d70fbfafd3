/*
 * Binds each ranking entry to a list row: avatar, nickname, a score line and a rank number. The
 * score type, the price line and the heart button depend on the entry's sex code. Clicks on the
 * avatar and the heart are registered as child clicks, so the hosting screen handles them through
 * the adapter's child-click listener rather than a whole-row click.
 */
package com.project.haocai.voicechat.module.home.rankinglist.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.home.rankinglist.bean.RankListInfo;

import java.util.List;

public class RankingAdapter extends BaseQuickAdapter<RankListInfo, BaseViewHolder> {

    private Context mContext;
    private List<RankListInfo> data;
    private TextView mTvOrder;

    public RankingAdapter(Context mContext, int layoutResId, @Nullable List<RankListInfo> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankListInfo item) {

        ImageloaderUtil.load(helper.getView(R.id.img_icon), item.getAvatar());
        helper.addOnClickListener(R.id.img_icon);
        helper.setText(R.id.tv_nick_name, item.getName());

        // Sex code 2 shows the hero value and hides the price text and the heart. Any other code
        // shows the charm value, the per-minute diamond cost and the heart. setGone(id, false)
        // hides a view and setGone(id, true) shows it.
        if (item.getSex() == 2) {
            helper.setText(R.id.tv_ranking_num, "豪气值:" + item.getHeroNum());//设置人气值
            helper.setGone(R.id.tv_diamond_num, false);
            helper.setGone(R.id.img_ranking_love, false);
        } else {
            helper.setText(R.id.tv_ranking_num, "魅力值:" + item.getCharmNum());//设置人气值
            helper.setText(R.id.tv_diamond_num, " " + item.getVideoChatCost() + "钻石/分钟");
            helper.setGone(R.id.tv_diamond_num, true);
            helper.setGone(R.id.img_ranking_love, true);
        }

        // The displayed rank is the row's layout position plus 3, so the first row (position 0)
        // shows 3 and position 4 shows 7.
        helper.setText(R.id.tv_order, "" + (helper.getLayoutPosition() + 3));//设置position

        if (item.isIsLike()) {
            ((ImageView) helper.getView(R.id.img_ranking_love)).setImageResource(R.drawable.img_ranking_nolove);//设置喜欢状态
        } else {
            ((ImageView) helper.getView(R.id.img_ranking_love)).setImageResource(R.drawable.img_ranking_love);//设置喜欢状态
        }
        helper.addOnClickListener(R.id.img_ranking_love);

    }
}
