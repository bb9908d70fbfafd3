/*
 * Loads the user's saved auto-reply entries from the server, lets the user add keywords and attach
 * reply texts to each one, and submits the whole list back. initData fetches the "autoReply" data
 * into mAutoReplyBean, and initRvList builds the adapter once over that same list. Later adds,
 * deletes and popup saves change the list in place and then only notify the adapter. Tapping a
 * keyword row opens a bottom popup whose save button appends a reply to that entry. The submit
 * button serializes the entire list as JSON, so the server receives the complete current state.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.adapter.MessageAdapter;
import com.project.haocai.voicechat.module.mine.bean.AutoReplyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditorAutoReplyActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvsavePersonData;
    private String topTitle;
    private RecyclerView mRvTextRecycler;
    /**
     * Shared backing list: the adapter is built over this very instance, so it must be changed in
     * place and never reassigned, or notifyDataSetChanged would stop reflecting edits.
     */
    private List<AutoReplyBean> mAutoReplyBean = new ArrayList<>();
    private AutoReplyAdapter mAutoReplyAdapter;
    private EditText mEdTextContent;
    private TextView mTvSave;
    private TextView mTvAudit;
    private TextView mTvSubmitMessage;
    /**
     * Overwritten on every row bind with that row's nested adapter, so it only refers to the most
     * recently bound row.
     */
    private MessageAdapter mMessageAdapter;
    /**
     * Popup fields are recreated each time showPopupCommnet runs and refer to the popup most
     * recently opened.
     */
    private PopupWindow popupWindow;
    private EditText mEdtextsContent;
    private TextView mTvTextsSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_message);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mEdTextContent = findViewById(R.id.et_text_content);
        mEdTextContent.setHint("请输入你要编辑的关键字");
        mTvSave = findViewById(R.id.tv_save);
        mTvSave.setText("添加");
        mTvAudit = findViewById(R.id.tv_audit);
        mTvSubmitMessage = findViewById(R.id.tv_submit_message);
        mRvTextRecycler = findViewById(R.id.rv_text_recycler);
        mTvsavePersonData = findViewById(R.id.tv_save_person_data);
    }

    @Override
    public void initData() {
        mTvsavePersonData.setVisibility(View.VISIBLE);
        mTvsavePersonData.setText("提交");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topTitle = extras.getString("topTitle");
        }
        // topTitle stays null when the intent has no extras or no "topTitle" key, and initTitle
        // then receives null.
        initTitle(topTitle);
        getSwitchData("autoReply");
    }

    /**
     * 获取文字编辑数据
     *
     * @param type 类型
     */
    private void getSwitchData(String type) {

        Map<String, String> map = new ArrayMap<>();
        map.put("type", type);
        NetRequestUtils.netRequest(this, map, ApiConfig.GetSelfEditedDataUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String success) {
                // Parsed entries are appended rather than replacing the list, so anything already
                // in mAutoReplyBean stays ahead of the server's entries.
                mAutoReplyBean.addAll(DataAnalysisUtil.jsonToArrayList(success, AutoReplyBean.class));
                if (mAutoReplyBean == null) {
                    return;
                } else {
                    // Both status views are hidden whatever the number of entries returned.
                    mTvAudit.setVisibility(View.GONE);
                    mTvSubmitMessage.setVisibility(View.GONE);
                    initRvList();
                }
            }

            @Override
            public void onFail(String msg, String code) {
                //没取到已保存的内容，不能提交覆盖
                finish();
            }
        });
    }

    /**
     * 提交自动回复内容
     *
     * @param type 类型
     */
    private void submit(String type) {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", type);
        // Each entry, including its reply texts, goes out inside one JSON string, so the request
        // carries the full list rather than only the changes.
        map.put("content", JSON.toJSONString(mAutoReplyBean));

        NetRequestUtils.netRequest(this, map, ApiConfig.MessageHelperSubmitUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String success) {
                ToastUtils.showShort("提交成功");
                finish();
            }

            // A failed submit leaves the activity open with the edits still in memory, so the user
            // can press submit again.
            @Override
            public void onFail(String msg, String code) {

            }
        });
    }

    @Override
    public void setListener() {
        mTvsavePersonData.setOnClickListener(this);
        mTvSave.setOnClickListener(this);//添加
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_person_data:
                submit("autoReply");
                break;
            case R.id.tv_save:
                // Only an exactly empty string is rejected; whitespace-only input passes and
                // becomes a keyword.
                if (mEdTextContent.getText().toString().equals("")) {
                    ToastUtils.showLong("输入内容为空，请重新输入");
                    return;
                }
                String keyWord = mEdTextContent.getText().toString();
                // A new entry carries only its keyword; reply texts are attached later through the
                // popup.
                AutoReplyBean autoReplyBean = new AutoReplyBean();
                autoReplyBean.setKeyWords(keyWord);
                mAutoReplyBean.add(autoReplyBean);
                // Creates the adapter if the fetch has not done so yet; otherwise it just
                // refreshes the list.
                initRvList();
                mEdTextContent.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Adapter, layout manager and child-click listener are set up only on the first call; later
     * calls only refresh, because the adapter already wraps mAutoReplyBean.
     */
    private void initRvList() {
        if (mAutoReplyAdapter == null) {
            mAutoReplyAdapter = new AutoReplyAdapter(EditorAutoReplyActivity.this, R.layout.item_auto_reply_text, mAutoReplyBean);
            mRvTextRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRvTextRecycler.setAdapter(mAutoReplyAdapter);
            mAutoReplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.ll_keyWords_delete:
                            mAutoReplyBean.remove(mAutoReplyBean.get(position));
                            // A full refresh rebinds every row, which also rebuilds each row's
                            // nested reply list.
                            mAutoReplyAdapter.notifyDataSetChanged();
                            break;
                        case R.id.rl_keyWord:
                            // Tapping the keyword row opens the reply editor for the entry at this
                            // position.
                            showPopupCommnet(position);
                            break;
                    }
                }
            });

        } else {
            mAutoReplyAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("WrongConstant")
    private void showPopupCommnet(final int i) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.comment_popupwindow, null);

        mEdtextsContent = contentView.findViewById(R.id.et_texts_content);
        // The hint quotes the entry's keyword, e.g. for keyword "hi" the text "hi" appears between
        // the quote marks.
        mEdtextsContent.setHint("请输入你要回复“" + mAutoReplyBean.get(i).getKeyWords() + "”的话术");
        mTvTextsSave = contentView.findViewById(R.id.tv_texts_save);

        // Created non-focusable here and made focusable below before showing, so the EditText
        // inside can receive keyboard input.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {


                // ACTION_OUTSIDE is delivered here because setOutsideTouchable(true) is set below.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Toggles the soft keyboard's visibility as the popup opens.
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

        // Gives the popup window a background drawable without changing how its layout looks;
        // PopupWindow relies on a background for outside-touch and back-key dismissal on older
        // platform versions.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);


        // Shown at full width along the bottom of the screen, with its height wrapping the
        // content.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });


        mTvTextsSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mEdtextsContent.getText().toString().trim();
                // trim() means replies made only of whitespace are rejected with a toast.
                if (content != null && !"".equals(content)) {
                    // The reply is saved before the popup closes, so the list is already updated
                    // when the popup goes away.
                    saveDiscuss(i, content);
                    popupWindow.dismiss();
                } else {
                    ToastUtils.showShort("请输入回复的内容");
                }
            }
        });
    }

    /**
     * 保存关键字对应的回复话术
     *
     * @param i       关键字位置
     * @param content 回复内容
     */
    private void saveDiscuss(int i, String content) {
        // Appends to the entry's own texts list in place; the refresh rebinds the row, which
        // rebuilds its nested list from that list.
        mAutoReplyBean.get(i).getTexts().add(content);
        mAutoReplyAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each AutoReplyBean to a row with a keyword header, a delete control and a nested
     * RecyclerView of its reply texts.
     */
    public class AutoReplyAdapter extends BaseQuickAdapter<AutoReplyBean, BaseViewHolder> {

        private List<AutoReplyBean> data;
        private Context mContext;
        /**
         * Holds only the nested RecyclerView of the last bound row.
         */
        private RecyclerView mRvTexts;

        public AutoReplyAdapter(Context context, int layoutResId, @Nullable List<AutoReplyBean> data) {
            super(layoutResId, data);
            this.data = data;
            this.mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, final AutoReplyBean item) {
            int position = holder.getLayoutPosition();
            // The keyword header is shown only when the keyword is non-empty and hidden otherwise.
            if (!TextUtils.isEmpty(item.getKeyWords()) && !item.getKeyWords().equals("") && item.getKeyWords() != null) {
                holder.setGone(R.id.rl_keyWord, true);
                holder.setText(R.id.tv_keyWords, item.getKeyWords());
            } else {
                holder.setGone(R.id.rl_keyWord, false);
            }
            // These child clicks reach the OnItemChildClickListener set in initRvList together
            // with the row's position.
            holder.addOnClickListener(R.id.ll_keyWords_delete);
            holder.addOnClickListener(R.id.rl_keyWord);

            mRvTexts = holder.getView(R.id.rv_texts_recycler);
            // A new adapter wraps the item's own texts list on every bind, passing false where
            // EditorMessageActivity passes true.
            mMessageAdapter = new MessageAdapter(false, mContext, R.layout.item_message_text, item.getTexts());
            mRvTexts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRvTexts.setAdapter(mMessageAdapter);
        }

    }
}
