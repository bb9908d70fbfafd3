/*
 * Shows an incoming match message in the chat list; tapping it starts a video call back to the
 * peer. A tap asks for microphone and camera permissions, then fetches the peer's account info,
 * then either dials or shows a dialog saying why calling is not allowed. The fetched info is kept
 * in a field that the call methods read, so they must run only after a successful fetch.
 */
package com.project.haocai.voicechat.support.nimConfig.viewholder;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.message.bean.ChatRecordInfo;

import java.util.Map;

/**
 * 会话窗口消息列表项
 */

public class MsgViewHolderReceiveMatch extends MsgViewHolderBase implements View.OnClickListener {

    /**
     * Clickable root of the item, looked up once when the content view is inflated.
     */
    private RelativeLayout mRlmessageReceiveMatch;

    /**
     * Set only in the success callback of getUserAccountData; both outgoing call methods
     * dereference it, so they depend on that fetch having finished.
     */
    private UserAccountInfo mUserAccountInfo;

    public MsgViewHolderReceiveMatch(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_receive_match;
    }

    @Override
    protected void inflateContentView() {
        mRlmessageReceiveMatch = findViewById(R.id.rl_message_reveive_match);
        mRlmessageReceiveMatch.setOnClickListener(this);
    }

    /**
     * Nothing is bound per message; the sender's nick is read from message only when the item is
     * tapped.
     */
    @Override
    protected void bindContentView() {
    }

    /**
     * The callee account comes from the currently chatting accid held by UserInfoManager, not from
     * the message, while the display name is the message's sender nick. If either permission is
     * denied, a dialog offers the app settings screen, and cancelling it does nothing.
     */
    private void redial() {
        PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        ChatRecordInfo info = new ChatRecordInfo();
                        info.setYunxinAccid(UserInfoManager.getIsChattingAccid());
                        info.setName(message.getFromNick());
                        getUserAccountData(info);
                    }

                    @Override
                    public void onDenied() {
                        EasyAlertDialogHelper.OnDialogActionListener listener = new EasyAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doCancelAction() {
                            }

                            @Override
                            public void doOkAction() {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        };
                        EasyAlertDialogHelper.createOkCancelDiolag(context, "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, listener).show();
                    }
                }).request();
    }

    /**
     * Posts the accid to the account-info endpoint. If parsing returns null the chain stops
     * silently, and a failed request is ignored, so the tap then has no visible result.
     */
    private void getUserAccountData(ChatRecordInfo chatRecordInfo) {
        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", chatRecordInfo.getYunxinAccid());

        NetRequestUtils.netRequest(context, map, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String success) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(success, UserAccountInfo.class);
                if (mUserAccountInfo == null) {
                    return;
                }
                // This path always leads to a video call, never a voice call.
                outgoingCallVideo(chatRecordInfo);
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }


    /**
     * When voice chat is not allowed, the server's message and redirect type go into a dialog
     * shown on the static P2PMessageActivity instance, which must be alive at that moment.
     */
    private void outgoingCallVoice(ChatRecordInfo chatRecordInfo) {
        if (!mUserAccountInfo.isVoiceChatRight()) {
            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVoiceChatRightMsg());
            // Concatenating with an empty string turns the redirect value into text, so 3 becomes
            // "3".
            bundle.putString("turnType", "" + mUserAccountInfo.getVoiceChatRightRedirect());
            mesaageDialogFragment.setArguments(bundle);
            mesaageDialogFragment.show(P2PMessageActivity.sInstance.getFragmentManager(), "");
        } else {
            // 发起单人语音呼叫
            AVChatKit.outgoingCall(context, chatRecordInfo.getYunxinAccid(), chatRecordInfo.getName(), 1, 1);
        }
    }

    /**
     * Same flow as outgoingCallVoice, but it checks the video right and its message and redirect
     * fields.
     */
    private void outgoingCallVideo(ChatRecordInfo chatRecordInfo) {
        if (!mUserAccountInfo.isVideoChatRight()) {
            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
            bundle.putString("turnType", "" + mUserAccountInfo.getVideoChatRightRedirect());
            mesaageDialogFragment.setArguments(bundle);
            mesaageDialogFragment.show(P2PMessageActivity.sInstance.getFragmentManager(), "");
        } else {
            // 发起单人视频呼叫
            AVChatKit.outgoingCall(context, chatRecordInfo.getYunxinAccid(), chatRecordInfo.getName(), 2, 1);
        }
    }

    /**
     * Each tap restarts the whole permission, fetch and call chain.
     */
    @Override
    public void onClick(View v) {
        redial();
    }
}
