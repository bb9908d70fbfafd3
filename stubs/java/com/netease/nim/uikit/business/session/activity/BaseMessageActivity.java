// Stand-in for NetEase NIM UIKit's BaseMessageActivity (the modified kit's static sInstance included):
// a chat screen, built in code, that lists the session's messages and sends text.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMessageActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "account";

    public static BaseMessageActivity sInstance;

    protected String sessionId;
    private final List<IMMessage> mMessages = new ArrayList<>();
    private MsgAdapter mAdapter;
    private RecyclerView mMessageListView;
    private EditText mEditTextMessage;

    protected abstract SessionTypeEnum getSessionType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(sessionId);
        root.addView(title);

        mMessageListView = new RecyclerView(this);
        mMessageListView.setId(R.id.messageListView);
        mMessageListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MsgAdapter(mMessages);
        mMessageListView.setAdapter(mAdapter);
        root.addView(mMessageListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(this);
        mEditTextMessage = new EditText(this);
        mEditTextMessage.setId(R.id.editTextMessage);
        input.addView(mEditTextMessage, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setId(R.id.buttonSendMessage);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        input.addView(send);
        root.addView(input);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }

    private void sendText() {
        String text = mEditTextMessage.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(sessionId, getSessionType(), text), false);
        mEditTextMessage.setText("");
        refreshMessages();
    }

    /**
     * Messages are read again only on resume and after a send, so ones stored while this screen is
     * open stay hidden until then. The UIKit screen shows incoming messages as they arrive.
     */
    private void refreshMessages() {
        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.clearUnreadCount(sessionId, getSessionType());
        mMessages.clear();
        mMessages.addAll(msgService.queryMessageListBySessionBlock(sessionId));
        mAdapter.notifyDataSetChanged();
        if (!mMessages.isEmpty()) {
            mMessageListView.scrollToPosition(mMessages.size() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
