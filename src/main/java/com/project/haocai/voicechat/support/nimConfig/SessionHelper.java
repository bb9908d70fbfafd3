/*
 * Wires NIM custom messages and notifications into the app and opens one-to-one chats. init
 * registers the custom attachment parser and one view holder per attachment class, then subscribes
 * a static observer to custom system notifications. The observer turns "relatedUser" notifications
 * into a RelatedUserEvent on EventBus, and opens ReceiveMatchActivity for "oneKeyMatch"
 * invitations while the match popup is allowed. startP2PSession simply hands off to the UI kit.
 */
package com.project.haocai.voicechat.support.nimConfig;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.project.haocai.voicechat.module.home.recommend.activity.ReceiveMatchActivity;
import com.project.haocai.voicechat.support.nimConfig.extension.BlagGiftAttachment;
import com.project.haocai.voicechat.support.nimConfig.extension.CustomAttachParser;
import com.project.haocai.voicechat.support.nimConfig.extension.ReceiveMatchAttachment;
import com.project.haocai.voicechat.support.nimConfig.viewholder.MsgViewHolderAVChat;
import com.project.haocai.voicechat.support.nimConfig.viewholder.MsgViewHolderBlagGift;
import com.project.haocai.voicechat.support.nimConfig.viewholder.MsgViewHolderReceiveMatch;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.event.RelatedUserEvent;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * 云信会话（聊天窗口）的打开
 */
public class SessionHelper {

    /**
     * 一键匹配的邀请（自定义系统通知 {type:"oneKeyMatch", chatType, data}）：不在匹配、充值等页面时打开接听页；
     * 谁喜欢我、看过我、打过招呼的提醒（{type:"relatedUser", actionType}）转成 RelatedUserEvent
     */
    private static Observer<CustomNotification> sMatchObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            // The content is parsed as a JSON object; content that yields no object leaves content
            // null, and both checks below then return without acting.
            JSONObject content = JSON.parseObject(notification.getContent());
            // relatedUser reminders are handled first and return at once, so the one-key-match
            // switch below never blocks them.
            if (content != null && "relatedUser".equals(content.getString("type"))) {
                EventBus.getDefault().post(new RelatedUserEvent(content.getString("actionType")));
                return;
            }
            // Invitations are dropped when the type differs or UserInfoManager says the match
            // popup should not be shown at the moment.
            if (content == null || !"oneKeyMatch".equals(content.getString("type")) || !UserInfoManager.getIsShowOneKeyMatch()) {
                return;
            }
            // The application context is used because a notification can arrive while no
            // particular Activity is at hand.
            Intent intent = new Intent(ApplicationHolder.instance, ReceiveMatchActivity.class);
            // data and chatType are passed on as raw strings; ReceiveMatchActivity reads them
            // under these keys.
            intent.putExtra("data", content.getString("data"));
            intent.putExtra("chatType", content.getString("chatType"));
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an Activity from a
            // non-Activity context; without it startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationHolder.instance.startActivity(intent);
        }
    };

    /**
     * 注册自定义消息的解析器和会话窗口里的消息样式；接收一键匹配的邀请
     */
    public static void init() {
        // The parser has to be registered so that incoming custom attachments become
        // BlagGiftAttachment or ReceiveMatchAttachment objects; the view holders registered below
        // are looked up by those classes.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, MsgViewHolderAVChat.class);
        NimUIKit.registerMsgItemViewHolder(BlagGiftAttachment.class, MsgViewHolderBlagGift.class);
        NimUIKit.registerMsgItemViewHolder(ReceiveMatchAttachment.class, MsgViewHolderReceiveMatch.class);
        // The observer is a single static instance, and true registers it rather than removing it.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(sMatchObserver, true);
    }

    /**
     * 打开与 account 的单聊窗口
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
