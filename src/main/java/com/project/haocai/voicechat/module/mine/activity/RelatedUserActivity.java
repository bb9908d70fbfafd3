/*
 * Lists users who are in a like relation with the current user. The kind of relation is chosen by
 * a type string passed in the intent, together with the screen title. initData loads the list
 * once. Tapping an avatar opens a detail screen picked by that user's sex. Tapping the like icon
 * sends a like or unlike and then reloads the whole list, so the shown state always comes from the
 * server. The list object is shared with the adapter and refilled in place.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.mine.adapter.RelatedUserAdapter;
import com.project.haocai.voicechat.module.mine.bean.RelatedUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：我喜欢谁(1) / 谁喜欢我(2) / 互相喜欢(5)
 */

public class RelatedUserActivity extends BaseActivity {

    private RecyclerView mRvList;
    private RelatedUserAdapter mAdapter;
    /**
     * Shared with RelatedUserAdapter by reference; it is only cleared and refilled in place, so
     * adapter positions index straight into it.
     */
    private List<RelatedUserInfo> mUserList = new ArrayList<>();
    /**
     * Sent to the server as is; it stays null if the intent has no extras, and the title is then
     * left unset too.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_user);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRvList = findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RelatedUserAdapter(this, R.layout.item_related_user, mUserList);
        mRvList.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initTitle(bundle.getString("topTitle"));
            type = bundle.getString("type");
        }
        // Runs even without extras, so the request then goes out with a null type value.
        getRelatedUserList();
    }

    @Override
    public void setListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the same list the adapter displays, so position maps directly to the
                // tapped user.
                RelatedUserInfo info = mUserList.get(position);
                switch (view.getId()) {
                    case R.id.img_icon:
                        // The id, name and Yunxin account id go under userId, userName and
                        // userAccid for either detail screen.
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", info.getId());
                        bundle.putString("userName", info.getName());
                        bundle.putString("userAccid", info.getYunxinAccid());
                        //女性UI
                        if (info.getSex() == 1) {
                            // Sex 1 opens UserDetailActivity; any other value, including 0, opens
                            // MaleUserDetailActivity.
                            startActivity(UserDetailActivity.class, bundle);
                        } else {
                            startActivity(MaleUserDetailActivity.class, bundle);
                        }
                        break;
                    case R.id.img_like_other:
                        like(info);
                        break;
                }
            }
        });
    }

    private void getRelatedUserList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        NetRequestUtils.netRequest(this, params, ApiConfig.GetRelatedUserList, true, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                List<RelatedUserInfo> list = DataAnalysisUtil.jsonToArrayList(data, RelatedUserInfo.class);
                if (list == null) {
                    return;
                }
                // Cleared before adding, so each reload replaces the rows instead of appending to
                // them.
                mUserList.clear();
                mUserList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * 喜欢 / 取消喜欢
     */
    private void like(RelatedUserInfo info) {
        Map<String, String> params = new ArrayMap<>();
        params.put("id", info.getId() + "");
        // The status is the opposite of the current state: an already liked user sends 2,
        // otherwise 1 is sent.
        params.put("status", info.isIsLike() ? "2" : "1");
        // Uses the netRequest overload without the boolean argument that the list request passes.
        NetRequestUtils.netRequest(this, params, ApiConfig.LikeUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Reloads the full list instead of updating the one item, so every row reflects
                // the server after the change; on failure nothing is refreshed.
                getRelatedUserList();
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
