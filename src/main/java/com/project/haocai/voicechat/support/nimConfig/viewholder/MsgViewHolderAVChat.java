/*
 * Renders a voice or video call record in the chat message list, and lets the user tap it to call
 * the same peer again. On bind, the message attachment is cast first. Icons and colours are then
 * picked by direction and call type, and row visibility and text by call state. Every view exists
 * twice, as an Out and an In copy: both copies get the same text, and visibility decides which one
 * shows. A tap runs a chain: a permission request, then an account lookup over the network, then
 * either an outgoing call or a dialog that explains why the call is blocked.
 */
package com.project.haocai.voicechat.support.nimConfig.viewholder;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.message.bean.ChatRecordInfo;

import java.util.Map;

public class MsgViewHolderAVChat extends MsgViewHolderBase implements View.OnClickListener {
    /**
     * These four row containers all get this holder as their click listener in inflateContentView,
     * so a tap on any of them starts redial.
     */
    private RelativeLayout mRlmessageChatTimeOut;
    private RelativeLayout mRlmessageChatStatusOut;
    private RelativeLayout mRlmessageChatTimeIn;
    private RelativeLayout mRlmessageChatStatusIn;
    private LinearLayout mLlmessageContentOut;
    /**
     * 内容区域
     */
    private ImageView typeImageOut; // 通话方式，如voice/video
    private TextView statusLabelOut; // 通话状态
    private TextView mTvChatTimeOut; // 通话时间
    private LinearLayout mLlmessageContentIn;
    /**
     * 内容区域
     */
    private ImageView typeImageIn; // 通话方式，如voice/video
    private TextView statusLabelIn; // 通话状态
    private TextView mTvChatTimeIn; // 通话时间

    /**
     * Set on each bind that has an attachment. layoutByDirection, refreshContent and the network
     * callback read the call type from it.
     */
    private AVChatAttachment mAttachment;

    /**
     * Filled by the account lookup in getUserAccountData. outgoingCallVoice and outgoingCallVideo
     * dereference it, so they must run only after that lookup has parsed a response.
     */
    private UserAccountInfo mUserAccountInfo;

