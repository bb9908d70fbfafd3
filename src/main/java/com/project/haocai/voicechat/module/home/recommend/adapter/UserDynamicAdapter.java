/*
 * Binds another user's posts into list rows: avatar, name and text, then either an image grid of
 * one, two, three or four cells or a video cover. The mIsVip flag is set at construction and can
 * be changed later by a network lookup. It chooses, when a row is bound, between
 * ImageloaderUtil.load and loadTrans. It also decides, when a cell is tapped, whether the tap
 * opens the full-screen pager or video player or instead asks the server about the viewer's
 * account. That lookup, getUserAccountData, rewrites mIsVip and shows a dialog when the account is
 * still not VIP. convert, the click handlers and the network callback all share mIsVip and the
 * scratch list imgList.
 */
package com.project.haocai.voicechat.module.home.recommend.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：查看他人动态
 */
public class UserDynamicAdapter extends BaseQuickAdapter<DynamicListBean, BaseViewHolder> {
    /**
     * Scratch list shared by every row. It is cleared and refilled from the item's images on each
     * image bind and read only while that bind runs. The click handlers read item.getImages()
     * instead, so they never depend on what a later bind leaves here.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * The hosting activity. It launches VideoPlayActivity, builds the photo pager, carries the
     * network request and supplies the platform fragment manager for the dialog.
     */
    private UserDetailActivity mContext;
    /**
     * Read by convert to pick the binding style and again by each non-VIP click handler at tap
     * time, so a change made by getUserAccountData is seen by the next tap without rebinding.
     */
    private boolean mIsVip;
    /**
     * isVip only seeds mIsVip. The layout id and data list go straight to BaseQuickAdapter, which
     * calls convert once for each row it binds.
     */
    public UserDynamicAdapter(boolean isVip, UserDetailActivity context, int layoutResId, @Nullable List<DynamicListBean> data) {
        super(layoutResId, data);
        this.mContext = context;
        this.mIsVip = isVip;
    }

