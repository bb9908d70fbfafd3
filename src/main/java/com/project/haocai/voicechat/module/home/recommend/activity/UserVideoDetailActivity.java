/*
 * Shows a vertically paged feed of user pages, each with avatar, name, age, level, status icon and
 * chat buttons, and plays one looping video inside whichever page the user settles on. The list
 * starts with the user passed in the extras, followed by the passed list; getImageData inflates
 * one page per entry, attaches the pager and posts the first startPlay. When paging stops on a
 * different page, the one shared IjkVideoView is released, detached and added to the new page's
 * container once that user's detail request returns the video URL. Selecting the last page asks
 * for the next page of users and appends new pages. Every chat button first fetches account info,
 * then branches on an action code.
 */
package com.project.haocai.voicechat.module.home.recommend.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserBaseInfo;
import com.sylavex.lib.bean.UserDetailInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.event.ShowInputEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.gcssloop.widget.RCImageView;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.adapter.VideoAdapter;
import com.project.haocai.voicechat.module.discovery.adapter.VideoController;
import com.project.haocai.voicechat.module.home.recommend.adapter.UserTagAdapter;
import com.project.haocai.voicechat.support.nimConfig.SessionHelper;
import com.project.haocai.voicechat.support.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserVideoDetailActivity extends BaseActivity implements View.OnClickListener {

    private VerticalViewPager mVerticalViewpager;
    private IjkVideoView mIjkVideoView;
    /**
     * Index of the page the player was last set up for. It is set when the detail request starts
     * and again after success. onPageScrollStateChanged compares it with mCurrentItem so it
     * doesn't reload a page that already has the player or a request pending.
     */
    private int mPlayingPosition;
    /**
     * These view fields are rebound for every page that is inflated, so afterwards they point at
     * the last page built. getUserDetailData rebinds mCover and mRvUserTag to the current page
     * before using them.
     */
    private ImageView mCover;
    private ImageView mTextChat, mYuyin, mVideoChat, mIvStatus;
    private RCImageView mIvHead;
    private TextView mTvName, mTvTitle, mTvAge, mTvUserLevel;
    private RecyclerView mRvUserTag;
    /**
     * Kept index-aligned with mViews: entry i is the user shown on page i. Both lists only grow
     * together, and mViews.get(mCurrentItem) and the button handlers depend on this.
     */
    private List<UserBaseInfo> mList = new ArrayList<>();
    private int position;
    /**
     * Index of the page currently selected in the pager. Button handlers read it at click time, so
     * each action targets the page on screen.
     */
    private int mCurrentItem;
    private VideoController mVideoController;
    /**
     * Page number of the most recent list request. It is copied from the extras and incremented
     * before each next-page request.
     */
    private int page = 1;
    /**
     * The value "rec" requests the recommended list; any other value sends type "near".
     */
    private String type;
    private VideoAdapter mVideoAdapter;
    private List<View> mViews = new ArrayList<>();
    private UserAccountInfo mUserAccountInfo;
    private boolean mIsVip = false;
    private UserDetailInfo mUserDetailInfo;
    private ImageView mIvBack;
    private UserTagAdapter mUserTagAdapter;
    /**
     * Backing list for the tag adapter. It is cleared and refilled on each successful detail load,
     * so it holds at most five tags.
     */
    private List<String> mUserTagsList = new ArrayList<>();
    /**
     * Computed once while the class stays loaded. Math.random()*9+1 lies in [1,10), so times
     * 100000 gives [100000,1000000) and the cast yields six digits; for example 0.5 gives 5.5,
     * which becomes "550000". The same string goes with every list request.
     */
    private static final String RANDOM_NUM = (int) ((Math.random() * 9 + 1) * 100000) + "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_detail);
        // On Lollipop and later, the layout extends under a transparent status bar, so the video
        // pages are drawn full screen beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            //根据上面设置是否对状态栏单独设置颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mVerticalViewpager = findViewById(R.id.verticalviewpager);
        mIvBack = findViewById(R.id.iv_back);

        // Without extras, mList stays empty and no pages are built.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            UserBaseInfo userBaseInfo = (UserBaseInfo) bundle.getSerializable("userBaseInfo");
            // The passed user goes first, so it becomes page 0, followed by every entry of the
            // passed list in order.
            mList.add(userBaseInfo);
            List<UserBaseInfo> urlList = (List<UserBaseInfo>) bundle.getSerializable("urllist");
            mList.addAll(urlList);
            // The pager always opens on the passed user, whatever position it had in the list.
            this.position = 0;
            this.type = bundle.getString("type");
            this.page = bundle.getInt("page");
        }

        mCurrentItem = position;

        // One player instance is created here and moved between pages, instead of one player per
        // page.
        mIjkVideoView = new IjkVideoView(this);
        // Looping makes the video restart when it reaches its end.
        PlayerConfig playerConfig = new PlayerConfig.Builder().setLooping().build();
        mIjkVideoView.setPlayerConfig(playerConfig);


        mVideoController = new VideoController(this);
        mIjkVideoView.setVideoController(mVideoController);
        // This must run after the player and controller exist, because the page listener and the
        // posted startPlay it installs use mIjkVideoView.
        getImageData();

    }

    @Override
    public void setListener() {
        // Only the back button uses this listener. Each page's buttons get their own anonymous
        // listeners when the page is built.
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Playback can't start before the detail request returns, because the video URL only comes
     * from that response.
     */
    private void startPlay() {
        getUserDetailData();

    }

    /**
     * Requests the detail of the user on mCurrentItem. On success it moves the shared player into
     * that page's container, starts the video URL from the response and fills the page's tag row.
     */
    private void getUserDetailData() {
        Map<String, String> map = new ArrayMap<>();
        map.put("id", mList.get(mCurrentItem).getId() + "");
        // item freezes the index at request time so the callback can spot a page change. Setting
        // mPlayingPosition now stops the scroll-state listener from sending a second request for
        // the same page while this one is pending.
        final int item = mCurrentItem;
        mPlayingPosition = item;
        NetRequestUtils.netRequest(this, map, ApiConfig.GetTaDetailUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                //请求期间已翻到别的页：停下时已为那一页重新请求
                if (item != mCurrentItem) {
                    return;
                }
                // Any exception from parsing or from view setup ends the callback silently,
                // leaving the page with its cover only.
                try {
                    mUserDetailInfo = DataAnalysisUtil.jsonToBean(result, UserDetailInfo.class);
                    if (mUserDetailInfo == null) {
                        return;
                    }
                    // The view is picked by the same index as the user in mList, which relies on
                    // the two lists staying aligned.
                    View pageView = mViews.get(mCurrentItem);
                    FrameLayout mFramelayout = pageView.findViewById(R.id.container);
                    mCover = pageView.findViewById(R.id.cover_img);
                    mRvUserTag = pageView.findViewById(R.id.rv_user_tag);
                    mVideoController.setSelect(false);
                    // Copies the page's cover drawable into the controller's thumbnail so both
                    // show the same image.
                    if (mCover != null && mCover.getDrawable() != null) {
                        mVideoController.getThumb().setImageDrawable(mCover.getDrawable());
                    }
                    // A view can only have one parent, and addView on a view that is already
                    // attached throws. The old container is therefore emptied first.
                    final ViewGroup parent = (ViewGroup) mIjkVideoView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                    mFramelayout.addView(mIjkVideoView);
                    mIjkVideoView.setScreenScale(5);
                    mIjkVideoView.setUrl(mUserDetailInfo.getVideoInfo().getUrl());
                    mIjkVideoView.start();
                    mPlayingPosition = mCurrentItem;
                    // A null or empty tag list hides the row entirely.
                    if (mUserDetailInfo.getTags() == null || mUserDetailInfo.getTags().size() == 0) {
                        mRvUserTag.setVisibility(View.GONE);
                    } else {
                        mUserTagsList.clear();
                        // Shows at most five tags. For example, 8 tags show the first five, and 3
                        // tags show all three.
                        if (mUserDetailInfo.getTags().size() > 5) {
                            for (int i = 0; i < 5; i++) {
                                mUserTagsList.add(mUserDetailInfo.getTags().get(i));
                            }
                        } else {
                            mUserTagsList.addAll(mUserDetailInfo.getTags());
                        }
                        mUserTagAdapter = new UserTagAdapter(R.layout.item_user_video_tag, mUserTagsList);
                        mRvUserTag.setLayoutManager(new LinearLayoutManager(UserVideoDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        mRvUserTag.setAdapter(mUserTagAdapter);
                    }
                } catch (Exception e) {
                    return;
                }
            }

            // Nothing happens on failure. mPlayingPosition already equals this index, so the
            // scroll listener doesn't retry until the user settles on another page.
            @Override
            public void onFail(String code, String err) {
            }
        });
    }


    /**
     * Pauses the shared player and hides the controller's play icon while the activity is not in
     * front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mIjkVideoView.pause();
        if (mVideoController != null) {
            mVideoController.getIvPlay().setVisibility(View.GONE);
        }
    }

    /**
     * Resumes the shared player and resets the controller's selected state when the activity
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIjkVideoView.resume();
        if (mVideoController != null) {
            mVideoController.setSelect(false);
        }
    }

    /**
     * Releases the player when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIjkVideoView.release();
    }

    /**
     * Inflates and binds one page per mList entry, gives the pages to the pager, installs the
     * page-change logic and schedules the first playback.
     */
    public void getImageData() {
        for (int i = 0; i < mList.size(); i++) {
            // The page is inflated with a null parent; the adapter receives the view through
            // mViews.
            View pageView = LayoutInflater.from(this).inflate(R.layout.view_user_video_detail_item, null);
            mCover = pageView.findViewById(R.id.cover_img);
            mTextChat = pageView.findViewById(R.id.iv_text_chat);
            mYuyin = pageView.findViewById(R.id.iv_voice_chat);
            mVideoChat = pageView.findViewById(R.id.iv_video_chat);
            mIvHead = pageView.findViewById(R.id.rl_user_icon);
            mIvStatus = pageView.findViewById(R.id.img_app_status);
            mTvTitle = pageView.findViewById(R.id.tv_title);
            mTvName = pageView.findViewById(R.id.tv_user_name);
            mTvAge = pageView.findViewById(R.id.tv_age);
            mTvUserLevel = pageView.findViewById(R.id.tv_user_level);
            mRvUserTag = pageView.findViewById(R.id.rv_user_tag);

            // The cover always gets the same background drawable, not a per-user image.
            Glide.with(this).load(R.drawable.img_user_video_detail_bg).into(mCover);
            ImageloaderUtil.load(mIvHead, mList.get(i).getAvatar());
            mTvName.setText(mList.get(i).getName());
            mTvTitle.setText(mList.get(i).getShortDesc());
            // The age is prefixed with two spaces.
            mTvAge.setText("  " + mList.get(i).getAge());
            mTvUserLevel.setText("Lv." + mList.get(i).getLevel());
            // Picks the status drawable: 3 gives the offline image, 2 the busy image, and any
            // other value the online image.
            if (mList.get(i).getAppStatus() == 3) {
                mIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.img_user_recommend_offline));

            } else if (mList.get(i).getAppStatus() == 2) {
                mIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.img_user_recommend_busy));
            } else {
                mIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.img_user_recommend_online));
            }
            // The video chat button is visible only when the flag equals 1.
            if (UserInfoManager.getIsShowVideoChat() == 1) {
                mVideoChat.setVisibility(View.VISIBLE);
            } else {
                mVideoChat.setVisibility(View.GONE);
            }

            // The handlers look up mList.get(mCurrentItem) when clicked rather than capturing i;
            // only the visible page can be tapped, so the two match. Action codes: 1 opens the
            // profile, 2 a video call, 4 a voice call, 5 a text chat.
            mIvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUserAccountData(mList.get(mCurrentItem), 1);
                }
            });
            mYuyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Voice chat needs the microphone permission. If it is denied, a dialog offers
                    // to open the app's settings page.
                    PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).
                            callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    getUserAccountData(mList.get(mCurrentItem), 4);
                                }

                                @Override
                                public void onDenied() {
                                    EasyAlertDialogHelper.createOkCancelDiolag(UserVideoDetailActivity.this, "提示",
                                            "App需要访问麦克风权限才能正常使用",
                                            "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                                @Override
                                                public void doCancelAction() {

                                                }

                                                @Override
                                                public void doOkAction() {
                                                    PermissionUtils.launchAppDetailsSettings();
                                                }
                                            }).show();
                                }
                            }).request();
                }
            });
            mVideoChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video chat needs both the microphone and camera permissions before the
                    // account lookup runs.
                    PermissionUtils.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).
                            callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    getUserAccountData(mList.get(mCurrentItem), 2);
                                }

                                @Override
                                public void onDenied() {
                                    EasyAlertDialogHelper.createOkCancelDiolag(UserVideoDetailActivity.this, "提示",
                                            "App需要访问麦克风和相机权限才能正常使用",
                                            "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                                @Override
                                                public void doCancelAction() {

                                                }

                                                @Override
                                                public void doOkAction() {
                                                    PermissionUtils.launchAppDetailsSettings();
                                                }
                                            }).show();
                                }
                            }).request();
                }
            });
            mTextChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUserAccountData(mList.get(mCurrentItem), 5);
                }
            });
            // Appended in the same order as mList, which keeps page index and user index aligned.
            mViews.add(pageView);
        }

        mVideoAdapter = new VideoAdapter(mViews);

        mVerticalViewpager.setAdapter(mVideoAdapter);

        // position is 0 here, so the pager begins on the first page.
        if (position != -1) {
            mVerticalViewpager.setCurrentItem(position);
        }

        mVerticalViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageSelected(int position) {
                // The player is paused at once, but it stays inside the old page until scrolling
                // stops and onPageScrollStateChanged moves it.
                mCurrentItem = position;
                mIjkVideoView.pause();

                // Reaching the last page requests more. For example, with page 1 from the extras
                // and 4 entries, selecting index 3 sends page 2. If no pages get added, selecting
                // it again sends page 3.
                if (mCurrentItem == mList.size() - 1) {
                    ToastUtils.showShort("加载中，请稍后");
                    page++;
                    getDouyinListData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Does nothing when the settled page already holds the player, for example after a
                // swipe that springs back.
                if (mPlayingPosition == mCurrentItem) return;
                // Reloads only once scrolling is idle, so pages passed over mid-drag never start a
                // request.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Frees the old stream and detaches the view before startPlay adds it to the
                    // new page.
                    mIjkVideoView.release();
                    ViewParent parent = mIjkVideoView.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(mIjkVideoView);
                    }
                    startPlay();
                }
            }
        });
        // Defers the first playback to a later pass of the main thread's message queue instead of
        // starting it inside initView.
        mVerticalViewpager.post(new Runnable() {

            @Override
            public void run() {
                startPlay();
            }
        });

    }

    /**
     * Requests the next page of users with type, page, the fixed random number and styleNo "1".
     * The two branches differ only in the type value.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void getDouyinListData() {
        Map<String, String> map = new android.util.ArrayMap<>();
        if (type.equals("rec")) {
            map.put("type", "rec");
            map.put("page", page + "");
            map.put("randomNum", RANDOM_NUM);
            map.put("styleNo", "1");
        } else {
            map.put("type", "near");
            map.put("page", page + "");
            map.put("randomNum", RANDOM_NUM);
            map.put("styleNo", "1");
        }
        NetRequestUtils.netRequest(this, map, ApiConfig.GetTaListUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Parses the response into a list of users.
                ArrayList<UserBaseInfo> userBaseInfoList = DataAnalysisUtil.jsonToArrayList(result, UserBaseInfo.class);
                // An empty result only shows a toast, and page stays incremented.
                if (userBaseInfoList.size() != 0) {
                    for (UserBaseInfo userBaseInfo : userBaseInfoList) {
                        // Only entries whose detail page type is 2 become pages, so a non-empty
                        // response can still add no pages.
                        if (userBaseInfo.getDetailPageType() == 2) {
                            View pageView = LayoutInflater.from(UserVideoDetailActivity.this).inflate(R.layout.view_user_video_detail_item, null);
                            mCover = pageView.findViewById(R.id.cover_img);
                            mTextChat = pageView.findViewById(R.id.iv_text_chat);
                            mYuyin = pageView.findViewById(R.id.iv_voice_chat);
                            mVideoChat = pageView.findViewById(R.id.iv_video_chat);
                            mIvHead = pageView.findViewById(R.id.rl_user_icon);
                            mIvStatus = pageView.findViewById(R.id.img_app_status);
                            mTvTitle = pageView.findViewById(R.id.tv_title);
                            mTvName = pageView.findViewById(R.id.tv_user_name);
                            mTvAge = pageView.findViewById(R.id.tv_age);
                            mTvUserLevel = pageView.findViewById(R.id.tv_user_level);
                            mRvUserTag = pageView.findViewById(R.id.rv_user_tag);

                            // Binds the new page exactly as getImageData does, with handlers that
                            // read mCurrentItem at click time.
                            ImageloaderUtil.load(mIvHead, userBaseInfo.getAvatar());
                            Glide.with(UserVideoDetailActivity.this).load(R.drawable.img_user_video_detail_bg).into(mCover);
                            mTvName.setText(userBaseInfo.getName());
                            mTvTitle.setText(userBaseInfo.getShortDesc());
                            mTvAge.setText("  " + userBaseInfo.getAge());
                            mTvUserLevel.setText("Lv." + userBaseInfo.getLevel());
                            if (userBaseInfo.getAppStatus() == 3) {
                                mIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.img_user_recommend_offline));

                            } else if (userBaseInfo.getAppStatus() == 2) {
                                mIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.img_user_recommend_busy));
                            } else {
                                mIvStatus.setImageDrawable(getResources().getDrawable(R.drawable.img_user_recommend_online));
                            }
                            if (UserInfoManager.getIsShowVideoChat() == 1) {
                                mVideoChat.setVisibility(View.VISIBLE);
                            } else {
                                mVideoChat.setVisibility(View.GONE);
                            }

                            mIvHead.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getUserAccountData(mList.get(mCurrentItem), 1);
                                }
                            });
                            mYuyin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).
                                            callback(new PermissionUtils.SimpleCallback() {
                                                @Override
                                                public void onGranted() {
                                                    getUserAccountData(mList.get(mCurrentItem), 4);
                                                }

                                                @Override
                                                public void onDenied() {
                                                    EasyAlertDialogHelper.createOkCancelDiolag(UserVideoDetailActivity.this, "提示",
                                                            "App需要访问麦克风权限才能正常使用",
                                                            "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                                                @Override
                                                                public void doCancelAction() {

                                                                }

                                                                @Override
                                                                public void doOkAction() {
                                                                    PermissionUtils.launchAppDetailsSettings();
                                                                }
                                                            }).show();
                                                }
                                            }).request();
                                }
                            });
                            mVideoChat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionUtils.permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).
                                            callback(new PermissionUtils.SimpleCallback() {
                                                @Override
                                                public void onGranted() {
                                                    getUserAccountData(mList.get(mCurrentItem), 2);
                                                }

                                                @Override
                                                public void onDenied() {
                                                    EasyAlertDialogHelper.createOkCancelDiolag(UserVideoDetailActivity.this, "提示",
                                                            "App需要访问麦克风和相机权限才能正常使用",
                                                            "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                                                @Override
                                                                public void doCancelAction() {

                                                                }

                                                                @Override
                                                                public void doOkAction() {
                                                                    PermissionUtils.launchAppDetailsSettings();
                                                                }
                                                            }).show();
                                                }
                                            }).request();

                                }
                            });
                            mTextChat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getUserAccountData(mList.get(mCurrentItem), 5);
                                }
                            });
                            // The view and the user are appended together to keep the two lists
                            // index-aligned.
                            mViews.add(pageView);
                            mList.add(userBaseInfo);

                        }
                    }
                    // The adapter receives the grown list, then is notified, so the pager sees the
                    // new page count.
                    mVideoAdapter.setmViews(mViews);
                    mVideoAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort("无更多数据了");
                }

            }

            // Nothing happens on failure. page stays incremented, so the next request asks for the
            // following page.
            @Override
            public void onFail(String code, String err) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 发起语音通话
     */
    private void outgoingCallVoice(UserBaseInfo userBaseInfo) {
        // Reads mUserAccountInfo stored by getUserAccountData just before. Without the voice
        // right, it shows a dialog with the server's message and redirect value as a string and
        // places no call.
        if (!mUserAccountInfo.isVoiceChatRight()) {
            MesaageDialogFragment mDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVoiceChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVoiceChatRightRedirect() + "");
            mDialogFragment.setArguments(bundle);
            mDialogFragment.show(getFragmentManager(), "");
            return;
        }
        // Differs from the video call only in its fourth argument: 1 here, 2 there.
        AVChatKit.outgoingCall(this, userBaseInfo.getYunxinAccid(), userBaseInfo.getName(), 1, 1);
    }

    /**
     * 发起视频通话
     */
    private void outgoingCallVideo(UserBaseInfo userBaseInfo) {
        // Same check as the voice call, using the video fields. Without the video right, a dialog
        // is shown instead of a call.
        if (!mUserAccountInfo.isVideoChatRight()) {
            MesaageDialogFragment mDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
            mDialogFragment.setArguments(bundle);
            mDialogFragment.show(getFragmentManager(), "");
            return;
        }
        AVChatKit.outgoingCall(this, userBaseInfo.getYunxinAccid(), userBaseInfo.getName(), 2, 1);
    }

    /**
     * Requests account info keyed by the target's yunxinAccid, stores it in mUserAccountInfo, then
     * acts by type: 1 profile, 2 video call, 4 voice call, 5 text session, 3 VIP check. Any other
     * value only stores the info, a null parse stops here, and failures do nothing.
     */
    private void getUserAccountData(UserBaseInfo mUserBaseInfo, int type) {

        Map<String, String> workParams = new ArrayMap<>();
        workParams.put("yunxinAccid", mUserBaseInfo.getYunxinAccid());

        NetRequestUtils.netRequest(this, workParams, ApiConfig.UserAccountInfoUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                if (mUserAccountInfo == null) {
                    return;
                }

                if (type == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", mUserBaseInfo.getId());
                    bundle.putString("userName", mUserBaseInfo.getName());
                    bundle.putString("userAccid", mUserBaseInfo.getYunxinAccid());
                    // A sex value of 1 opens UserDetailActivity; any other value opens
                    // MaleUserDetailActivity. Both get the same id, name and accid bundle.
                    if (mUserBaseInfo.getSex() == 1) {
                        startActivity(UserDetailActivity.class, bundle);
                    } else {
                        startActivity(MaleUserDetailActivity.class, bundle);
                    }
                } else if (type == 2) {
                    outgoingCallVideo(mUserBaseInfo);
                } else if (type == 4) {
                    outgoingCallVoice(mUserBaseInfo);
                } else if (type == 5) {

                    // Posted as a sticky event, so a subscriber that registers later, such as one
                    // in the session screen, still receives it. The chatting name is recorded
                    // before the session starts.
                    EventBus.getDefault().postSticky(new ShowInputEvent(false));
                    UserInfoManager.setIsChattingName(mUserBaseInfo.getName());
                    SessionHelper.startP2PSession(UserVideoDetailActivity.this, mUserBaseInfo.getYunxinAccid());

                } else if (type == 3) {
                    // An isVip of 0 clears mIsVip and shows a dialog with turnType "1"; any other
                    // value sets mIsVip.
                    if (mUserAccountInfo.getIsVip() == 0) {
                        mIsVip = false;
                        MesaageDialogFragment mDialogFragment = new MesaageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "她只允许VIP用户查看自己的私密视频");
                        bundle.putString("turnType", "1");
                        mDialogFragment.setArguments(bundle);
                        mDialogFragment.show(getFragmentManager(), "");
                    } else {
                        mIsVip = true;
                    }
                }
            }

            @Override
            public void onFail(String code, String err) {

            }
        });
    }
}
