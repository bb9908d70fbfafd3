// Stand-in for NetEase AVChatKit (the call server and native media libraries can't be had): an outgoing call
// opens a plain call screen and is recorded as an AVChatAttachment message in that session. Nobody can answer
// an in-process call, so the record is a missed one.
package com.netease.nim.avchatkit;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class AVChatKit {

    /** 最近一次呼叫，供测试读取 */
    public static Call sLastCall;

    public static void outgoingCall(Context context, String account, String displayName, int callType, int source) {
        AVChatType type = AVChatType.typeOfValue(callType);
        IMMessage record = null;
        if (!TextUtils.isEmpty(account)) {
            record = new IMMessage.Local(account, SessionTypeEnum.P2P, MsgTypeEnum.avchat, null,
                    new AVChatAttachment(type, AVChatRecordState.Missed, 0));
            NIMClient.getService(MsgService.class).saveMessageToLocal(record, true);
        }
        sLastCall = new Call(account, displayName, type, source, record);
        AVChatActivity.start(context, account, displayName, type);
    }

    public static class Call {
        public final String account;
        public final String displayName;
        public final AVChatType type;
        public final int source;
        /** 会话里的通话记录，帐号为空时没有 */
        public final IMMessage record;

        Call(String account, String displayName, AVChatType type, int source, IMMessage record) {
            this.account = account;
            this.displayName = displayName;
            this.type = type;
            this.source = source;
            this.record = record;
        }
    }
}
