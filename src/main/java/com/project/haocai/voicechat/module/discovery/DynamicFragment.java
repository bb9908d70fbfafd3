/*
 * Shows a paged feed of dynamics under a banner header, lets the user like or unlike an entry,
 * open the poster's profile or the entry's details, and checks the account before opening the
 * screen for posting a new entry. initData creates the shared list and loads page 1 through
 * getDiscoveryList. Its success callback clears the list on a refresh, appends the parsed beans
 * and calls initRvList. The first successful load builds the adapter, header, child-click handling
 * and pull listeners; later loads only notify the adapter. A like updates the bean and the
 * on-screen count at once, then submits the change and undoes it if the request fails.
 */
package com.project.haocai.voicechat.module.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.discovery.activity.DynamicDetailsActivity;
import com.project.haocai.voicechat.module.discovery.adapter.DynamicAdapter;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.mine.activity.ReleaseDynamicActivity;
import com.project.haocai.voicechat.support.view.BannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private RecyclerView mRvDisvery;
    private DynamicAdapter mDiscoveryAdapter;
    /**
     * Owned by this fragment and passed by reference to the adapter; the click handler indexes it
     * with the data position the adapter reports.
     */
    private List<DynamicListBean> mDynamicListInfoArrayList;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Request tags: REFRESH makes a successful response replace the list, and LOAD_MORE makes a
     * failure step the page back.
     */
    private static final String LOAD_MORE = "1";
    private static final String REFRESH = "2";
    /**
     * A six-digit string fixed once per class load. Math.random() lies in [0,1), so the int ranges
     * from 100000 to 999999; e.g. 0.5 gives (4.5 + 1) * 100000 = 550000.
     */
    private static final String RANDOM_NUM = (int) ((Math.random() * 9 + 1) * 100000) + "";
    private ImageView IvReleaseDynamic;
    private UserAccountInfo mUserAccountInfo;
    /**
     * One-based page sent as "page"; refresh sets it to 1 and load more raises it before the
     * request.
     */
    private int page = 1;
    private boolean isVip = false;

    public static Fragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dynamic, container, false);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvDisvery = mView.findViewById(R.id.rv_discovery);
        IvReleaseDynamic = mView.findViewById(R.id.iv_release_dynamic);
        mSmartRefreshLayout = mView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void setListener() {
        // Only the release button is wired here; feed clicks are installed in initRvList once data
        // has loaded.
        IvReleaseDynamic.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initData() {
        mDynamicListInfoArrayList = new ArrayList<>();
        getDiscoveryList(REFRESH);
    }

    private void getDiscoveryList(final String tag) {
        Map map = new ArrayMap<>();
        // Every page request sends an empty taId and "all" for type and chargeType; only the page
        // value changes.
        map.put("taId", "");
        map.put("page", "" + page);
        map.put("type", "all");
        map.put("chargeType", "all");
        NetRequestUtils.netRequest(getContext(), map, ApiConfig.ACTION_LIST,
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (REFRESH.equals(tag)) {
                            // Clearing keeps the list object the adapter holds, so the new rows
                            // show after the notify.
                            mDynamicListInfoArrayList.clear();
                        }
                        ArrayList<DynamicListBean> dynamicListBeanArrayList = DataAnalysisUtil
                                .jsonToArrayList(response, DynamicListBean.class);
                        mDynamicListInfoArrayList.addAll(dynamicListBeanArrayList);
                        initRvList();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        //加载更多失败：退回页码，下次重新加载这一页
                        if (LOAD_MORE.equals(tag)) {
                            page--;
                        }
                    }
                });
    }

    private void initRvList() {
        // Setup runs only on the first successful response; until then pull-to-refresh and load
        // more have no listeners.
        if (mDiscoveryAdapter == null) {
            mDiscoveryAdapter = new DynamicAdapter(getBaseActivity(), R.layout.item_dynamic, mDynamicListInfoArrayList);
            BannerView bannerView = new BannerView(getBaseActivity());
            View headView = bannerView.getBanner("actionList");
            // The banner is a header row, so each data row's layout position is one more than its
            // list index.
            mDiscoveryAdapter.addHeaderView(headView);
            mRvDisvery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mRvDisvery.setAdapter(mDiscoveryAdapter);
            mDiscoveryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tap is dropped whenever ViewClickUtil.singleClick() returns false.
                    if (!ViewClickUtil.singleClick()) {
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.img_icon:
                            DynamicListBean mDynamictBean = mDynamicListInfoArrayList.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putInt("userId", mDynamictBean.getUid());
                            bundle.putString("userName", mDynamictBean.getUname());
                            bundle.putString("userAccid", mDynamictBean.getYunxinAccid());
                            // A sex value of 1 opens UserDetailActivity and any other value opens
                            // MaleUserDetailActivity, both with the same bundle.
                            if (mDynamictBean.getSex() == 1) {
                                getBaseActivity().startActivity(UserDetailActivity.class, bundle);
                            } else {
                                getBaseActivity().startActivity(MaleUserDetailActivity.class, bundle);
                            }
                            break;
                        case R.id.ll_like:
                            // Prevents reading from an empty list, e.g. while a refresh has left
                            // no rows.
                            if (mDynamicListInfoArrayList.size() == 0) {
                                return;
                            }
                            // zanNum is stored as a decimal string and must parse as an integer,
                            // or Integer.valueOf throws.
                            int likeNum = Integer.valueOf(mDynamicListInfoArrayList.get(position).getZanNum());
                            // position + 1 skips the banner header view
                            TextView textView = (TextView) mDiscoveryAdapter.getViewByPosition(mRvDisvery, position + 1, R.id.tv_like_num);
                            final DynamicListBean dynamicBean = mDynamicListInfoArrayList.get(position);
                            final String status;
                            // If isZan is "1", status "2" is sent and the count drops; for any
                            // other value status "1" is sent and the count rises. E.g. isZan "0"
                            // with zanNum "5" becomes "1" and "6" before the request is made.
                            if (dynamicBean.getIsZan().equals("1")) {
                                status = "2";
                                dynamicBean.setIsZan("0");
                                likeNum--;
                                textView.setText(likeNum + "");
                                dynamicBean.setZanNum(likeNum + "");
                            } else {
                                status = "1";
                                dynamicBean.setIsZan("1");
                                likeNum++;
                                textView.setText(likeNum + "");
                                dynamicBean.setZanNum(likeNum + "");
                            }
                            Map map = new ArrayMap();
                            map.put("actionId", mDynamicListInfoArrayList.get(position).getId() + "");
                            map.put("status", status);
                            NetRequestUtils.netRequest(getContext(),map, ApiConfig.ZanSubmitUrl, new NetResultCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    // The bean was already changed in place, so this stores the
                                    // same object again and the notify redraws every row.
                                    mDynamicListInfoArrayList.set(position,dynamicBean);
                                    mDiscoveryAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFail(String errorCode, String errorMessage) {
                                    //服务器没记下：恢复原来的点赞状态和数目
                                    dynamicBean.setIsZan("1".equals(status) ? "0" : "1");
                                    // In the example above, status "1" takes the count back from 6
                                    // to 5; with status "2" the count is raised by one.
                                    dynamicBean.setZanNum((Integer.valueOf(dynamicBean.getZanNum()) + ("1".equals(status) ? -1 : 1)) + "");
                                    mDiscoveryAdapter.notifyDataSetChanged();
                                }
                            });
                            break;
                        case R.id.ll_comments:
                            Bundle detailBundle = new Bundle();
                            // The whole bean is passed as a Serializable under "data" for the
                            // details screen.
                            detailBundle.putSerializable("data", mDynamicListInfoArrayList.get(position));
                            detailBundle.putString("title", "详情");
                            getBaseActivity().startActivity(DynamicDetailsActivity.class, detailBundle);
                            break;
                    }
                }
            });
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Paging restarts at 1, so the REFRESH response replaces the list.
                    page = 1;
                    getDiscoveryList(REFRESH);
                    mSmartRefreshLayout.finishRefresh();
                }
            });
            mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Raised first so the next page is requested; a failure steps it back.
                    page++;
                    getDiscoveryList(LOAD_MORE);
                    mSmartRefreshLayout.finishLoadMore();
                }
            });
        } else {
            mDiscoveryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ViewClickUtil.singleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_release_dynamic:
                // The account is fetched again on each tap instead of relying on the isVip field.
                getUserAccountData();
                break;
        }
    }

    private void getUserAccountData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        NetRequestUtils.netRequest(getActivity(), map, ApiConfig.UserAccountInfoUrl,
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mUserAccountInfo = DataAnalysisUtil.jsonToBean(response, UserAccountInfo.class);
                        // If parsing yields no account, the tap has no effect.
                        if (mUserAccountInfo == null) {
                            return;
                        }
                        // An isVip value of 1 opens ReleaseDynamicActivity directly; any other
                        // value shows a message dialog with turnType "1" instead.
                        if (mUserAccountInfo.getIsVip() == 1) {
                            getBaseActivity().startActivity(ReleaseDynamicActivity.class);
                        } else {
                            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("message", "请购买VIP，解锁动态发布功能");
                            bundle.putString("turnType", "1");
                            mesaageDialogFragment.setArguments(bundle);
                            mesaageDialogFragment.show(getActivity().getFragmentManager(), "");
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {

                    }
                });
    }
}
