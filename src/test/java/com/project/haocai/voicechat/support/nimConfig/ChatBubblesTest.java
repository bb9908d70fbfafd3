/*
 * Saves four incoming messages from acc9 into the local NIM message store, opens the P2P chat with
 * acc9 as t2, and checks how the message list draws them. The four are a finished video call, a
 * cancelled voice call, a gift request and a match notice. It then taps the bubbles, reading
 * AVChatKit.sLastCall for the calls they start and the backend's users table for the diamonds a
 * gift costs. The four messages are taken to be the last four items of the list, in the order they
 * were saved.
 */
package com.project.haocai.voicechat.support.nimConfig;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.support.nimConfig.extension.BlagGiftAttachment;
import com.project.haocai.voicechat.support.nimConfig.extension.ReceiveMatchAttachment;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatBubblesTest extends Screens {

    /** a message from the other side (acc9) */
    private static void receive(MsgTypeEnum type, MsgAttachment attachment) {
        // Custom attachments go through MessageBuilder; every other type is built directly as a
        // local message of that type.
        IMMessage message = type == MsgTypeEnum.custom ? MessageBuilder.createCustomMessage("acc9", SessionTypeEnum.P2P, attachment)
                : new IMMessage.Local("acc9", SessionTypeEnum.P2P, type, null, attachment);
        // Marking the message incoming makes the list draw it with the received-side views, such
        // as the ids ending in _in.
        message.setDirect(MsgDirectionEnum.In);
        // The second argument asks the store to notify observers, as a freshly received message
        // would.
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    @Test
    public void callRecordMatchAndGiftBubbles() {
        UserInfoManager.setUserToken("t2");
        // The NIM login as acc2 matches the backend user looked up by yunxinAccid below, whose
        // diamonds the gift spends.
        NIMClient.getService(AuthService.class).login(new LoginInfo("acc2", "nim2"));
        // The call bubbles start audio and video calls, so these runtime permissions are granted
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // A successful video call of 65 seconds is what the bubble shows as 01:05.
        receive(MsgTypeEnum.avchat, new AVChatAttachment(AVChatType.VIDEO, AVChatRecordState.Success, 65));
        receive(MsgTypeEnum.avchat, new AVChatAttachment(AVChatType.AUDIO, AVChatRecordState.Canceled, 0));
        // The request asks for the third gift in the backend table; its fields are copied into the
        // attachment's JSON.
        JSONObject gift = sBackend.db.getJSONArray("gifts").getJSONObject(2);
        JSONObject blag = new JSONObject();
        blag.put("giftId", gift.getIntValue("id"));
        blag.put("giftName", gift.getString("name"));
        blag.put("giftIcon", gift.getString("icon"));
        blag.put("diamondCost", gift.getIntValue("diamondCost"));
        receive(MsgTypeEnum.custom, new BlagGiftAttachment(blag.toJSONString()));
        receive(MsgTypeEnum.custom, new ReceiveMatchAttachment("{}"));

        // opening the chat from the recent contacts keeps the other side
        UserInfoManager.setIsChattingAccid("acc9");
        Intent intent = new Intent().putExtra(BaseMessageActivity.EXTRA_ACCOUNT, "acc9");
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
        RecyclerView rv = chat.findViewById(R.id.messageListView);
        // The four saved messages are the last four rows, so first is the index of the call record
        // and the others follow in save order.
        int first = rv.getAdapter().getItemCount() - 4;

        View call = row(rv, first);
        assertEquals("通话时间 01:05", ((TextView) call.findViewById(R.id.tv_message_chat_time_in)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.rl_message_chat_time_in).getVisibility());
        assertEquals("已取消语音通话", ((TextView) row(rv, first + 1).findViewById(R.id.message_item_avchat_state_in)).getText().toString());
        assertEquals("《" + gift.getString("name") + "》", ((TextView) row(rv, first + 2).findViewById(R.id.tv_blag_gift_name)).getText().toString());

        // the call record calls back by video
        call.findViewById(R.id.rl_message_chat_time_in).performClick();
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertEquals("acc9", AVChatKit.sLastCall.account);
        assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);

        // the received match starts a video call
        AVChatKit.sLastCall = null;
        row(rv, first + 3).findViewById(R.id.rl_message_reveive_match).performClick();
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);

        // the gift request gives the gift she asked for
        JSONObject me = sBackend.findUser("yunxinAccid", "acc2");
        int diamonds = me.getIntValue("diamondNum");
        row(rv, first + 2).findViewById(R.id.rl_blag_gift).performClick();
        TestWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_give_gift) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_give_gift).performClick();
        // Giving the gift spends exactly its diamondCost from acc2's backend balance.
        TestWait.until(() -> me.getIntValue("diamondNum") == diamonds - gift.getIntValue("diamondCost"));
    }
}
