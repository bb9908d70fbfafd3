/*
 * Binds each tribe post row with the avatar, author name and text, a flexbox of tag views inflated
 * one per tag, and a nested vertical list of comments shown as "name：content" lines. Rows are
 * recycled, so every bind clears the old tag views and installs a new comment adapter built from
 * the row's own item.
 */
package com.project.haocai.voicechat.module.audit.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.audit.bean.DynamicsListInfo;

import java.util.List;

/**
 * 部落动态列表（带标签和评论）
 */
public class DynamicsAdapter extends BaseQuickAdapter<DynamicsListInfo, BaseViewHolder> {
    /**
     * Used to inflate tag views and to build the nested layout manager; the base adapter itself
     * receives only the layout id and the data.
     */
    private Context mContext;

    public DynamicsAdapter(Context context, int layoutResId, @Nullable List<DynamicsListInfo> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicsListInfo item) {
        ImageloaderUtil.load(helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.tv_user_name, item.getName());
        helper.setText(R.id.tv_publish_content, item.getContent());

        FlexboxLayout flexboxLayout = helper.getView(R.id.flexbox_tags);
        // A recycled row still holds the previous item's tag views, so they are removed first;
        // without this, tags from earlier items would pile up.
        flexboxLayout.removeAllViews();
        for (String tag : item.getTags()) {
            // Inflating with the flexbox as parent but attachToRoot false applies the tag layout's
            // params, and addView then attaches the view.
            TextView tvTag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_audit_tag, flexboxLayout, false);
            tvTag.setText(tag);
            flexboxLayout.addView(tvTag);
        }

        RecyclerView rvComment = helper.getView(R.id.rv_comment);
        // A fresh layout manager and adapter are set on every bind, so the nested list shows
        // exactly this item's comments even in a reused row.
        rvComment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvComment.setAdapter(new BaseQuickAdapter<DynamicsListInfo.CommentsBean, BaseViewHolder>(R.layout.item_audit_comment, item.getComments()) {
            @Override
            protected void convert(BaseViewHolder helper, DynamicsListInfo.CommentsBean comment) {
                // For example, name "A" and content "hi" display as "A：hi", joined with a
                // full-width colon.
                helper.setText(R.id.tv_comment, comment.getName() + "：" + comment.getContent());
            }
        });
    }
}