    /**
     * Called for every bind, including when a holder is reused for another item, so every visible
     * or clickable state a row needs is set again here.
     */
    @Override
    protected void convert(BaseViewHolder helper, final DynamicListBean item) {
        ImageloaderUtil.load(helper.getView(R.id.img_user_icon), item.getAvatar());
        helper.setText(R.id.tv_user_name, item.getUname());
        helper.setText(R.id.tv_publish_content, item.getTitle());
        // setGone(id, true) makes a view VISIBLE and false makes it GONE. All five containers are
        // hidden first so a reused holder shows nothing from its previous item; the branches below
        // reveal exactly one.
        helper.setGone(R.id.ll_img_one, false);
        helper.setGone(R.id.ll_img_two, false);
        helper.setGone(R.id.ll_img_three, false);
        helper.setGone(R.id.ll_img_four, false);
        helper.setGone(R.id.rl_video, false);

        // VIP path: images and video cover are loaded with plain load and taps act directly, with
        // no account lookup.
        if (mIsVip) {
            // Type 1 means images. Every other type value falls into the else branch and is
            // treated as a video, which needs item.getVideo() to be non-null.
            if (item.getType() == 1) {
                //类型为1表示为图片
                imgList.clear();
                // item.getImages() must be non-null here, since addAll and size() are called on it
                // directly.
                imgList.addAll(item.getImages());
                // The image count picks the layout. For example, 3 images reveal ll_img_three and
                // fill three cells. A count of 0 or above 6 matches no case, so the row keeps only
                // the avatar, name and text.
                switch (item.getImages().size()) {
                    case 1:
                        helper.setGone(R.id.ll_img_one, true);
                        ImageloaderUtil.load(helper.getView(R.id.img_one), imgList.get(0));
                        // Only the one-image case also registers img_one with the adapter's
                        // child-click ids before setting its own click listener.
                        helper.addOnClickListener(R.id.img_one);
                        helper.getView(R.id.img_one).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // showAllImg is true, so the pager receives the whole list and
                                // opens on the tapped cell's index.
                                showFullScreenImg(item.getImages(), 0, true);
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
                                showFullScreenImg(item.getImages(), 0, true);
                            }
                        });
                        helper.getView(R.id.img_two2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 1, true);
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
                                showFullScreenImg(item.getImages(), 0, true);
                            }
                        });
                        helper.getView(R.id.img_three2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 1, true);
                            }
                        });
                        helper.getView(R.id.img_three3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 2, true);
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
                                showFullScreenImg(item.getImages(), 0, true);
                            }
                        });
                        helper.getView(R.id.img_four2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 1, true);
                            }
                        });
                        helper.getView(R.id.img_four3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 2, true);
                            }
                        });
                        helper.getView(R.id.img_four4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 3, true);
                            }
                        });
                        break;
                    // Five images reuse the four-cell grid. Only images 0 to 3 appear in the row,
                    // but the pager gets all five, so tapping cell four opens at index 3 and
                    // swiping reaches index 4.
                    case 5:
                        helper.setGone(R.id.ll_img_four, true);
                        ImageloaderUtil.load(helper.getView(R.id.img_four1), imgList.get(0));
                        ImageloaderUtil.load(helper.getView(R.id.img_four2), imgList.get(1));
                        ImageloaderUtil.load(helper.getView(R.id.img_four3), imgList.get(2));
                        ImageloaderUtil.load(helper.getView(R.id.img_four4), imgList.get(3));
                        helper.getView(R.id.img_four1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 0, true);
                            }
                        });
                        helper.getView(R.id.img_four2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 1, true);
                            }
                        });
                        helper.getView(R.id.img_four3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 2, true);
                            }
                        });
                        helper.getView(R.id.img_four4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 3, true);
                            }
                        });
                        break;
                    // Six images also use the four-cell grid. Cells show indices 0 to 3, while
                    // indices 4 and 5 can only be reached by swiping in the pager.
                    case 6:
                        helper.setGone(R.id.ll_img_four, true);
                        ImageloaderUtil.load(helper.getView(R.id.img_four1), imgList.get(0));
                        ImageloaderUtil.load(helper.getView(R.id.img_four2), imgList.get(1));
                        ImageloaderUtil.load(helper.getView(R.id.img_four3), imgList.get(2));
                        ImageloaderUtil.load(helper.getView(R.id.img_four4), imgList.get(3));
                        helper.getView(R.id.img_four1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 0, true);
                            }
                        });
                        helper.getView(R.id.img_four2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 1, true);
                            }
                        });
                        helper.getView(R.id.img_four3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 2, true);
                            }
                        });
                        helper.getView(R.id.img_four4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullScreenImg(item.getImages(), 3, true);
                            }
                        });
                        break;
                }
            } else {
                // Video row: the cover view is shown with the first frame as its picture.
                helper.setGone(R.id.rl_video, true);
                ImageloaderUtil.load(helper.getView(R.id.img_video), item.getVideo().getFirstFrameUrl());
                helper.getView(R.id.img_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or null URL makes the tap do nothing. Otherwise the player
                        // receives the URL under the extra key video_path.
                        if (!TextUtils.isEmpty(item.getVideo().getUrl())) {
                            Intent intent = new Intent(mContext, VideoPlayActivity.class);
                            intent.putExtra("video_path", item.getVideo().getUrl());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // Non-VIP path: same layouts and image counts as above, but images load through
            // loadTrans and every tap first checks mIsVip.
            if (item.getType() == 1) {
                //类型为1表示为图片
                imgList.clear();
                imgList.addAll(item.getImages());
                switch (item.getImages().size()) {
                    case 1:
                        helper.setGone(R.id.ll_img_one, true);
                        // loadTrans instead of load is the only binding difference from the VIP
                        // branch.
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_one), imgList.get(0));
                        helper.addOnClickListener(R.id.img_one);
                        helper.getView(R.id.img_one).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // mIsVip is read at tap time, not bind time. While it is false,
                                // each tap sends a new account request. Once a successful lookup
                                // sets it to true, the next tap on this same row opens the pager
                                // even though the cell still shows the loadTrans image.
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 0, true);
                                }
                            }
                        });
                        break;
                    case 2:
                        helper.setGone(R.id.ll_img_two, true);
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_two1), imgList.get(0));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_two2), imgList.get(1));
                        helper.getView(R.id.img_two1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 0, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_two2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 1, true);
                                }
                            }
                        });
                        break;
                    case 3:
                        helper.setGone(R.id.ll_img_three, true);
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_three1), imgList.get(0));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_three2), imgList.get(1));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_three3), imgList.get(2));
                        helper.getView(R.id.img_three1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 0, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_three2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 1, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_three3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 2, true);
                                }
                            }
                        });
                        break;
                    // Four-image grid, as in the VIP branch, with each cell gated by the same
                    // tap-time mIsVip check.
                    case 4:
                        helper.setGone(R.id.ll_img_four, true);
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four1), imgList.get(0));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four2), imgList.get(1));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four3), imgList.get(2));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four4), imgList.get(3));
                        helper.getView(R.id.img_four1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 0, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 1, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 2, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 3, true);
                                }
                            }
                        });
                        break;
                    // Five images again fill only four cells. Once the viewer counts as VIP, the
                    // pager still receives all five images.
                    case 5:
                        helper.setGone(R.id.ll_img_four, true);
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four1), imgList.get(0));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four2), imgList.get(1));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four3), imgList.get(2));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four4), imgList.get(3));
                        helper.getView(R.id.img_four1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 0, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 1, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 2, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 3, true);
                                }
                            }
                        });
                        break;
                    // Six images follow the five-image rule: four cells here, with all six images
                    // in the pager.
                    case 6:
                        helper.setGone(R.id.ll_img_four, true);
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four1), imgList.get(0));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four2), imgList.get(1));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four3), imgList.get(2));
                        ImageloaderUtil.loadTrans(helper.getView(R.id.img_four4), imgList.get(3));
                        helper.getView(R.id.img_four1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 0, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 1, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 2, true);
                                }
                            }
                        });
                        helper.getView(R.id.img_four4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mIsVip) {
                                    getUserAccountData(item);
                                } else {
                                    showFullScreenImg(item.getImages(), 3, true);
                                }
                            }
                        });
                        break;
                }
            } else {
                // Non-VIP video row: the cover is loaded with loadTrans and the tap is gated like
                // the image cells.
                helper.setGone(R.id.rl_video, true);
                ImageloaderUtil.loadTrans(helper.getView(R.id.img_video), item.getVideo().getFirstFrameUrl());
                helper.getView(R.id.img_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mIsVip) {
                            // A tap while not VIP only starts the account lookup and does not open
                            // the player, even if the lookup turns mIsVip true.
                            getUserAccountData(item);
                        } else {
                            if (!TextUtils.isEmpty(item.getVideo().getUrl())) {
                                Intent intent = new Intent(mContext, VideoPlayActivity.class);
                                intent.putExtra("video_path", item.getVideo().getUrl());
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 全屏显示图片
     *
     * @param imgUrls    全屏显示的图片集合
     * @param showIndex  点击的图片下标
     * @param showAllImg 是否显示所有图片
     */
    private void showFullScreenImg(List<String> imgUrls, int showIndex, boolean showAllImg) {

        // A fresh local list, separate from the imgList field, so the pager receives its own list
        // on every call.
        ArrayList<String> imgList = new ArrayList<>();
        // Null or empty input leaves the list empty, and the pager is still built with it.
        if (imgUrls != null && imgUrls.size() != 0) {
            if (showAllImg) {
                imgList.addAll(imgUrls);
            } else {
                // With showAllImg false, only the first two URLs are kept. For example, 5 URLs
                // copy indices 0 and 1, then the loop breaks at i == 2. Every call in this class
                // passes true.
                for (int i = 0; i < imgUrls.size(); i++) {
                    if (i < 2) {
                        imgList.add(imgUrls.get(i).toString());
                    } else if (i == 2) {
                        break;
                    }
                }
            }
        }
        // The same list serves as both big and small URLs, saving is turned off, and the pager
        // starts at showIndex.
        new PhotoPagerConfig.Builder(mContext)
                .setBigImageUrls(imgList)
                .setSmallImageUrls(imgList)
                .setSavaImage(false)
                .setPosition(showIndex)//设置开始显示的图片index
                .setOpenDownAnimate(true)
                .build();
    }

    /**
     * 获取用户账户是否是VIp
     */
    private void getUserAccountData(final DynamicListBean item) {
        // The request sends one parameter, the post author's yunxinAccid, taken from the tapped
        // item.
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", item.getYunxinAccid());
        // The result arrives later through the callback, so the tap itself changes nothing; mIsVip
        // is updated only when the response comes back.
        NetRequestUtils.netRequest(mContext, params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // If the parse yields null, the method returns quietly: mIsVip stays as it was and
                // no dialog appears.
                UserAccountInfo userAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                if (userAccountInfo == null) {
                    return;
                }

                // isVip equal to 0 means not VIP. Every other value, including any positive
                // number, is taken as VIP.
                if (userAccountInfo.getIsVip() == 0) {
                    mIsVip = false;
                    MesaageDialogFragment fragment = new MesaageDialogFragment();
                    Bundle b = new Bundle();
                    // The dialog gets a fixed message saying only VIP users may view these private
                    // posts, plus a turnType of "1", both passed as fragment arguments.
                    b.putString("message", "她只允许VIP用户查看自己的私密动态");
                    b.putString("turnType", "1");
                    fragment.setArguments(b);
                    // The dialog is shown with the platform fragment manager and an empty tag, so
                    // each failed check shows a new dialog.
                    fragment.show(mContext.getFragmentManager(), "");
                } else {
                    // This sets the flag only. The tap that caused the lookup opens nothing; the
                    // next tap on an image opens the pager. This class calls no refresh, so rows
                    // already bound keep their loadTrans images until they are bound again.
                    mIsVip = true;
                }
            }

            // On failure nothing happens: mIsVip keeps its value, the user sees no message, and
            // the next tap sends the request again.
            @Override
            public void onFail(String errCode, String errorStr) {

            }
        });
    }
}
