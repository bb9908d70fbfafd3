/*
 * Shows a paged, pull-to-refresh list of dynamics items fetched from a remote endpoint, and
 * appends a comment returned from another screen. initData creates the shared list and requests
 * page 1. Each success clears the list on a refresh, appends the parsed items and calls
 * initRvList. initRvList builds the adapter and the pull listeners on the first success and only
 * notifies the adapter on later ones, so pull gestures have no listeners until one request has
 * succeeded.
 */
package com.project.haocai.voicechat.module.audit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.audit.adapter.DynamicsAdapter;
import com.project.haocai.voicechat.module.audit.bean.DynamicsListInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicsAuditFragment extends BaseFragment {

    private View mView;
    private RecyclerView mRvDynamics;
    /**
     * Owned by this fragment and handed to the adapter by reference, so the rows change by
     * clearing or appending here and then calling notifyDataSetChanged.
     */
    private List<DynamicsListInfo> mDynamicsListInfos;
    private DynamicsAdapter mDynamicsAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Tags for getDynamicsList: only REFRESH makes a success clear the list, and only LOAD_MORE
     * makes a failure step the page back.
     */
    private static final String LOAD_MORE = "1";
    private static final String REFRESH = "2";
    /**
     * One-based page sent as the "page" parameter; refresh resets it to 1 and load more raises it
     * before requesting, e.g. 1 to 2 on the first scroll to the end.
     */
    private int page = 1;
    private LinearLayout mLlReturn;
    private FlexboxLayout mFlexboxLayout;
    private TextView mTvTitle;
    /**
     * Index of the item that receives the comment in onActivityResult; it must be a valid index
     * into mDynamicsListInfos when that result arrives.
     */
    private int mCommentPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_audit_dynamics, container, false);
        return mView;
    }

    public static DynamicsAuditFragment newInstance() {
        return new DynamicsAuditFragment();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlReturn = mView.findViewById(R.id.ll_return);
        mLlReturn.setVisibility(View.GONE);
        mTvTitle = mView.findViewById(R.id.tv_title);

        mRvDynamics = mView.findViewById(R.id.rv_dynamics);
        mSmartRefreshLayout = mView.findViewById(R.id.smart_refresh);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void initData() {
        mTvTitle.setText("动态");
        // The list must exist before the first request, because the success callback clears and
        // appends to it.
        mDynamicsListInfos = new ArrayList<>();
        getDynamicsList(REFRESH);
    }

    private void getDynamicsList(String tag) {
        Map map = new ArrayMap<>();
        map.put("page", page + "");
        NetRequestUtils.netRequest(getContext(), map, "http://api.app.example/v1/tribe/getActionListNew", new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (REFRESH.equals(tag)){
                    // A refresh empties the same list object the adapter already holds instead of
                    // replacing it.
                    mDynamicsListInfos.clear();
                }
                ArrayList<DynamicsListInfo> dynamicsListInfo = DataAnalysisUtil.jsonToArrayList(response, DynamicsListInfo.class);
                mDynamicsListInfos.addAll(dynamicsListInfo);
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
        // The first successful load builds the adapter and installs the pull listeners; later
        // loads take the else branch and only notify.
        if (mDynamicsAdapter == null) {
            mDynamicsAdapter = new DynamicsAdapter(getBaseActivity(), R.layout.item_audit_dynamic, mDynamicsListInfos);
            mRvDynamics.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mRvDynamics.setAdapter(mDynamicsAdapter);
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Paging restarts at 1, and the REFRESH tag makes the response replace the old
                    // rows.
                    page = 1;
                    getDynamicsList(REFRESH);
                    mSmartRefreshLayout.finishRefresh();
                }
            });
            mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    // Raised before the request so that the next page is fetched.
                    page++;
                    getDynamicsList(LOAD_MORE);
                    refreshlayout.finishLoadMore();
                }
            });
        } else {
            mDynamicsAdapter.notifyDataSetChanged();
        }
        initRvListener();
    }

    private void initRvListener() {
    }

    private void doLike(String type, String id) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a non-null intent is handled; the text is read from the
        // "comment" extra.
        if (requestCode == 1) {
            if (data != null) {
                List<DynamicsListInfo.CommentsBean> comments = mDynamicsListInfos.get(mCommentPosition).getComments();
                String comment = data.getStringExtra("comment");
                // The comment is added with a fixed author name to that item's own comments list,
                // then the row's nested comment RecyclerView is found by adapter position and told
                // to redraw.
                comments.add(new DynamicsListInfo.CommentsBean("神奇的海洋", comment));
                RecyclerView view = (RecyclerView) mDynamicsAdapter.getViewByPosition(mRvDynamics, mCommentPosition, R.id.rv_comment);
                view.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
