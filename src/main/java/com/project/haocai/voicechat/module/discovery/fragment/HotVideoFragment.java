/*
 * Shows a vertically paged feed of free video posts in which only the selected page plays.
 * initView creates one looping IjkVideoView with its VideoController. initData then fetches page 1
 * through getRecList, and getImageData inflates one item view per post, installs the adapter and
 * posts the first startPlay. When a swipe settles on a new page, the single player is released,
 * moved into that page's container and restarted. Selecting the last page fetches the next page
 * through getDouyinListData, which re-inflates every item. The avatar and call buttons fetch
 * UserAccountInfo through getUserAccountData, then open a profile or start a video call.
 */
package com.project.haocai.voicechat.module.discovery.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.ArrayMap;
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
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.gcssloop.widget.RCImageView;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.discovery.adapter.VideoAdapter;
import com.project.haocai.voicechat.module.discovery.adapter.VideoController;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;
import com.project.haocai.voicechat.module.discovery.bean.VideoMessageEvent;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.support.view.VerticalViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds two parallel lists, mDynamicListInfoArrayList and mViews, where index i in each refers to
 * the same post, and mCurrentItem indexes both.
 */
public class HotVideoFragment extends BaseFragment implements View.OnClickListener {

    /* 刷新 */
    private static final String REFRESH = "2";
    /* 加载 */
    private static final String LOAD_MORE = "1";

    private View mView;
    /**
     * Post data, created in initData before the first request because every onSuccess appends to
     * it.
     */
    private List<DynamicListBean> mDynamicListInfoArrayList;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Page number sent to the server; a refresh sets it back to 1 and selecting the last item
     * increments it.
     */
    private int page = 1;

    /**
     * One inflated item view per post, handed to VideoAdapter as the pager's pages.
     */
    private List<View> mViews = new ArrayList<>();
    private VideoAdapter mVideoAdapter;
    private VerticalViewPager mVerticalViewpager;
    /**
     * The only player instance; startPlay detaches it from the previous page's container and adds
     * it to the current one.
     */
    private IjkVideoView mIjkVideoView;//播放视频控件
    private VideoController mVideoController;

    /**
     * These view fields are overwritten for every inflated item, so after a loop they point at the
     * last item's views; startPlay looks up mCover again for the page it plays.
     */
    private ImageView mCover;//封面
    private ImageView mYuyin;  //语音

    //当前播放
    private int mCurrentItem;

    //当前播放位置
    private int mPlayingPosition;

