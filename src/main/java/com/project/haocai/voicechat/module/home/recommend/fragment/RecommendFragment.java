/*
 * Shows a pageable list of recommended users under a banner, plus either a floating action menu or
 * a one-key match button, depending on a server call. initView wires the views and adapter, and
 * initData starts four independent requests whose callbacks fill shared lists and switch view
 * visibility. The page counter `page` is shared by refresh, load-more, the EventBus handler and
 * the item click, which passes it on to the video detail screen. The match button, the second fab
 * and a list item's video-chat icon all ask for microphone and camera permission before calling
 * the server; if permission is denied, a dialog offers to open the app settings. EventBus
 * registration starts in onCreateView and is undone in onDestroy.
 */
package com.project.haocai.voicechat.module.home.recommend.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.bean.UserBaseInfo;
import com.sylavex.lib.dialogFragment.GiftsDialogFragment;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.dialogFragment.OneKeyMatchDialogFragment;
import com.sylavex.lib.event.NimMessageEvent;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.GlideImageLoader;
import com.sylavex.lib.util.ViewClickUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.ShowMatchResultActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserVideoDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.adapter.RecommendAdapter;
import com.project.haocai.voicechat.module.home.recommend.bean.BannerInfo;
import com.project.haocai.voicechat.module.home.recommend.bean.OneKeyMatchInfo;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeyGreetDialogFragment;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeySayHiDialogFragment;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeySendPictureDialogFragment;
import com.project.haocai.voicechat.module.mine.bean.MineUserInfo;
import com.project.haocai.voicechat.support.view.BannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment {
    private Banner mBanner;
    private View mView;

    private RecyclerView mRvrecommend;
    /**
     * Backing list handed to the adapter in initAdapter, so callbacks mutate it in place and then
     * notify; click positions index straight into it.
     */
    private List<UserBaseInfo> mUserBaseInfoList = new ArrayList<>();
    //数据是第几页，从1开始
    private int page = 1;
    //是否是刷新数据
    private boolean isGetNewData = true;
    private FloatingActionButton mFab;
    private FloatingActionButton mFab1;
    private FloatingActionButton mFab2;
    private FloatingActionButton mFab3;
    private FloatingActionButton mFab4;
    private RecommendAdapter mRecommendAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ImageView mImgOnekeyMatch;
    //    随机数，同步给后台
    private final static String RANDOM_NUM = (int) ((1 + Math.random() * 9) * 100000) + "";
    private UserAccountInfo mUserAccountInfo;
    /**
     * Replaced by each banner response; a banner click position indexes into it, so it must keep
     * the same order as mBannerPicUrlList.
     */
    private List<BannerInfo> mBannerInfoList = new ArrayList<>();
    /**
     * Appended in getBannerData in the same order as mBannerInfoList, then handed to the banner as
     * its images.
     */
    private List<String> mBannerPicUrlList = new ArrayList<>();
    private View mHeaderView;
    /**
     * The four satellite fabs whose ConstraintLayout circle radius switchMenu animates together.
     */
    private List<View> menuViews = new ArrayList<>();
    /**
     * Starts false because initView collapses the menu; the main fab click passes it to switchMenu
     * and then flips it.
     */
    private boolean isOpened = false;
    private ImageView mImgOneKeySayHi;


    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept in mView because initView looks up every child from it.
        mView = inflater.inflate(R.layout.fragment_recommend, container, false);
        // The guard avoids a second register call when the view is recreated, since EventBus
        // rejects a subscriber that is already registered; the subscription then lasts until
        // onDestroy, not just while the view exists.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return mView;
    }

    /**
     * 初始化视图
     *
     * @param data
     */
    @Override
    public void initView(Bundle data) {
        super.initView(data);
        mRvrecommend = mView.findViewById(R.id.rv_recommend);
        // An anchor flag of 1 gives a single-column list, otherwise a two-column grid; initAdapter
        // makes the same check to pick a matching item layout.
        if (UserInfoManager.getIsAnchor() == 1) {
            mRvrecommend.setLayoutManager(new LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false));
        } else {
            mRvrecommend.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
        }
        // Inflated against the list's parent only to get layout params; the banner found in it is
        // the one getBannerData fills or hides.
        mHeaderView = getLayoutInflater().inflate(R.layout.banner_top, (ViewGroup) mRvrecommend.getParent(), false);
        mBanner = mHeaderView.findViewById(R.id.banner_home);
        mSmartRefreshLayout = mView.findViewById(R.id.smart_refresh);
        mImgOnekeyMatch = mView.findViewById(R.id.img_one_key_match);
        mImgOneKeySayHi = mView.findViewById(R.id.img_one_key_say_hi);
        mFab = mView.findViewById(R.id.fab);
        mFab1 = mView.findViewById(R.id.fab1);
        mFab2 = mView.findViewById(R.id.fab2);
        mFab3 = mView.findViewById(R.id.fab3);
        mFab4 = mView.findViewById(R.id.fab4);
        menuViews.add(mFab1);
        menuViews.add(mFab2);
        menuViews.add(mFab3);
        menuViews.add(mFab4);
        // Passing true animates the radius from 100dp to 0, so the satellites start stacked under
        // the main fab, which matches isOpened being false.
        switchMenu(true);
        // Must run after the lookups above, because it sets the adapter on mRvrecommend and the
        // listeners on mSmartRefreshLayout.
        initAdapter();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // The four requests do not depend on each other, and their callbacks may arrive in any
        // order.
        getBannerData();
        // Page is still 1 here; true, true clears the list on success and shows the loading
        // dialog.
        getUserInfoData(true, true);
        getOneKeyGreetData();
        getMyBaseInfoData();
    }

    /**
     * Only events that carry no IM message act: the list jumps to the top and page 1 is reloaded,
     * replacing the list, without a loading dialog. The scroll happens before the new data
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NimMessageEvent event) {
        if (event.getImMessage() == null) {
            if (mRvrecommend != null) {
                mRvrecommend.scrollToPosition(0);
            }
            page = 1;
            getUserInfoData(true, false);
        }
    }

    /**
     * 根据自己的isAnchor 来判断暖心，开心 是否 显示与隐藏
     */
    private void getMyBaseInfoData() {
        // Visibility outcome: video chat shown (1) and server isAnchor 1 gives the fab menu only;
        // video chat shown with any other isAnchor gives only the match image; otherwise
        // everything is hidden. The say-hi image is hidden in every branch. Parse errors are
        // swallowed, which leaves the layout defaults in place.
        NetRequestUtils.netRequest(getBaseActivity(), null, ApiConfig.GetBaseInfoUrl, new NetResultCallback() {
            // Needed because lint flags setVisibility on FloatingActionButton as restricted.
            @SuppressLint("RestrictedApi")
            @Override
            public void onSuccess(String result) {

                try {
                    MineUserInfo mineUserInfo = DataAnalysisUtil.jsonToBean(result, MineUserInfo.class);
                    if (UserInfoManager.getIsShowVideoChat() == 1) {
                        //isAnchor==1时显示悬浮菜单，否则只显示一键匹配
                        if (mineUserInfo.getIsAnchor() == 1) {
                            mImgOneKeySayHi.setVisibility(View.GONE);
                            mImgOnekeyMatch.setVisibility(View.GONE);
                            mFab.setVisibility(View.VISIBLE);
                            mFab1.setVisibility(View.VISIBLE);
                            mFab2.setVisibility(View.VISIBLE);
                            mFab3.setVisibility(View.VISIBLE);
                            mFab4.setVisibility(View.VISIBLE);
                        } else {
                            mImgOneKeySayHi.setVisibility(View.GONE);
                            mImgOnekeyMatch.setVisibility(View.VISIBLE);
                            mFab.setVisibility(View.GONE);
                            mFab1.setVisibility(View.GONE);
                            mFab2.setVisibility(View.GONE);
                            mFab3.setVisibility(View.GONE);
                            mFab4.setVisibility(View.GONE);
                        }
                    } else {
                        mImgOneKeySayHi.setVisibility(View.GONE);
                        mImgOnekeyMatch.setVisibility(View.GONE);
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
            public void onFail(String error, String errorMessage) {
            }
        });
    }

    /**
     * 获取主播信息数据
     *
     * @param isShowLoadDialog
     * @param isGetNewData
     */
    private void getUserInfoData(boolean isGetNewData, boolean isShowLoadDialog) {
        // Arguments are (replace list, show loading dialog). Callers: initData (true, true),
        // refresh and the event handler (true, false), load-more (false, false). `page` is read
        // when the request is built, so after two load-mores it sends page 3 and the result is
        // appended.
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("type", "rec");
        paramsMap.put("page", page + "");
        paramsMap.put("randomNum", RANDOM_NUM);
        paramsMap.put("styleNo", "1");
        NetRequestUtils.netRequest(getBaseActivity(), paramsMap, ApiConfig.GetTaListUrl, isShowLoadDialog, new NetResultCallback() {

            @Override
            public void onSuccess(String result) {
                // The list is cleared only once a response succeeds, so a failed refresh keeps the
                // old items on screen.
                if (isGetNewData) {
                    mUserBaseInfoList.clear();
                }
                mUserBaseInfoList.addAll(DataAnalysisUtil.jsonToArrayList(result, UserBaseInfo.class));
                // A full notify is used because a refresh can replace every row, not just add
                // some.
                mRecommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String error, String errorMessage) {

            }
        });
    }

    /**
     * 获取banner广告图片信息
     */
    private void getBannerData() {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("scene", "recTab");
        NetRequestUtils.netRequest(getBaseActivity(), paramsMap, ApiConfig.GetBannerUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Replaces the info list wholesale; an empty or null response hides the banner and
                // skips setup.
                mBannerInfoList = DataAnalysisUtil.jsonToArrayList(result, BannerInfo.class);
                if (mBannerInfoList == null || mBannerInfoList.size() == 0) {
                    mBanner.setVisibility(View.GONE);
                    return;
                }
                for (BannerInfo bannerInfo : mBannerInfoList) {
                    // The cover pictures are collected in list order, so banner position i matches
                    // mBannerInfoList.get(i).
                    mBannerPicUrlList.add(bannerInfo.getCoverPic());
                }
                setBanner(mBannerPicUrlList);
            }

            @Override
            public void onFail(String error, String errorMessage) {

            }
        });
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        super.setListener();
        // The fragment itself handles every click here; onClick sorts them by view.
        mImgOnekeyMatch.setOnClickListener(this);
        mImgOneKeySayHi.setOnClickListener(this);
        mFab.setOnClickListener(this);
        mFab1.setOnClickListener(this);
        mFab2.setOnClickListener(this);
        mFab3.setOnClickListener(this);
        mFab4.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The match image is compared by reference and returns early, so the id switch below never
        // sees it. A false from singleClick drops a repeated click.
        if (v == mImgOnekeyMatch) {
            if (!ViewClickUtil.singleClick()) {
                return;
            }
            // Both microphone and camera are requested together; only the granted path goes on to
            // the match request.
            PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA").callback
                    (new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            getOneKeyMatchData();
                        }

                        @Override
                        public void onDenied() {
                            // On denial the "去设置" button opens the app details settings page so
                            // the user can grant the permissions; cancel does nothing.
                            final EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(),
                                    "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                        @Override
                                        public void doCancelAction() {
                                        }

                                        @Override
                                        public void doOkAction() {
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    });
                            dialog.show();
                        }
                    }).request();
            return;
        }
        switch (v.getId()) {
            case R.id.fab:
                // Trace: isOpened false gives switchMenu(false), which expands from 0 to 100dp,
                // then isOpened becomes true; the next click collapses the menu from 100dp to 0.
                switchMenu(isOpened);
                isOpened = !isOpened;
                break;
            case R.id.fab1:
                new OneKeySayHiDialogFragment().show(getActivity().getFragmentManager(), "");
                break;
            case R.id.fab2:
                // Same permission-then-match flow as the match image, but with no singleClick
                // debounce.
                PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA").callback
                        (new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                getOneKeyMatchData();
                            }

                            @Override
                            public void onDenied() {
                                final EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity
                                                (),
                                        "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                            @Override
                                            public void doCancelAction() {
                                            }

                                            @Override
                                            public void doOkAction() {
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        });
                                dialog.show();
                            }
                        }).request();
                break;
            case R.id.fab3:
                new OneKeySendPictureDialogFragment().show(getActivity().getFragmentManager(), "");
                break;
            case R.id.fab4:
                new GiftsDialogFragment().show(getActivity().getFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    /**
     * 获取暖心数据
     */
    private void getOneKeyGreetData() {
        // The list is parsed only to check it is not empty; the dialog gets the raw JSON under
        // "data". Exceptions, for example from showing the dialog, are swallowed.
        NetRequestUtils.netRequest(getBaseActivity(), null, ApiConfig.GetOneKeyGreetUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    List<UserBaseInfo> userBaseInfoList = new ArrayList<>();
                    userBaseInfoList.addAll(DataAnalysisUtil.jsonToArrayList(result, UserBaseInfo.class));
                    if (userBaseInfoList.size() == 0) {
                        return;
                    }
                    OneKeyGreetDialogFragment greetDialogFragment = new OneKeyGreetDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", result);
                    greetDialogFragment.setArguments(bundle);
                    greetDialogFragment.show(getActivity().getFragmentManager(), "");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String error, String errorMessage) {
            }
        });
    }

    private void getOneKeyMatchData() {
        // Set to false before the request and back to true only in onFail, so after a success it
        // stays false.
        UserInfoManager.setIsShowOneKeyMatch(false);
        NetRequestUtils.netRequest(getBaseActivity(), null, ApiConfig.GetOneKeyMatchUrl, true, new NetResultCallback()
                {
                    @Override
                    public void onSuccess(String result) {
                        // Set on success, before the body is parsed or checked for null.
                        UserInfoManager.setIsAutoAnswerPhone(true);
                        final OneKeyMatchInfo oneKeyMatchInfo = DataAnalysisUtil.jsonToBean(result, OneKeyMatchInfo
                                .class);
                        if (oneKeyMatchInfo == null) {
                            return;
                        }
                        final OneKeyMatchDialogFragment oneKeyMatchDialogFragment = new
                                OneKeyMatchDialogFragment();
                        Bundle b = new Bundle();
                        // The match response's sent count is the only value the dialog receives.
                        b.putInt("sendedCount", oneKeyMatchInfo.getSendedCount());
                        oneKeyMatchDialogFragment.setArguments(b);
                        oneKeyMatchDialogFragment.show(getActivity().getFragmentManager(), "");
                        //30秒钟后自动关闭
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                oneKeyMatchDialogFragment.dismissDialog();
                            }
                        }, 30 * 1000);
                    }

                    @Override
                    public void onFail(String error, String errorMessage) {
                        UserInfoManager.setIsShowOneKeyMatch(true);
                        String code = "";
                        //提示跳转
                        if (error.equals("-104") || error.equals("-105")) {
                            if (error.equals("-104")) {
                                code = "2";
                            } else if (error.equals("-105")) {
                                code = "1";
                            }
                            MesaageDialogFragment mesaageDialog = new MesaageDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", errorMessage);
                            bundle.putString("turnType", code);
                            mesaageDialog.setArguments(bundle);
                            mesaageDialog.show(getBaseActivity().getFragmentManager(), "");
                        }
                    }
                }

        );
    }

    /**
     * 初始化banner
     *
     * @param bannerPicUrlList
     */
    private void setBanner(List<String> bannerPicUrlList) {
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        mBanner.setImages(bannerPicUrlList);
        // Auto-advance interval of 5000 ms, that is 5 seconds per image.
        mBanner.setDelayTime(5000);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Position indexes mBannerInfoList, which relies on the pic list being built in
                // the same order.
                BannerInfo bannerInfo = mBannerInfoList.get(position);
                if (TextUtils.isEmpty(bannerInfo.getUrl())) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerInfo.getUrl()));
                // The URL opens only if some installed app can resolve the VIEW intent, which
                // avoids ActivityNotFoundException; an empty URL does nothing.
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        mBanner.start();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The same anchor check as the LayoutManager choice in initView, so the linear list gets
        // the wide item layout and the grid gets the other one.
        if (UserInfoManager.getIsAnchor() == 1) {
            mRecommendAdapter = new RecommendAdapter(getBaseActivity(), R.layout.item_recommend_third, mUserBaseInfoList);
        } else {
            mRecommendAdapter = new RecommendAdapter(getBaseActivity(), R.layout.item_recommend, mUserBaseInfoList);
        }

        // A second banner-like header built by BannerView for the "recTaList" key is added above
        // the items.
        View mHeader = new BannerView(getBaseActivity()).getBanner("recTaList");
        mRecommendAdapter.addHeaderView(mHeader);
        mRvrecommend.setAdapter(mRecommendAdapter);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to page 1 before reloading. finishRefresh is called at once, not when the
                // response arrives.
                page = 1;
                getUserInfoData(true, false);
                refreshLayout.finishRefresh();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page advances before the request is made, and finishLoadMore also runs at
                // once.
                page++;
                getUserInfoData(false, false);
                refreshLayout.finishLoadMore();
            }
        });
        mRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ViewClickUtil.singleClick()) {
                    return;
                }
                // Position is used directly as an index into mUserBaseInfoList.
                UserBaseInfo userBaseInfo = mUserBaseInfoList.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userBaseInfo.getId());
                bundle.putString("userName", userBaseInfo.getName());
                bundle.putString("userAccid", userBaseInfo.getYunxinAccid());
                // Routing: sex 1 with detailPageType 1 opens UserDetailActivity; sex 1 with any
                // other type opens the video detail screen; every other sex opens
                // MaleUserDetailActivity.
                if (userBaseInfo.getSex() == 1) {
                    if (userBaseInfo.getDetailPageType() == 1) {
                        getBaseActivity().startActivity(UserDetailActivity.class, bundle);
                    } else {
                        //向视频详情界面传递参数
                        bundle.putInt("position", position);
                        bundle.putString("type", "rec");
                        bundle.putInt("page", page);
                        List list = new ArrayList<UserBaseInfo>();
                        // Trace: types [2,1,2,2] and a click on position 0 collect indices 0, 2
                        // and 3; removing the clicked item leaves items 2 and 3. Items above the
                        // clicked one are never included.
                        for (int i = position; i < mUserBaseInfoList.size(); i++) {
                            if (mUserBaseInfoList.get(i).getDetailPageType() == 2) {
                                list.add(mUserBaseInfoList.get(i));
                            }
                        }
                        // Removes the clicked item if it was collected; for a clicked item whose
                        // type is not 2, nothing was added, so nothing changes.
                        list.remove(userBaseInfo);
                        bundle.putSerializable("userBaseInfo", userBaseInfo);
                        // ArrayList is Serializable, which makes the cast valid; each element,
                        // like userBaseInfo above, has to serialize into the Bundle.
                        bundle.putSerializable("urllist", (Serializable) list);
                        getBaseActivity().startActivity(UserVideoDetailActivity.class, bundle);
                    }
                } else {
                    getBaseActivity().startActivity(MaleUserDetailActivity.class, bundle);
                }
            }
        });
        mRecommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ViewClickUtil.singleClick()) {
                    return;
                }

                final UserBaseInfo userBaseInfo = mUserBaseInfoList.get(position);
                // The item is looked up first, but only the video-chat icon goes on; clicks on
                // other children return here.
                if (view.getId() != R.id.img_recommend_video_chat) {
                    return;
                }
                PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA").callback(new
                                                                                                                           PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Permission is granted, so the account check runs before any call is
                        // placed.
                        getUserAccountData(userBaseInfo);
                    }

                    @Override
                    public void onDenied() {
                        final EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(getBaseActivity(), "提示",
                                "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                                    @Override
                                    public void doCancelAction() {
                                    }

                                    @Override
                                    public void doOkAction() {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                });
                        dialog.show();
                    }
                }).request();
            }
        });
    }

    private void getUserAccountData(final UserBaseInfo userBaseInfo) {
        Map<String, String> paramsMap = new ArrayMap<>();
        // The target's yunxinAccid is the only parameter, and the loading dialog is shown.
        paramsMap.put("yunxinAccid", userBaseInfo.getYunxinAccid());
        NetRequestUtils.netRequest(getBaseActivity(), paramsMap, ApiConfig.UserAccountInfoUrl, true, new
                NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The parsed result is kept in a field; a null parse stops here without
                        // any feedback.
                        mUserAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                        if (mUserAccountInfo == null) {
                            return;
                        }
                        //判断是否有权限进行视频通话
                        if (!mUserAccountInfo.isVideoChatRight()) {
                            //进行跳转
                            Bundle bundle = new Bundle();
                            bundle.putString("data", result);
                            getBaseActivity().startActivity(ShowMatchResultActivity.class, bundle);
                        } else {
                            if (!mUserAccountInfo.isVideoChatRight()) {
                                MesaageDialogFragment mesaageDialog = new MesaageDialogFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
                                bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
                                mesaageDialog.setArguments(bundle);
                                mesaageDialog.show(getBaseActivity().getFragmentManager(), "");
                            } else {
                                //开始视频聊天
                                AVChatKit.outgoingCall(getBaseActivity(), userBaseInfo.getYunxinAccid(), userBaseInfo
                                        .getName(), 2, 1);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error, String errorMessage) {

                    }
                });
    }

    /**
     * 手动解绑事件总线
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard mirrors the one in onCreateView, so unregistering never targets a subscriber
        // that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //输入坐标，判断其是否在某个控件的范围内
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    private void switchMenu(boolean isOpend) {
        // true animates from 100dp to 0 (collapse), false from 0 to 100dp (expand), over 300 ms.
        // Both ends go through dpToPixel, so the values are pixels.
        ValueAnimator animator = ValueAnimator.ofInt(dpToPixel(isOpend ? 100 : 0), dpToPixel(isOpend ? 0 : 100));
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < menuViews.size(); i++) {
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) menuViews.get(i)
                            .getLayoutParams();
                    // Every frame writes the same circle radius to all four fabs and sets the
                    // params again, which triggers a relayout of their circular positions.
                    lp.circleRadius = (int) animation.getAnimatedValue();
                    menuViews.get(i).setLayoutParams(lp);
                }
            }
        });
        animator.start();
    }

    private int dpToPixel(int dp) {
        // Needs getActivity() to be non-null, so it may only run while the fragment is attached.
        DisplayMetrics metrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
        if (dp < 0) {
            // A negative dp is returned unchanged, with no scaling.
            return dp;
        }
        // Rounded scale: 100dp at density 3.0 gives 300px, and at density 2.75 gives 275px.
        return Math.round(dp * metrics.density);
    }

}