    public MsgViewHolderAVChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }

    @Override
    protected void inflateContentView() {
        mRlmessageChatTimeOut =findViewById(R.id.rl_message_chat_time_out);
        mRlmessageChatStatusOut =findViewById(R.id.rl_message_chat_status_out);
        mLlmessageContentOut =findViewById(R.id.ll_message_content_out);
        /**
         * 内容区域
         */
        typeImageOut = findViewById(R.id.message_item_avchat_type_img_out);
        statusLabelOut = findViewById(R.id.message_item_avchat_state_out);
        mTvChatTimeOut =findViewById(R.id.tv_message_chat_time_out); // 通话时间
        mRlmessageChatTimeIn =findViewById(R.id.rl_message_chat_time_in);
        mRlmessageChatStatusIn =findViewById(R.id.rl_message_chat_status_in);
        mLlmessageContentIn =findViewById(R.id.ll_message_content_in);
        /**
         * 内容区域
         */
        typeImageIn = findViewById(R.id.message_item_avchat_type_img_in);
        statusLabelIn = findViewById(R.id.message_item_avchat_state_in);
        mTvChatTimeIn =findViewById(R.id.tv_message_chat_time_in); // 通话时间

        // Rows on both sides route to the same onClick, which does not look at which view was
        // tapped.
        mRlmessageChatTimeOut.setOnClickListener(this);
        mRlmessageChatStatusOut.setOnClickListener(this);
        mRlmessageChatTimeIn.setOnClickListener(this);
        mRlmessageChatStatusIn.setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        // With no attachment the bind stops before any view is touched, so the views keep whatever
        // an earlier bind set.
        if (message.getAttachment() == null){
            return;
        }
        // The cast has no type check, so an attachment of any other type throws ClassCastException
        // here.
        mAttachment = (AVChatAttachment) message.getAttachment();
        // layout
        layoutByDirection();

        // status
        refreshContent();
    }

    private void layoutByDirection() {
        // Received records always get the red phone icon, whatever the call type. Only sent
        // records switch to the video icon for AVChatType.VIDEO. The Out and In copies are always
        // styled alike.
        if (isReceivedMessage()) {
            typeImageOut.setImageResource(R.drawable.img_phone_red);
            typeImageIn.setImageResource(R.drawable.img_phone_red);
            mLlmessageContentOut.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            mLlmessageContentIn.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            statusLabelOut.setTextColor(context.getResources().getColor(R.color.color_message_red));
            statusLabelIn.setTextColor(context.getResources().getColor(R.color.color_message_red));
        } else {
            if (mAttachment.getType() == AVChatType.VIDEO) {
                typeImageOut.setImageResource(R.drawable.img_video_white);
                typeImageIn.setImageResource(R.drawable.img_video_white);
            }else {
                typeImageOut.setImageResource(R.drawable.img_phone_white);
                typeImageIn.setImageResource(R.drawable.img_phone_white);
            }
            mLlmessageContentOut.setBackgroundColor(context.getResources().getColor(R.color.color_purple));
            mLlmessageContentIn.setBackgroundColor(context.getResources().getColor(R.color.color_purple));
            statusLabelOut.setTextColor(Color.WHITE);
            statusLabelIn.setTextColor(Color.WHITE);
        }
    }

    /**
     * The state is read from the message here, while the type is read from mAttachment, which
     * bindContentView assigned from the same message just before this call.
     */
    private void refreshContent() {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        switch (attachment.getState()) {
            // Success and Missed hide both status rows and show one time row: In for received
            // records, Out for sent ones.
            case Success:
                mRlmessageChatStatusOut.setVisibility(View.GONE);
                mRlmessageChatStatusIn.setVisibility(View.GONE);
                if (isReceivedMessage()) {
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.VISIBLE);
                }else {
                    mRlmessageChatTimeOut.setVisibility(View.VISIBLE);
                    mRlmessageChatTimeIn.setVisibility(View.GONE);
                }
                // Example: for a 65-second call, 65 goes to secToTime. The result is shown in both
                // time rows after the fixed prefix, and in both status labels, which stay hidden
                // in this case.
                String time = TimeUtil.secToTime(attachment.getDuration());
                mTvChatTimeOut.setText("通话时间 " + time);
                mTvChatTimeIn.setText("通话时间 " + time);
                statusLabelOut.setText(time);
                statusLabelIn.setText(time);
                return;
            case Missed:
                mRlmessageChatStatusOut.setVisibility(View.GONE);
                mRlmessageChatStatusIn.setVisibility(View.GONE);
                if (isReceivedMessage()) {
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.VISIBLE);
                }else {
                    mRlmessageChatTimeOut.setVisibility(View.VISIBLE);
                    mRlmessageChatTimeIn.setVisibility(View.GONE);
                }
                // The invite text depends only on the call type, so a missed video call and a
                // missed voice call differ by this phrase alone.
                String missedInvite = mAttachment.getType() == AVChatType.VIDEO ? "发来一个视频邀请" : "发来一个语聊邀请";
                mTvChatTimeOut.setText(missedInvite);
                mTvChatTimeIn.setText(missedInvite);
                statusLabelOut.setText(missedInvite);
                statusLabelIn.setText(missedInvite);
                return;
            case Rejected:
                // A received rejected call is shown like a missed one, as an invite in the In time
                // row. A sent one shows only the Out status row, with the rejected-by-peer text.
                if (isReceivedMessage()) {
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.VISIBLE);
                    mRlmessageChatStatusOut.setVisibility(View.GONE);
                    mRlmessageChatStatusIn.setVisibility(View.GONE);
                    String rejectedInvite = mAttachment.getType() == AVChatType.VIDEO ? "发来一个视频邀请" : "发来一个语聊邀请";
                    mTvChatTimeOut.setText(rejectedInvite);
                    mTvChatTimeIn.setText(rejectedInvite);
                    statusLabelOut.setText(rejectedInvite);
                    statusLabelIn.setText(rejectedInvite);
                } else {
                    mRlmessageChatTimeOut.setVisibility(View.GONE);
                    mRlmessageChatTimeIn.setVisibility(View.GONE);
                    mRlmessageChatStatusOut.setVisibility(View.VISIBLE);
                    mRlmessageChatStatusIn.setVisibility(View.GONE);
                    String content = "被对方拒绝接听";
                    statusLabelOut.setText(content);
                    statusLabelIn.setText(content);
                }

                return;
            case Canceled:
                // Canceled never shows a time row. The status row on the matching side carries the
                // cancel text, chosen by call type.
                mRlmessageChatTimeOut.setVisibility(View.GONE);
                mRlmessageChatTimeIn.setVisibility(View.GONE);
                if (isReceivedMessage()) {
                    mRlmessageChatStatusOut.setVisibility(View.GONE);
                    mRlmessageChatStatusIn.setVisibility(View.VISIBLE);
                }else{
                    mRlmessageChatStatusOut.setVisibility(View.VISIBLE);
                    mRlmessageChatStatusIn.setVisibility(View.GONE);
                }
                String content;
                if (mAttachment.getType() == AVChatType.VIDEO) {
                    content = "已取消视频通话";
                } else {
                    content = "已取消语音通话";
                }
                statusLabelOut.setText(content);
                statusLabelIn.setText(content);
                return;
            default:
                // Any other state only clears the labels and leaves row visibility as an earlier
                // bind set it.
                statusLabelOut.setText("");
                statusLabelIn.setText("");
                return;
        }
    }

    private void redial() {
        // Both microphone and camera are requested, even when the record is a voice call.
        // onGranted continues the chain; onDenied stops it and offers the settings dialog.
        PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The peer account comes from UserInfoManager, not from the message. The
                        // sender nickname is only a first display name, which getUserAccountData
                        // may replace.
                        ChatRecordInfo info = new ChatRecordInfo();
                        info.setYunxinAccid(UserInfoManager.getIsChattingAccid());
                        info.setName(message.getFromNick());
                        getUserAccountData(info);
                    }

                    @Override
                    public void onDenied() {
                        // Cancel just closes the dialog. OK sends the user to the app's system
                        // details page, where the permissions can be granted by hand.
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
     * Posts the peer account id to UserAccountInfoUrl. On a parsed response it stores the result
     * in mUserAccountInfo and dispatches by call type.
     */
    private void getUserAccountData(ChatRecordInfo chatRecordInfo) {
        Map<String, String> map = new ArrayMap<>();
        map.put("yunxinAccid", chatRecordInfo.getYunxinAccid());

        NetRequestUtils.netRequest(context, map, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String success) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(success, UserAccountInfo.class);
                // A response that does not parse ends the chain quietly, and no call or dialog
                // follows.
                if (mUserAccountInfo == null) {
                    return;
                }
                // On a sent record, fromNick names the local user, so the peer's display name has
                // to come from the account info.
                if (!isReceivedMessage()) {
                    //自己发起的通话记录, 用对方的名字
                    chatRecordInfo.setName(mUserAccountInfo.getChatName());
                }
                // mAttachment is read when the response arrives, so if the holder has been bound
                // to another record by then, that record's type decides.
                if (mAttachment.getType() == AVChatType.VIDEO) {
                    outgoingCallVideo(chatRecordInfo);
                } else {
                    outgoingCallVoice(chatRecordInfo);
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });
    }


    /**
     * Without voice rights, shows the server's message and redirect type in a dialog instead of
     * calling. The redirect value is turned into a string by concatenation with an empty string.
     * P2PMessageActivity.sInstance must be set when the response arrives, because the dialog is
     * attached to it.
     */
    private void outgoingCallVoice(ChatRecordInfo chatRecordInfo) {
        if (!mUserAccountInfo.isVoiceChatRight()) {
            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVoiceChatRightMsg());
            bundle.putString("turnType", "" + mUserAccountInfo.getVoiceChatRightRedirect());
            mesaageDialogFragment.setArguments(bundle);
            mesaageDialogFragment.show(P2PMessageActivity.sInstance.getFragmentManager(), "");
        } else {
            // 发起单人语音呼叫
            AVChatKit.outgoingCall(context, chatRecordInfo.getYunxinAccid(), chatRecordInfo.getName(), 1, 1);
        }
    }

    /**
     * Same gate as outgoingCallVoice, but it checks the video rights fields and passes a different
     * first constant to outgoingCall.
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
     * Every registered row leads here, and all of them trigger the same redial.
     */
    @Override
    public void onClick(View v) {
        redial();
    }
}