    /**
     * Starting page index, set to 0 in initView and applied to the pager in getImageData; inside
     * onPageSelected the parameter of the same name shadows this field.
     */
    private int position;
    private RCImageView mIvHead;
    private TextView mTvInfo;
    private TextView mTvTitle;
    private TextView mTvName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView is kept because initView finds the pager and refresh layout through it.
        mView = inflater.inflate(R.layout.fragment_hot_video, container, false);
        // Guarded because EventBus throws when the same subscriber is registered twice, and
        // onCreateView can run again for a retained fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return mView;
    }

    /**
     * Runs on the main thread because it touches player and controller views; both null checks
     * cover an event arriving before initView has created them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoMessageEvent msg) {
        if (mIjkVideoView != null) {
            mIjkVideoView.pause();
        }

        if (mVideoController != null) {
            mVideoController.setSelect(true);
        }

    }

    /**
     * Takes no arguments, so each instance starts at page 1 and item 0.
     */
    public static Fragment newInstance() {
        return new HotVideoFragment();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mVerticalViewpager = mView.findViewById(R.id.verticalviewpager);
        mSmartRefreshLayout = mView.findViewById(R.id.smart_refresh);
        // Both pull-to-refresh and load-more are switched off, so paging is driven by page
        // selection in getImageData rather than by this layout.
        mSmartRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        mSmartRefreshLayout.setEnableLoadMore(false);

        position = 0;
        //初始化当前播放下标
        mCurrentItem = position;
//初始化IjkVideoView，传入Activity
        mIjkVideoView = new IjkVideoView(getActivity());
        //设置让IjkVideoView循环播放
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .setLooping()
                .build();
        // Looping keeps the current video repeating until another page is selected and the player
        // is released.
        mIjkVideoView.setPlayerConfig(playerConfig);

//创建用于控制播放视图状态的控制器VideoController
        mVideoController = new VideoController(getActivity());

//设置控制器
        mIjkVideoView.setVideoController(mVideoController);

    }

    @Override
    public void setListener() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page goes back to 1 and the REFRESH tag makes onSuccess clear both lists before
                // the new data arrives.
                page = 1;
                getRecList(REFRESH);
                // Refresh finishes right away and does not wait for the response.
                mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void initData() {
        mDynamicListInfoArrayList = new ArrayList<>();
        // REFRESH clears both lists, so the first load starts from empty lists.
        getRecList(REFRESH);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    /**
     * Requests one page of posts, using the current value of page, and rebuilds the pager from the
     * whole list; tag only decides whether the old lists are cleared first.
     */
    private void getRecList(String tag) {
        Map<String, String> params = new ArrayMap<>();
        // An empty taId is sent, and type and chargeType are fixed, so the request always asks for
        // free video posts.
        params.put("taId", "");
        params.put("page", page + "");
        params.put("type", "video");
        params.put("chargeType", "free");

        NetRequestUtils.netRequest(getContext(), params, ApiConfig.ACTION_LIST, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Without this clear, a refresh would append page 1 after the old posts and
                // duplicate every view.
                if (REFRESH.equals(tag)) {
                    mDynamicListInfoArrayList.clear();
                    mViews.clear();
                }

                ArrayList<DynamicListBean> tmpList = DataAnalysisUtil.jsonToArrayList(result, DynamicListBean.class);
                mDynamicListInfoArrayList.addAll(tmpList);
                // Runs only on success; onFail does nothing, so a failed request leaves the pager
                // as it was.
                getImageData();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Inflates one page per post in mDynamicListInfoArrayList, builds a new VideoAdapter, selects
     * position, installs the page listener and posts the first startPlay.
     */
    public void getImageData() {
        for (DynamicListBean mDynamicListBean : mDynamicListInfoArrayList) {
            // Inflated with no parent because the adapter attaches each page to the pager itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_item, null);
            mCover = view.findViewById(R.id.cover_img);
            mYuyin = view.findViewById(R.id.img_yuyin);
            mIvHead = view.findViewById(R.id.iv_head);
            mTvInfo = view.findViewById(R.id.tv_info);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvName = view.findViewById(R.id.tv_name);
            // The post's first frame serves as the cover, and startPlay copies this drawable into
            // the controller thumb once it has loaded.
            Glide.with(getActivity()).load(mDynamicListBean.getVideo().getFirstFrameUrl()).into(mCover);

            ImageloaderUtil.load(mIvHead,mDynamicListBean.getAvatar());
            mTvName.setText(mDynamicListBean.getUname());
            mTvTitle.setText(mDynamicListBean.getTitle());
            // Age is shown with the 岁 suffix, for example 23 becomes "23岁".
            mTvInfo.setText(mDynamicListBean.getAge()+"岁");
            // The video-call button is shown only when the user flag equals 1; any other value
            // hides it.
            if (UserInfoManager.getIsShowVideoChat() == 1) {
                mYuyin.setVisibility(View.VISIBLE);
            } else {
                mYuyin.setVisibility(View.GONE);
            }

            mViews.add(view);

            // The click reads mCurrentItem rather than this loop's bean, so it acts on the
            // selected page, which is the page whose avatar can be tapped; type 1 means open the
            // profile.
            mIvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // singleClick drops rapid repeated taps so only one account request goes out.
                    if(!ViewClickUtil.singleClick()){
                        return;
                    }
                    //查看个人资料
                    getUserAccountData(mDynamicListInfoArrayList.get(mCurrentItem), 1);

                }
            });

            mYuyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!ViewClickUtil.singleClick()){
                        return;
                    }
                    // Microphone and camera must both be granted before the call path, type 2,
                    // runs.
                    PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA").callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            //视频通话
                            getUserAccountData(mDynamicListInfoArrayList.get(mCurrentItem), 2);
                        }

                        @Override
                        public void onDenied() {
                            // On denial a dialog offers to open the app's settings page; the
                            // cancel action does nothing.
                            EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
        }
        // A new adapter is created on every call, replacing any earlier one.
        mVideoAdapter = new VideoAdapter(mViews);
        mVerticalViewpager.setAdapter(mVideoAdapter);

        if (position != -1) {
            mVerticalViewpager.setCurrentItem(position);
        }

        // This setter keeps a single listener, so calling getImageData again replaces the listener
        // instead of adding a second one.
        mVerticalViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageSelected(int position) {
                // The player is paused as soon as a page is selected; it is swapped only when
                // scrolling goes idle.
                mCurrentItem = position;
                mIjkVideoView.pause();
                // Triggers when the last loaded post is selected: with 10 posts, selecting index 9
                // sets page to 2 and fetches it.
                if (mCurrentItem == mDynamicListInfoArrayList.size() - 1) {
                    ToastUtils.showShort("加载中，请稍后");
                    page++;
                    getDouyinListData();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mCurrentItem == 0) {
                    mSmartRefreshLayout.setEnableRefresh(false);
                } else {
                    mSmartRefreshLayout.setEnableRefresh(false);
                }
                // Skips the swap when the page the swipe settled on already holds the playing
                // video.
                if (mPlayingPosition == mCurrentItem) return;
                // The player is moved only once the scroll is idle, so it is never detached
                // partway through a swipe.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mIjkVideoView.release();
                    ViewParent parent = mIjkVideoView.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(mIjkVideoView);
                    }
                    startPlay();
                }
            }
        });

