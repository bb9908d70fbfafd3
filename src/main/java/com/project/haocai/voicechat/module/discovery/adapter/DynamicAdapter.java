/*
 * Binds discovery feed rows from DynamicListBean: the author, text, time, like count and icon,
 * plus either a row of images (type 1) or a video cover. Taps on the avatar, like and comment
 * areas are registered as child clicks for the host to handle through the base adapter's listener.
 * A tap on a video cover is handled here: the adapter collects every video post in the list and
 * opens VerticalVideoActivity at the tapped one.
 */
package com.project.haocai.voicechat.module.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.discovery.activity.VerticalVideoActivity;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发现-动态列表
 */
public class DynamicAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {
    private Context mContext;
    /**
     * The same list reference the base adapter was given. It is kept so the video click can scan
     * all current rows, including later changes made to that list.
     */
    private List<DynamicListBean> mList;

    public DynamicAdapter(Context context, int layoutResId, @Nullable List<DynamicListBean> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.mList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicListBean item) {
        ImageloaderUtil.load(helper.getView(R.id.img_icon), item.getAvatar());
        helper.setText(R.id.tv_user_name, item.getUname());
        helper.setText(R.id.tv_publish_content, item.getTitle());
        // A null creation time is shown as empty text.
        helper.setText(R.id.tv_publish_time, item.getCreatedTime() == null ? "" : item.getCreatedTime());
        helper.setText(R.id.tv_like_num, item.getZanNum());
        helper.setImageResource(R.id.img_like, "1".equals(item.getIsZan()) ? R.drawable.img_dynamic_liked : R.drawable.img_dynamic_like);
        // These ids only report clicks; the host attaches the actual handlers.
        helper.addOnClickListener(R.id.img_icon);
        helper.addOnClickListener(R.id.ll_like);
        helper.addOnClickListener(R.id.ll_comments);

        LinearLayout llImages = helper.getView(R.id.ll_images);
        // Rows are recycled, so old images are removed and the video block is hidden first. This
        // keeps a row from showing the previous item's media.
        llImages.removeAllViews();
        helper.setGone(R.id.rl_video, false);
        if (item.getType() == 1) {
            //类型为1表示为图片
            if (item.getImages() != null) {
                for (String url : item.getImages()) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each thumbnail is a square of dynamic_image_size with a right margin of one
                    // twentieth of that size; for example, 200 px gives a 10 px gap.
                    int size = mContext.getResources().getDimensionPixelSize(R.dimen.dynamic_image_size);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.rightMargin = size / 20;
                    llImages.addView(imageView, params);
                    ImageloaderUtil.load(imageView, url);
                }
            }
        } else if (item.getVideo() != null) {
            helper.setGone(R.id.rl_video, true);
            ImageloaderUtil.load(helper.getView(R.id.img_video), item.getVideo().getFirstFrameUrl());
            helper.getView(R.id.img_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //竖屏翻看列表中的视频
                    ArrayList<DynamicListBean> videoList = new ArrayList<>();
                    // This filter matches the branch that shows the cover, so the tapped item is
                    // normally found and indexOf gives its rank among video posts. For example,
                    // with video posts at rows 1 and 4, tapping row 4 gives position 1.
                    for (DynamicListBean bean : mList) {
                        if (bean.getType() != 1 && bean.getVideo() != null) {
                            videoList.add(bean);
                        }
                    }
                    Intent intent = new Intent(mContext, VerticalVideoActivity.class);
                    // The list is passed as a Serializable ArrayList extra under "urllist", and
                    // the starting index under "position".
                    intent.putExtra("urllist", videoList);
                    intent.putExtra("position", videoList.indexOf(item));
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
