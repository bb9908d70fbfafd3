/*
 * Binds a user's posts into a list built on BaseQuickAdapter, one row per DynamicListBean. For
 * each row, convert shows the title text if present, shows a year label on the first row only, and
 * shows the day and month cut from the created-time string. It then picks one media layout: for
 * type 1 one of four image grids sized by the image count, otherwise a video cover. Image taps go
 * through showFullScreenImg, which opens a photo pager at the tapped index, and video taps hand
 * the video URL to PictureSelector's player. Both paths cast the stored context to Activity, so
 * the adapter must be built with an Activity.
 */
package com.project.haocai.voicechat.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.luck.picture.lib.PictureSelector;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {

    /**
     * Cast to Activity when launching the photo pager and the video player.
     */
    private Context mContext;
    /**
     * Scratch copy of the current item's images, cleared and refilled on every bind and shared by
     * all rows; the click listeners read item.getImages() instead, which stays tied to their own
     * row.
     */
    private List<String> imgList = new ArrayList<>();
    private List<DynamicListBean> data;
    private NineGridImageView mNineGridView;

    public MyDynamicAdapter(Context context, int layoutResId, @Nullable List<DynamicListBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DynamicListBean item) {

        // The content text view is shown only for a non-empty title; in BaseQuickAdapter
        // setGone(id, true) makes a view visible and false makes it gone.
        if (!TextUtils.isEmpty(item.getTitle()) && !item.getTitle().equals("") && item.getTitle() != null) {
            helper.setGone(R.id.tv_content, true);
            helper.setText(R.id.tv_content, item.getTitle());
        } else {
            helper.setGone(R.id.tv_content, false);
        }

        // Only the row at layout position 0 shows a year label, taken from the first four
        // characters of createdTime with the year suffix appended.
        if (helper.getLayoutPosition() == 0) {
            helper.setGone(R.id.tv_years, true);
            helper.setText(R.id.tv_years, item.getCreatedTime().substring(0, 4) + "年");
        } else {
            helper.setGone(R.id.tv_years, false);
        }

        // Day and month are cut by fixed offsets, so createdTime must hold at least 10 characters
        // in a YYYY-MM-DD layout: characters 8-9 give the day and 5-6 the month, and a shorter
        // string throws StringIndexOutOfBoundsException.
        helper.setText(R.id.tv_data, item.getCreatedTime().substring(8, 10));
        helper.setText(R.id.tv_mounth, item.getCreatedTime().substring(5, 7) + "月");

        // All media containers are hidden first because rows are recycled; the branch below
        // reveals exactly one, or none when a type-1 post has an image count outside 1 to 4.
        helper.setGone(R.id.ll_img_one, false);
        helper.setGone(R.id.ll_img_two, false);
        helper.setGone(R.id.ll_img_three, false);
        helper.setGone(R.id.ll_img_four, false);
        helper.setGone(R.id.rl_video, false);

        // Type 1 is treated as an image post; any other type takes the video branch and needs a
        // non-null video object.
        if (item.getType() == 1) {
            imgList.clear();
            imgList.addAll(item.getImages());
            // The image count selects the grid, and each ImageView gets a listener that opens the
            // pager at its own index, e.g. the second picture in the three-image grid passes 1.
            switch (item.getImages().size()) {
                case 1:
                    helper.setGone(R.id.ll_img_one, true);
                    ImageloaderUtil.load(helper.getView(R.id.img_one), imgList.get(0));
                    helper.addOnClickListener(R.id.img_one);
                    helper.getView(R.id.img_one).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 0);
                        }
                    });

                    break;
                case 2:
                    helper.setGone(R.id.ll_img_two, true);
                    ImageloaderUtil.load(helper.getView(R.id.img_two1), imgList.get(0));
                    ImageloaderUtil.load(helper.getView(R.id.img_two2), imgList.get(1));
                    helper.getView(R.id.img_two1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 0);
                        }
                    });
                    helper.getView(R.id.img_two2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 1);
                        }
                    });
                    break;
                case 3:
                    helper.setGone(R.id.ll_img_three, true);
                    ImageloaderUtil.load(helper.getView(R.id.img_three1), imgList.get(0));
                    ImageloaderUtil.load(helper.getView(R.id.img_three2), imgList.get(1));
                    ImageloaderUtil.load(helper.getView(R.id.img_three3), imgList.get(2));
                    helper.getView(R.id.img_three1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 0);
                        }
                    });
                    helper.getView(R.id.img_three2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 1);
                        }
                    });
                    helper.getView(R.id.img_three3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 2);
                        }
                    });
                    break;
                case 4:
                    helper.setGone(R.id.ll_img_four, true);
                    ImageloaderUtil.load(helper.getView(R.id.img_four1), imgList.get(0));
                    ImageloaderUtil.load(helper.getView(R.id.img_four2), imgList.get(1));
                    ImageloaderUtil.load(helper.getView(R.id.img_four3), imgList.get(2));
                    ImageloaderUtil.load(helper.getView(R.id.img_four4), imgList.get(3));
                    helper.getView(R.id.img_four1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 0);
                        }
                    });
                    helper.getView(R.id.img_four2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 1);
                        }
                    });
                    helper.getView(R.id.img_four3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 2);
                        }
                    });
                    helper.getView(R.id.img_four4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFullScreenImg(item.getImages(), 3);
                        }
                    });
                    break;
            }
        } else {
            // Shows the video cover from its first-frame URL; tapping it plays the full video URL
            // through PictureSelector.
            helper.setGone(R.id.rl_video, true);
            ImageloaderUtil.load(helper.getView(R.id.img_video), item.getVideo().getFirstFrameUrl());
            helper.getView(R.id.img_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureSelector.create((Activity) mContext).externalPictureVideo(item.getVideo().getUrl());
                }
            });
        }
    }

    /**
     * Copies the given URL list into a new ArrayList and uses it as both the large and the small
     * image source, with saving turned off and the pager starting at index i.
     */
    private void showFullScreenImg(List<String> imgList, int i) {
        ArrayList<String> imgs = new ArrayList<>();
        imgs.addAll(imgList);
        new PhotoPagerConfig.Builder((Activity) mContext)
                .setBigImageUrls(imgs)
                .setSmallImageUrls(imgs)
                .setSavaImage(false)
                .setPosition(i)
                .setOpenDownAnimate(true)
                .build();
    }
}