//监听加载完毕后调用
        mVerticalViewpager.post(new Runnable() {
            @Override
            public void run() {
                startPlay();
            }

        });
    }

    /**
     * Expects mCurrentItem to be a valid index in both mViews and mDynamicListInfoArrayList; an
     * empty mViews makes it do nothing.
     */
    private void startPlay() {
        if (mViews.size() != 0) {
            View view = mViews.get(mCurrentItem);
            FrameLayout playerContainer = view.findViewById(R.id.container);

            mCover = view.findViewById(R.id.cover_img);
            // Pairs with setSelect(true) in the event handler and in onResume.
            mVideoController.setSelect(false);
            // Skipped while Glide is still loading the cover, in which case the thumb keeps its
            // previous image.
            if (mCover != null && mCover.getDrawable() != null) {
                ImageView thumb = mVideoController.getThumb();
                thumb.setImageDrawable(mCover.getDrawable());
            }
//把mIjkVideoView添加到container中

            ViewGroup parent = (ViewGroup) mIjkVideoView.getParent();
            // Clears the old container, because Android throws when a view that still has a parent
            // is added to another ViewGroup.
            if (parent != null) {
                parent.removeAllViews();
}
            playerContainer.addView(mIjkVideoView);

//根据位置取出数据并设置视频 URL
            mIjkVideoView.setUrl(mDynamicListInfoArrayList.get(mCurrentItem).getVideo().getUrl());

//开始播放视频
            mIjkVideoView.setScreenScale(5);
            // Plays the URL of the post at mCurrentItem inside the container just filled.
            mIjkVideoView.start();
            // Records the playing page so that onPageScrollStateChanged can skip the swap when a
            // swipe settles back on it.
            mPlayingPosition = mCurrentItem;

        }
    }

    /**
     * Fetches the page already incremented in onPageSelected. An empty result only shows a toast
     * and page is not reduced, so if page 2 comes back empty, the next selection of the last item
     * requests page 3.
     */
    public void getDouyinListData() {
        Map<String, String> params = new ArrayMap<>();
        params.put("taId", "");
        params.put("page", page + "");
        params.put("type", "video");
        params.put("chargeType", "free");

        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.ACTION_LIST, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ArrayList<DynamicListBean> tmpList = DataAnalysisUtil.jsonToArrayList(result, DynamicListBean.class);
                if (tmpList.size() != 0) {
                    mDynamicListInfoArrayList.addAll(tmpList);
                    // Every item is re-inflated from the full list instead of only the new posts
                    // being added, so mViews stays index-aligned with the data.
                    mViews.clear();
                    for (DynamicListBean mDynamicListBean : mDynamicListInfoArrayList) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_item, null);
                        mCover = view.findViewById(R.id.cover_img);
                        mYuyin = view.findViewById(R.id.img_yuyin);
                        mIvHead = view.findViewById(R.id.iv_head);
                        mTvInfo = view.findViewById(R.id.tv_info);
                        mTvTitle = view.findViewById(R.id.tv_title);
                        mTvName = view.findViewById(R.id.tv_name);
                        Glide.with(getActivity()).load(mDynamicListBean.getVideo().getFirstFrameUrl()).into(mCover);

                        ImageloaderUtil.load(mIvHead,mDynamicListBean.getAvatar());
                        mTvName.setText(mDynamicListBean.getUname());
                        mTvTitle.setText(mDynamicListBean.getTitle());
                        mTvInfo.setText(mDynamicListBean.getAge()+"岁");
                        if (UserInfoManager.getIsShowVideoChat() == 1) {
                            mYuyin.setVisibility(View.VISIBLE);
                        } else {
                            mYuyin.setVisibility(View.GONE);
                        }




                        // Unlike the listeners in getImageData, these two have no singleClick
                        // gate.
                        mIvHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //查看个人资料
                                getUserAccountData(mDynamicListInfoArrayList.get(mCurrentItem), 1);

                            }
                        });

                        mYuyin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA").callback(new PermissionUtils.SimpleCallback() {
                                    @Override
                                    public void onGranted() {
                                        //视频通话
                                        getUserAccountData(mDynamicListInfoArrayList.get(mCurrentItem), 2);
                                    }

                                    @Override
                                    public void onDenied() {
                                        EasyAlertDialogHelper.createOkCancelDiolag(getActivity(), "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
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
                        mViews.add(view);
                    }
                    // Hands the rebuilt list to the existing adapter and notifies it so the
                    // pager's page count grows.
                    mVideoAdapter.setmViews(mViews);
                    mVideoAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort("无更多数据了");
                }

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses on every onPause; onResume only resets the controller's select state and does not
        // restart playback.
        mIjkVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoController != null) {
            mVideoController.setSelect(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before unregistering from EventBus.
        mIjkVideoView.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 视频聊天
     *
     * @param bean
     */
    private void outgoingCall(DynamicListBean bean) {
        // Reads mUserAccountInfo, which getUserAccountData sets just before calling this. When the
        // right is missing, a dialog shows the server's message and redirect type and no call is
        // placed.
        if (!mUserAccountInfo.isVideoChatRight()) {
            MesaageDialogFragment dialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getActivity().getFragmentManager(), "");
            return;

        }
        // The call goes to the post's yunxin account and is labelled with the poster's name.
        AVChatKit.outgoingCall(getActivity(), bean.getYunxinAccid(), bean.getUname(),
                2, 1);
    }

    /**
     * Holds the latest account response; each getUserAccountData success overwrites it.
     */
    private UserAccountInfo mUserAccountInfo;

    /**
     * Fetches account info for the post's yunxinAccid. Type 1 opens the poster's profile, type 2
     * starts a video call, and any other type only stores the result.
     */
    private void getUserAccountData(DynamicListBean mDynamicListBean, int type) {
        Map<String, String> params = new android.support.v4.util.ArrayMap<>();
        params.put("yunxinAccid", mDynamicListBean.getYunxinAccid());
        NetRequestUtils.netRequest(getActivity(), params, ApiConfig.UserAccountInfoUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String mResult) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(mResult, UserAccountInfo.class);
                // A response that cannot be parsed leaves mUserAccountInfo null and ends the flow
                // silently.
                if (mUserAccountInfo == null) return;
                if (type == 1) {
                    // isVip 0 blocks the profile view and shows a dialog with turnType "1"
                    // instead.
                    if (mUserAccountInfo.getIsVip() == 0) {
                        MesaageDialogFragment dialogFragment = new MesaageDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "只有VIP用户才能查看妹妹的资料呦");
                        bundle.putString("turnType", "1");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getActivity().getFragmentManager(), "");
                        return;
                    }

                    Bundle mBundle = new Bundle();
                    mBundle.putInt("userId", mDynamicListBean.getUid());
                    mBundle.putString("userName", mDynamicListBean.getUname());
                    mBundle.putString("userAccid", mDynamicListBean.getYunxinAccid());
                    // Sex 1 opens UserDetailActivity; any other value opens
                    // MaleUserDetailActivity.
                    if (mDynamicListBean.getSex() == 1) {
                        getBaseActivity().startActivity(UserDetailActivity.class, mBundle);
                    } else {
                        getBaseActivity().startActivity(MaleUserDetailActivity.class, mBundle);
                    }

                } else if (type == 2) {
                    outgoingCall(mDynamicListBean);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {

            }
        });
    }
}
