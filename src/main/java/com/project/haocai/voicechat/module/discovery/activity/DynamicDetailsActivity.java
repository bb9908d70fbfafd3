/*
 * Detail screen for one post, passed in as a serialized DynamicListBean. It shows the author and
 * text, toggles a like, lists comments and posts new ones. mDynamicBean is the shared state: the
 * like toggle reads and updates its flag and count, and every request sends its id as actionId.
 * initData writes into views and the comment adapter that initView creates, so initView must run
 * first. A successful comment post triggers a fresh fetch of the whole comment list instead of
 * inserting the comment locally.
 */
package com.project.haocai.voicechat.module.discovery.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.bean.CommentInfo;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 动态详情：点赞、评论列表、发表评论
 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The post being shown. It is set once from the "data" extra and then changed locally after
     * each successful like toggle so the view matches the server.
     */
    private DynamicListBean mDynamicBean;
    private ImageView mImgIcon;
    private TextView mTvUserName;
    private TextView mTvContent;
    private LinearLayout mLlLike;
    private ImageView mImgLike;
    private TextView mTvLikeNum;
    private RecyclerView mRvComment;
    private EditText mEtComment;
    private TextView mTvSendComment;
    /**
     * Shared with mCommentAdapter by reference and refreshed only through clear and addAll, so the
     * adapter keeps the same list.
     */
    private List<CommentInfo> mCommentList = new ArrayList<>();
    private BaseQuickAdapter<CommentInfo, BaseViewHolder> mCommentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mImgIcon = findViewById(R.id.img_icon);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvContent = findViewById(R.id.tv_publish_content);
        mLlLike = findViewById(R.id.ll_like);
        mImgLike = findViewById(R.id.img_like);
        mTvLikeNum = findViewById(R.id.tv_like_num);
        mRvComment = findViewById(R.id.rv_comment);
        mEtComment = findViewById(R.id.et_comment);
        mTvSendComment = findViewById(R.id.tv_send_comment);

        mRvComment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Each comment row shows the commenter's avatar, name (uname) and text.
        mCommentAdapter = new BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_dynamic_comment, mCommentList) {
            @Override
            protected void convert(BaseViewHolder helper, CommentInfo item) {
                ImageloaderUtil.load(helper.getView(R.id.img_comment_icon), item.getAvatar());
                helper.setText(R.id.tv_comment_name, item.getUname());
                helper.setText(R.id.tv_comment_content, item.getContent());
            }
        };
        mRvComment.setAdapter(mCommentAdapter);
    }

    @Override
    public void setListener() {
        mLlLike.setOnClickListener(this);
        mTvSendComment.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras there is no post to show, so the screen closes and skips the rest of
        // setup, which reads from the bean.
        if (extras == null) {
            finish();
            return;
        }
        initTitle(extras.getString("title"));
        // The "data" extra is required here: the lines that follow read from the bean directly.
        mDynamicBean = (DynamicListBean) extras.getSerializable("data");
        ImageloaderUtil.load(mImgIcon, mDynamicBean.getAvatar());
        mTvUserName.setText(mDynamicBean.getUname());
        mTvContent.setText(mDynamicBean.getTitle());
        showLike();
        getCommentList();
    }

    private void showLike() {
        // The count is stored as a string and shown as-is. The liked icon appears only when isZan
        // equals "1"; any other value shows the unliked icon.
        mTvLikeNum.setText(mDynamicBean.getZanNum());
        mImgLike.setImageResource("1".equals(mDynamicBean.getIsZan()) ? R.drawable.img_dynamic_liked : R.drawable.img_dynamic_like);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_like:
                doLike();
                break;
            case R.id.tv_send_comment:
                sendComment();
                break;
        }
    }

    /**
     * 点赞/取消点赞
     */
    private void doLike() {
        // When the post is currently liked ("1"), status "2" is sent to unlike; any other state
        // sends "1" to like. The variable is final so the callback can tell which action
        // succeeded.
        final String status = "1".equals(mDynamicBean.getIsZan()) ? "2" : "1";
        Map<String, String> map = new ArrayMap<>();
        map.put("actionId", mDynamicBean.getId() + "");
        map.put("status", status);
        NetRequestUtils.netRequest(this, map, ApiConfig.ZanSubmitUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The count is updated locally from the stored string rather than read back from
                // the response. For example, "5" becomes "6" after a like or "4" after an unlike,
                // and isZan flips between "1" and "0" before showLike redraws the count and icon.
                int likeNum = Integer.valueOf(mDynamicBean.getZanNum());
                if ("1".equals(status)) {
                    mDynamicBean.setIsZan("1");
                    mDynamicBean.setZanNum((likeNum + 1) + "");
                } else {
                    mDynamicBean.setIsZan("0");
                    mDynamicBean.setZanNum((likeNum - 1) + "");
                }
                showLike();
            }

            // On failure the bean and the icon are left unchanged.
            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("actionId", mDynamicBean.getId() + "");
        NetRequestUtils.netRequest(this, map, ApiConfig.GetCommentListUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Replaces the whole list with the server's copy, so reloading after a post does
                // not duplicate entries.
                mCommentList.clear();
                mCommentList.addAll(DataAnalysisUtil.jsonToArrayList(response, CommentInfo.class));
                mCommentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        // The trimmed text is what gets sent. Input made only of spaces counts as empty and shows
        // a prompt instead of sending a request.
        String content = mEtComment.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入评论内容");
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("actionId", mDynamicBean.getId() + "");
        map.put("content", content);
        NetRequestUtils.netRequest(this, map, ApiConfig.GetCommentSubmitUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The input is cleared only on success, so a failed post keeps the typed text. The
                // list is then reloaded so it includes the new comment.
                mEtComment.setText("");
                ToastUtils.showShort("评论成功");
                getCommentList();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // Unlike the like and list requests, a failed comment post shows the server's
                // error message.
                ToastUtils.showShort(errorMessage);
            }
        });
    }
}
