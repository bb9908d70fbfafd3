/*
 * Shows one user's posts in a vertical list. The user id comes from the id intent extra. initData
 * requests page 1 of all post types from the list endpoint, and a successful reply replaces the
 * contents of the list the adapter was built on, then refreshes the adapter. Failures are ignored,
 * and the list stays as it was.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;
import com.project.haocai.voicechat.module.mine.adapter.MyDynamicAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：个人动态
 */

public class MyDynamicActivity extends BaseActivity {

    private RecyclerView mRvList;
    private MyDynamicAdapter mAdapter;
    /**
     * Shared with MyDynamicAdapter by reference. It is only cleared and refilled in place, never
     * reassigned, so the adapter always sees the current data.
     */
    private List<DynamicListBean> mDynamicList = new ArrayList<>();
    /**
     * Target user id from the intent. It is 0 when the extra is missing and is still sent as taId.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyDynamicAdapter(this, R.layout.item_my_dynamic, mDynamicList);
        mRvList.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        initTitle("个人动态");
        id = getIntent().getIntExtra("id", 0);
        getDynamicList();
    }

    private void getDynamicList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("taId", id + "");
        // Only page 1 is ever requested; nothing here loads later pages.
        params.put("page", "1");
        params.put("type", "all");
        NetRequestUtils.netRequest(this, params, ApiConfig.ACTION_LIST, true, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                List<DynamicListBean> list = DataAnalysisUtil.jsonToArrayList(data, DynamicListBean.class);
                // A null parse result keeps the current list and display untouched.
                if (list == null) {
                    return;
                }
                // Cleared before adding, so a repeated request replaces the rows instead of
                // appending duplicates.
                mDynamicList.clear();
                mDynamicList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
