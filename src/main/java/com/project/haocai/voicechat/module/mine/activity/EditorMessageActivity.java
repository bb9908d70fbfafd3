/*
 * Loads the user's saved message texts or auto-reply texts from the server, lets the user add and
 * delete plain strings, and submits the whole list. initData picks the type from the title: "编辑消息"
 * selects "text" and any other title selects "autoReply". That same type is used for both loading
 * and submitting. The fetched strings fill mListContent, which the single MessageAdapter wraps.
 * Adds and deletes change that list in place and refresh the adapter, and submit sends the entire
 * list as one JSON array.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EditorMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvsavePersonData;
    private String topTitle;
    private RecyclerView mRvTextRecycler;
    /**
     * Shared with the adapter, so it must remain the same instance for refreshes to show changes.
     */
    private List<String> mListContent = new ArrayList<>();
    private MessageAdapter mMessageAdapter;
    private EditText mEdTextContent;
    private TextView mTvSave;
    private TextView mTvAudit;
    private TextView mTvSubmitMessage;
    /**
     * Set only in initData and read by submit, so saving uses the same type that loading used.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_message);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mEdTextContent = findViewById(R.id.et_text_content);
        mTvSave = findViewById(R.id.tv_save);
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
        initTitle(topTitle);

        // The type is chosen by exact title match, e.g. title "编辑消息" gives "text" and any other
        // title gives "autoReply".
        if (topTitle.equals("编辑消息")) {
            getSwitchData("text");
            type = "text";
        } else {
            getSwitchData("autoReply");
            type = "autoReply";
        }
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
                // Strips the outer brackets to detect an empty array: for "[]" substring(1, 1) is
                // "" and nothing is parsed, while for ["a","b"] the inner text is non-empty and
                // the array is parsed.
                String substring = success.substring(1, success.length() - 1);
                if (substring.equals("")) {
                    // Empty data hides both status views; non-empty data hides only the audit
                    // view.
                    mTvAudit.setVisibility(View.GONE);
                    mTvSubmitMessage.setVisibility(View.GONE);
                    initRvList();
                } else {
                    // Entries are appended in server order after whatever mListContent already
                    // holds.
                    List<String> list = JSON.parseArray(success, String.class);
                    for (int i = 0; i < list.size(); i++) {
                        mListContent.add(list.get(i));
                    }
                    mTvAudit.setVisibility(View.GONE);
                    initRvList();
                }
            }

            @Override
            public void onFail(String msg, String code) {
                //没取到已保存的消息，不能提交覆盖
                finish();
            }
        });
    }

    /**
     * 提交消息内容
     *
     * @param type 类型
     */
    private void submit(String type) {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", type);
        // The list is wrapped in an org.json JSONArray, so a list holding hi and bye is sent as
        // the string ["hi","bye"].
        map.put("content", new JSONArray(mListContent).toString());

        NetRequestUtils.netRequest(this, map, ApiConfig.MessageHelperSubmitUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String success) {
                ToastUtils.showShort("提交成功");
                finish();
            }

            // A failed submit keeps the activity open with the list intact, so the user can press
            // submit again.
            @Override
            public void onFail(String msg, String code) {

            }
        });
    }

    @Override
    public void setListener() {
        mTvsavePersonData.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_person_data:
                submit(type);
                break;
            case R.id.tv_save:
                // Only an exactly empty string is rejected; whitespace-only text is added as an
                // entry.
                if (mEdTextContent.getText().toString().equals("")) {
                    ToastUtils.showLong("输入内容为空，请重新输入");
                    return;
                }
                String content = mEdTextContent.getText().toString();
                mListContent.add(content);
                initRvList();
                mEdTextContent.setText("");
                break;
        }
    }

    /**
     * The adapter and its delete listener are created only once; later calls only refresh the list
     * it already wraps.
     */
    private void initRvList() {
        if (mMessageAdapter == null) {
            // Passes true where the nested lists in EditorAutoReplyActivity pass false.
            mMessageAdapter = new MessageAdapter(true, EditorMessageActivity.this, R.layout.item_message_text, mListContent);
            mRvTextRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRvTextRecycler.setAdapter(mMessageAdapter);
            mMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.ll_delete:
                            mListContent.remove(mListContent.get(position));
                            // A full refresh redraws every row after the removal.
                            mMessageAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            });

        } else {
            mMessageAdapter.notifyDataSetChanged();
        }
    }

}
