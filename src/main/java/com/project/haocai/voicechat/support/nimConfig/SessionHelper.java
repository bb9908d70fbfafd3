package com.project.haocai.voicechat.support.nimConfig;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.project.haocai.voicechat.support.nimConfig.extension.BlagGiftAttachment;
import com.project.haocai.voicechat.support.nimConfig.extension.CustomAttachParser;
import com.project.haocai.voicechat.support.nimConfig.extension.ReceiveMatchAttachment;
import com.project.haocai.voicechat.support.nimConfig.viewholder.MsgViewHolderAVChat;
import com.project.haocai.voicechat.support.nimConfig.viewholder.MsgViewHolderBlagGift;
import com.project.haocai.voicechat.support.nimConfig.viewholder.MsgViewHolderReceiveMatch;

/**
 * 云信会话（聊天窗口）的打开
 */
public class SessionHelper {

    /**
     * 注册自定义消息的解析器和会话窗口里的消息样式
     */
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderAVChat.class);
        NimUIKit.registerMsgItemViewHolder(BlagGiftAttachment.class, MsgViewHolderBlagGift.class);
        NimUIKit.registerMsgItemViewHolder(ReceiveMatchAttachment.class, MsgViewHolderReceiveMatch.class);
    }

    /**
     * 打开与 account 的单聊窗口
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
