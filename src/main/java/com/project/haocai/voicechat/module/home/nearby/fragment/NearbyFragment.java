/*
 * Shows a paged list of nearby users under a banner header, with pull-to-refresh and load-more,
 * and lets the user open a profile, start a chat or video call, or use a floating action menu of
 * one-key actions. Paging state lives in page and mUserBaseInfoList: getUserInfoData fills them,
 * and the adapter and click handlers read them by position. Chat and call clicks first fetch the
 * target's account rights into mUserAccountInfo, then branch on them. The floating buttons appear
 * only for anchors when video chat is enabled, and their child buttons expand and collapse by
 * animating a circle radius.
 */
package com.project.haocai.voicechat.module.home.nearby.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserBaseInfo;
import com.sylavex.lib.dialogFragment.GiftsDialogFragment;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.dialogFragment.OneKeyMatchDialogFragment;
import com.sylavex.lib.event.NimMessageEvent;
import com.sylavex.lib.event.ShowInputEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.home.nearby.adapter.NearbyAdapter;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.ShowMatchResultActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserVideoDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.bean.BannerInfo;
import com.project.haocai.voicechat.module.home.recommend.bean.OneKeyMatchInfo;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeySayHiDialogFragment;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeySendPictureDialogFragment;
import com.project.haocai.voicechat.module.mine.bean.MineUserInfo;
import com.project.haocai.voicechat.support.nimConfig.SessionHelper;
import com.project.haocai.voicechat.support.utils.AlertAddUtil;
import com.project.haocai.voicechat.support.view.BannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyFragment extends BaseFragment {

    /**
     * Fixed once per class load and sent with every list request. The value is a six-digit number
     * from 100000 to 999999; for example, Math.random() returning 0.5 gives (4.5 + 1) * 100000 =
     * 550000.
     */
    private static final String RANDOM_NUM = "" + (int) ((Math.random() * 9 + 1) * 100000);
    private View mView;
    private RecyclerView mRvNearby;
    /**
     * Backing list shared with mNearbyAdapter. It is mutated in place and never reassigned, so the
     * adapter keeps seeing the same instance; click handlers index into it by adapter position.
     */
    private List<UserBaseInfo> mUserBaseInfoList = new ArrayList<>();
    private NearbyAdapter mNearbyAdapter;
    private View mHeaderView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * One-based page index for the list request. Refresh and the null-message event reset it to 1,
     * load-more increments it before requesting, and a failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * Holds the result of the latest getUserAccountData call. outgoingCallVoice and
     * outgoingCallVideo read it without a null check, so they must run only after that call has
     * set it, as they do here from its success callback.
     */
    private UserAccountInfo mUserAccountInfo;
    private boolean isGetNewData = true;
    private Banner mBanner;
    private List<BannerInfo> mBannerInfoList = new ArrayList<>();
    private List<String> mBannerPicUrlList = new ArrayList<>();
    private FloatingActionButton mFab;
    private FloatingActionButton mFab1;
    private FloatingActionButton mFab2;
    private FloatingActionButton mFab3;
    private FloatingActionButton mFab4;

    public static NearbyFragment newInstance() {
        return new NearbyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroy. The isRegistered guard matters
        // because EventBus throws if the same subscriber is registered twice, which would happen
        // if the view were created again while the fragment object lives on.
        mView = inflater.inflate(R.layout.fragment_nearby, container, false);
        // 注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // mView must already be inflated by onCreateView, since every lookup here goes through it.
        mRvNearby = mView.findViewById(R.id.rv_nearby);
        mRvNearby.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        mHeaderView = getLayoutInflater().inflate(R.layout.banner_top, (ViewGroup) mRvNearby.getParent(), false);
        mBanner = mHeaderView.findViewById(R.id.banner_home);
        mSmartRefreshLayout = mView.findViewById(R.id.smart_refresh);

        mFab = mView.findViewById(R.id.fab);
        mFab1 = mView.findViewById(R.id.fab1);
        mFab2 = mView.findViewById(R.id.fab2);
        mFab3 = mView.findViewById(R.id.fab3);
        mFab4 = mView.findViewById(R.id.fab4);
        // The four child buttons go into menuViews before switchMenu runs, because the animator
        // walks this list on each frame; an empty list would animate nothing.
        menuViews.add(mFab1);
        menuViews.add(mFab2);
        menuViews.add(mFab3);
        menuViews.add(mFab4);
        // Passing true animates the radius from 100dp down to 0, so the menu starts collapsed with
        // the child buttons stacked on the main button.
        switchMenu(true);

        // initAdapter attaches listeners to mSmartRefreshLayout and mRvNearby, so it must come
        // after both are looked up above.
        initAdapter();
    }

    @Override
    public void initData() {
        super.initData();
        // Shows the ad alert for the "recTab" key before the list loads.
        AlertAddUtil.showAlertAdWithActivity(getBaseActivity(), "recTab");
        // 获取列表
        getUserInfoData(true, true);

        getMyBaseInfoData();
    }

    /**
     * Fetches the current user's own profile only to decide whether the floating menu is shown.
     * All five buttons become visible only when both the global video-chat flag and the user's
     * anchor flag equal 1; every other combination hides them.
     */
    private void getMyBaseInfoData() {
        NetRequestUtils.netRequest(getBaseActivity(), null, ApiConfig.GetBaseInfoUrl, new NetResultCallback() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(String response) {
                try {
                    MineUserInfo mineUserInfo = DataAnalysisUtil.jsonToBean(response, MineUserInfo.class);
                    if (UserInfoManager.getIsShowVideoChat() == 1) {
                        if (mineUserInfo.getIsAnchor() == 1) {
                            mFab.setVisibility(View.VISIBLE);
                            mFab1.setVisibility(View.VISIBLE);
                            mFab2.setVisibility(View.VISIBLE);
                            mFab3.setVisibility(View.VISIBLE);
                            mFab4.setVisibility(View.VISIBLE);
                        } else {
                            mFab.setVisibility(View.GONE);
                            mFab1.setVisibility(View.GONE);
                            mFab2.setVisibility(View.GONE);
                            mFab3.setVisibility(View.GONE);
                            mFab4.setVisibility(View.GONE);
                        }
                    } else {
                        mFab.setVisibility(View.GONE);
                        mFab1.setVisibility(View.GONE);
                        mFab2.setVisibility(View.GONE);
                        mFab3.setVisibility(View.GONE);
                        mFab4.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    /**
     * Requests one page of the "near" list using the current value of page, so callers set page
     * before calling. When isGetNewData is true the result replaces the list, otherwise it is
     * appended. isShowLoading only controls the request's loading indicator.
     */
    private void getUserInfoData(final boolean isGetNewData, boolean isShowLoading) {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "near");
        map.put("page", page + "");
        map.put("randomNum", RANDOM_NUM);
        map.put("styleNo", "1");

        NetRequestUtils.netRequest(getBaseActivity(), map, ApiConfig.GetTaListUrl, isShowLoading, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Clearing inside the callback rather than before the request keeps the old rows
                // on screen until new data has arrived.
                if (isGetNewData) {
                    mUserBaseInfoList.clear();
                }
                // Appends the parsed page and redraws the whole adapter. An empty page adds
                // nothing, and the list stays as it was apart from the clear above.
                mUserBaseInfoList.addAll(DataAnalysisUtil.jsonToArrayList(response, UserBaseInfo.class));
                mNearbyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String message) {
                //加载更多失败：退回页码，下次重新加载这一页
                if (!isGetNewData) {
                    page--;
                }
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        // The fragment itself handles all five buttons in onClick, switching on the view id.
        mFab.setOnClickListener(this);
        mFab1.setOnClickListener(this);
        mFab2.setOnClickListener(this);
        mFab3.setOnClickListener(this);
        mFab4.setOnClickListener(this);
    }

    /**
     * Tracks whether the child buttons are expanded. It starts false to match the collapsed state
     * set by switchMenu(true) in initView.
     */
    boolean isOpened = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                //点击中间按钮，使子按钮出现/隐藏
                switchMenu(isOpened);
                isOpened = !isOpened;

                break;
            case R.id.fab1:
                OneKeySayHiDialogFragment modeDialogFragment = new OneKeySayHiDialogFragment();
                // The dialogs here use the activity's framework FragmentManager, so the fragment
                // must be attached to an activity when a button is tapped.
                modeDialogFragment.show(getActivity().getFragmentManager(), "");
                break;
            case R.id.fab2:
                // One-key match needs both microphone and camera. If either is denied, a dialog
                // offers to open the app's system settings instead of matching.
                PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                        .callback(new PermissionUtils.SimpleCallback() {

                            @Override
                            public void onGranted() {
                                getOneKeyMatchData();
                            }

                            @Override
                            public void onDenied() {
                                EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(),
                                        "提示",
                                        "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true,
                                        new EasyAlertDialogHelper.OnDialogActionListener() {
                                            @Override
                                            public void doCancelAction() {

                                            }

                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        }).show();
                            }
                        })
                        .request();

                break;
            case R.id.fab3:
                OneKeySendPictureDialogFragment oneKeySendPictureDialogFragment = new OneKeySendPictureDialogFragment();
                oneKeySendPictureDialogFragment.show(getActivity().getFragmentManager(), "");
                break;
            case R.id.fab4:
                GiftsDialogFragment giftsDialogFragment = new GiftsDialogFragment();
                giftsDialogFragment.show(getActivity().getFragmentManager(), "");
                break;

            default:
                break;
        }
    }

    /**
     * Reacts only to events carrying no IM message. It scrolls to the top, resets to page 1 and
     * reloads without a loading indicator; events that carry a message are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NimMessageEvent nimMessageEvent) {
        if (nimMessageEvent.getImMessage() == null) {
            // The guard covers events that arrive before initView has looked up the list view.
            if (mRvNearby != null) {
                mRvNearby.scrollToPosition(0);
            }
            page = 1;
            getUserInfoData(true, false);
        }
    }

    private void initAdapter() {
        // The adapter is built on mUserBaseInfoList itself, so getUserInfoData only needs to
        // notify it after changing the list.
        mNearbyAdapter = new NearbyAdapter(R.layout.item_nearby, mUserBaseInfoList);
        BannerView bannerView = new BannerView(getBaseActivity());
        // The header comes from BannerView for the "nearTaList" key, not from mHeaderView inflated
        // in initView.
        mNearbyAdapter.addHeaderView(bannerView.getBanner("nearTaList"));
        mRvNearby.setAdapter(mNearbyAdapter);

        //刷新和加载
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getUserInfoData(true, false);
                // The refresh indicator is closed right away, without waiting for the request to
                // return.
                refreshLayout.finishRefresh();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page moves forward before the request; the failure callback in
                // getUserInfoData moves it back.
                page++;
                getUserInfoData(false, false);
                refreshLayout.finishLoadMore();
            }
        });

        mNearbyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // singleClick gates rapid repeat taps, so a tap it rejects does nothing.
                if (!ViewClickUtil.singleClick()) {
                    return;
                }
                UserBaseInfo userBaseInfo = mUserBaseInfoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userBaseInfo.getId());
                bundle.putString("userName", userBaseInfo.getName());
                bundle.putString("userAccid", userBaseInfo.getYunxinAccid());
                // A user with sex 1 whose detailPageType is 1 opens the plain detail page. Any
                // other detailPageType opens the vertical video player, and any other sex opens
                // the male detail page.
                if (userBaseInfo.getSex() == 1) {
                    if (userBaseInfo.getDetailPageType() == 1) {
                        getBaseActivity().startActivity(UserDetailActivity.class, bundle);
                    } else {
                        //跳转竖屏播放，传递当前位置之后的视频用户列表
                        bundle.putInt("position", position);
                        bundle.putString("type", "near");
                        bundle.putInt("page", page);
                        List<UserBaseInfo> userList = new ArrayList<>();
                        // Collects users from the tapped position onward whose detailPageType is
                        // 2, then removes the tapped user. For example, tapping position 2 when
                        // the types are [1,2,2,1,2] collects indices 2 and 4 and leaves only index
                        // 4 in urllist. The current page is passed along with the list.
                        for (int i = position; i < mUserBaseInfoList.size(); i++) {
                            if (mUserBaseInfoList.get(i).getDetailPageType() == 2) {
                                userList.add(mUserBaseInfoList.get(i));
                            }
                        }
                        userList.remove(userBaseInfo);
                        bundle.putSerializable("userBaseInfo", userBaseInfo);
                        // The cast requires the list to be Serializable, which holds for the
                        // ArrayList built above.
                        bundle.putSerializable("urllist", (Serializable) userList);
                        getBaseActivity().startActivity(UserVideoDetailActivity.class, bundle);
                    }
                } else {
                    getBaseActivity().startActivity(MaleUserDetailActivity.class, bundle);
                }
            }
        });

        mNearbyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ViewClickUtil.singleClick()) {
                    return;
                }
                // Both child buttons need the target's account rights first, so each goes through
                // getUserAccountData with a type code: 3 for chat, and 4 for video once
                // permissions are granted.
                UserBaseInfo userBaseInfo = mUserBaseInfoList.get(position);

                if (view.getId() == R.id.img_nearby_message) {
                    getUserAccountData(userBaseInfo, 3);
                } else if (view.getId() == R.id.img_nearby_vocie_chat) {
                    PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                            .callback(new PermissionUtils.SimpleCallback() {

                                @Override
                                public void onGranted() {
                                    getUserAccountData(userBaseInfo, 4);
                                }

                                @Override
                                public void onDenied() {
                                    EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(),
                                            "提示",
                                            "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true,
                                            new EasyAlertDialogHelper.OnDialogActionListener() {
                                                @Override
                                                public void doCancelAction() {

                                                }

                                                @Override
                                                public void doOkAction() {
                                                    PermissionUtils.launchAppDetailsSettings();
                                                }
                                            }).show();
                                }
                            })
                            .request();
                }
            }
        });

    }

    /**
     * Fetches the rights the current user has toward the given user, stores them in
     * mUserAccountInfo, then acts by type. Type 1 opens a detail page by sex, 2 tries a voice
     * call, 3 opens a chat and 4 tries a video call. A result that parses to null stops
     * everything, and failures do nothing.
     */
    private void getUserAccountData(final UserBaseInfo userBaseInfo, final int type) {
        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", userBaseInfo.getYunxinAccid());
        NetRequestUtils.netRequest(getBaseActivity(), map, ApiConfig.UserAccountInfoUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(response, UserAccountInfo.class);
                if (mUserAccountInfo == null) {
                    return;
                }
                if (type == 1) { //跳转用户详情
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", userBaseInfo.getId());
                    bundle.putString("userName", userBaseInfo.getName());
                    bundle.putString("userAccid", userBaseInfo.getYunxinAccid());
                    if (userBaseInfo.getSex() == 1) {
                        getBaseActivity().startActivity(UserDetailActivity.class, bundle);
                    } else {
                        getBaseActivity().startActivity(MaleUserDetailActivity.class, bundle);
                    }
                } else if (type == 2) { //拨打语音电话
                    outgoingCallVoice(userBaseInfo);
                } else if (type == 4) {
                    // Without video rights, the raw response is handed to the match-result screen
                    // rather than shown as a message dialog.
                    if (!mUserAccountInfo.isVideoChatRight()) { //无视频通话权限，跳转匹配结果界面
                        Bundle bundle = new Bundle();
                        bundle.putString("data", response);
                        getBaseActivity().startActivity(ShowMatchResultActivity.class, bundle);
                    } else { //发送视频请求
                        outgoingCallVideo(userBaseInfo);
                    }
                } else if (type == 3) { //跳转聊天界面
                    //隐藏聊天输入框
                    EventBus.getDefault().postSticky(new ShowInputEvent(false));
                    UserInfoManager.setIsChattingName(mUserAccountInfo.getChatName());

                    SessionHelper.startP2PSession(getBaseActivity(), userBaseInfo.getYunxinAccid());
                }
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    /**
     * Either shows the server-supplied message and redirect type in a dialog when voice rights are
     * missing, or starts an outgoing call. The call differs from outgoingCallVideo only in the
     * third argument: 1 here, 2 there.
     */
    private void outgoingCallVoice(UserBaseInfo userBaseInfo) {
        if (!mUserAccountInfo.isVoiceChatRight()) { //无语音通话权限
            //根据不同类型弹出提示框
            MesaageDialogFragment modeDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVoiceChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVoiceChatRightRedirect() + "");
            modeDialogFragment.setArguments(bundle);
            modeDialogFragment.show(getBaseActivity().getFragmentManager(), "");
        } else { //发送语音请求
            AVChatKit.outgoingCall(getBaseActivity(), userBaseInfo.getYunxinAccid(), userBaseInfo.getName(), 1, 1);
        }
    }

    /**
     * Reached only from the type-4 branch after that branch has already confirmed video rights, so
     * the dialog path here is taken only if the method is called from somewhere else.
     */
    private void outgoingCallVideo(UserBaseInfo userBaseInfo) {
        if (!mUserAccountInfo.isVideoChatRight()) { //无视频通话权限
            //根据不同类型弹出提示框
            MesaageDialogFragment modeDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
            bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
            modeDialogFragment.setArguments(bundle);
            modeDialogFragment.show(getBaseActivity().getFragmentManager(), "");
        } else { //发送视频请求
            AVChatKit.outgoingCall(getBaseActivity(), userBaseInfo.getYunxinAccid(), userBaseInfo.getName(), 2, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Declared after the methods that use it, but the field initializer still runs at
     * construction, so the list exists before initView fills it.
     */
    private List<View> menuViews = new ArrayList<>();

    //menu的展开和收起，用属性动画改变子按钮的环绕半径
    private void switchMenu(boolean flag) {
        // Animates the child buttons' circleRadius between 100dp and 0 over 300 ms. flag true
        // collapses from 100dp to 0, and false expands from 0 to 100dp. A new animator starts on
        // each call, so a tap during a running animation starts a second one alongside it.
        ValueAnimator objectAnimator = ValueAnimator.ofInt(dpToPixel(flag ? 100 : 0), dpToPixel(flag ? 0 : 100));
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < menuViews.size(); i++) {
                    ConstraintLayout.LayoutParams lp;
                    // The cast requires each child button to sit directly in a ConstraintLayout.
                    // Calling setLayoutParams again is what makes the new radius take effect on
                    // screen.
                    lp = (ConstraintLayout.LayoutParams) menuViews.get(i).getLayoutParams();
                    lp.circleRadius = (Integer) animation.getAnimatedValue();
                    menuViews.get(i).setLayoutParams(lp);
                }
            }
        });
        objectAnimator.start();
    }

    //dp和pixel转换
    private int dpToPixel(int dp) {
        DisplayMetrics metrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        if (dp >= 0) {
            return Math.round(dp * (metrics.density));
        }
        return dp;
    }

    private void getOneKeyMatchData() {
        // The one-key-match flag is cleared before the request and restored only in onFail, so
        // after a success it stays false.
        UserInfoManager.setIsShowOneKeyMatch(false);
        NetRequestUtils.netRequest(getBaseActivity(), null, ApiConfig.GetOneKeyMatchUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Auto-answer is switched on before the response is parsed, so it stays on even
                // when parsing yields null.
                UserInfoManager.setIsAutoAnswerPhone(true);
                OneKeyMatchInfo oneKeyMatchInfo = DataAnalysisUtil.jsonToBean(response, OneKeyMatchInfo.class);
                if (oneKeyMatchInfo == null) {
                    return;
                }
                final OneKeyMatchDialogFragment oneKeyMatchDialogFragment = new OneKeyMatchDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("sendedCount", oneKeyMatchInfo.getSendedCount());
                oneKeyMatchDialogFragment.setArguments(bundle);
                oneKeyMatchDialogFragment.show(getActivity().getFragmentManager(), "");

                // The match dialog dismisses itself 30000 ms (30 seconds) after being shown,
                // whether or not the user has closed it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oneKeyMatchDialogFragment.dismissDialog();
                    }
                }, 30000);

            }

            @Override
            public void onFail(String code, String message) {
                UserInfoManager.setIsShowOneKeyMatch(true);
                String type = "";
                // Only codes "-104" and "-105" show a dialog, mapped to turn types "2" and "1"
                // with the server's message. Any other failure code shows nothing.
                if (code.equals("-104") || code.equals("-105")) {
                    if (code.equals("-104")) {
                        type = "2";
                    } else if (code.equals("-105")) {
                        type = "1";
                    }
                    //根据不同类型弹出提示框
                    MesaageDialogFragment modeDialogFragment = new MesaageDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", message);
                    bundle.putString("turnType", type);
                    modeDialogFragment.setArguments(bundle);
                    modeDialogFragment.show(getBaseActivity().getFragmentManager(), "");
                }
            }
        });
    }

}
