/*
 * Binds each call record to a list row: avatar, name, duration, start time, diamond amount, and
 * icons for the call kind and direction. It also registers the call button so its clicks reach the
 * activity's child-click listener.
 */
package com.project.haocai.voicechat.module.message.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylavex.lib.util.ImageloaderUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.message.bean.ChatRecordInfo;

import java.util.List;

public class VoiceChatRecordAdapter extends BaseQuickAdapter<ChatRecordInfo, BaseViewHolder> {

    public VoiceChatRecordAdapter(int layoutResId, @Nullable List<ChatRecordInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRecordInfo item) {

        ImageloaderUtil.load(helper.getView(R.id.img_icon), item.getAvatar());

        helper.setText(R.id.tv_nick_name, item.getName());
        helper.setText(R.id.tv_chat_duration, "通话时长  " + item.getLastTimeDesc());
        helper.setText(R.id.tv_chat_time, item.getStartTime());
        // Only positive amounts get a plus sign: 5 gives "+5钻石", 0 gives "0钻石", and -3 gives
        // "-3钻石".
        if (item.getCostDiamond() > 0) {
            helper.setText(R.id.tv_chat_cost_diamond, "+" + item.getCostDiamond() + "钻石");
        } else {
            helper.setText(R.id.tv_chat_cost_diamond, item.getCostDiamond() + "钻石");
        }
        // Without this registration, the activity's OnItemChildClickListener would not receive
        // taps on the call button.
        helper.addOnClickListener(R.id.rl_send_voice_chat);
        helper.setImageResource(R.id.img_send_voice_chat, item.getAudioVideo().equals("audio") ? R.drawable.img_nearby_voice_chat : R.drawable.img_nearby_video_chat);
        // A type of 1 shows call_phone, and every other value shows receive_phone.
        helper.setImageResource(R.id.img_phone_type, item.getType() == 1 ? R.drawable.call_phone : R.drawable.receive_phone);
    }
}
