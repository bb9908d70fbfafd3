/*
 * Shows one tribe's posts as a vertical list. The tribe id and title come from the launching
 * intent, and one request fetches the first page of posts. The response replaces the contents of
 * the list that the adapter renders. The request callback uses the adapter built in initView, and
 * the list object is never reassigned, so notifyDataSetChanged always refers to the data the
 * adapter holds.
 */
package com.project.haocai.voicechat.module.audit.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.audit.adapter.DynamicsAdapter;
import com.project.haocai.voicechat.module.audit.bean.DynamicsListInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 部落详情：部落内的动态
 */
public class TribeDetailActivity extends BaseActivity {

    private String mTribeId;
    private RecyclerView mRvTribeDynamics;
    /**
     * Backing list owned here and handed to the adapter by reference. It is only cleared and
     * refilled, never reassigned, so the adapter keeps seeing the same object.
     */
    private List<DynamicsListInfo> mDynamicsListInfos = new ArrayList<>();
    private DynamicsAdapter mDynamicsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_detail);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvTribeDynamics = findViewById(R.id.rv_tribe_dynamics);
        mRvTribeDynamics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mDynamicsAdapter = new DynamicsAdapter(this, R.layout.item_audit_dynamic, mDynamicsListInfos);
        mRvTribeDynamics.setAdapter(mDynamicsAdapter);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initTitle(extras.getString("title"));
            // Without extras, no title is set and mTribeId stays null, but getTribeDynamics still
            // runs with that value.
            mTribeId = extras.getString("tribeId");
        }
        getTribeDynamics();
    }

    private void getTribeDynamics() {
        // Only page 1 is requested; this screen never asks for a later page.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "1");
        map.put("tribeId", mTribeId);
        NetRequestUtils.netRequest(this, map, "http://api.app.example/v1/tribe/getActionListNew", new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Clearing before addAll makes a repeated call replace the rows rather than
                // append. onFail does nothing, so a failed request leaves the current list as it
                // was.
                mDynamicsListInfos.clear();
                mDynamicsListInfos.addAll(DataAnalysisUtil.jsonToArrayList(response, DynamicsListInfo.class));
                mDynamicsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }
}
