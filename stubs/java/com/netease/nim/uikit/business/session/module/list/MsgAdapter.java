// Stand-in for NetEase NIM UIKit's MsgAdapter: lists a session's messages, each through the view holder
// registered for its attachment type, or as plain text.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter {

    private static final int TYPE_TEXT = 0;

    private final List<IMMessage> mData;
    /** view type i+1 -> 注册的 view holder 类 */
    private final List<Class<? extends MsgViewHolderBase>> mHolderTypes = new ArrayList<>();

    public MsgAdapter(List<IMMessage> data) {
        mData = data;
    }

    /** 没有 view holder 的消息的文字 */
    public static String defaultText(MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        switch (msgType) {
            case text:
            case tip:
                return content == null ? "" : content;
            case avchat:
                return ((AVChatAttachment) attachment).getType() == AVChatType.VIDEO ? "[视频通话]" : "[语音通话]";
            default:
                return "[自定义消息]";
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> holder = MsgViewHolderFactory.getViewHolderByAttachment(mData.get(position).getAttachment());
        if (holder == null) {
            return TYPE_TEXT;
        }
        if (!mHolderTypes.contains(holder)) {
            mHolderTypes.add(holder);
        }
        return mHolderTypes.indexOf(holder) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TEXT) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemHolder(textView, null);
        }
        MsgViewHolderBase base;
        try {
            base = mHolderTypes.get(viewType - 1).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new ItemHolder(base.inflate(parent), base);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IMMessage message = mData.get(position);
        MsgViewHolderBase base = ((ItemHolder) holder).mBase;
        if (base != null) {
            base.refresh(message);
            return;
        }
        TextView textView = (TextView) holder.itemView;
        String text = defaultText(message.getMsgType(), message.getContent(), message.getAttachment());
        Map<String, Object> extension = message.getRemoteExtension();
        if (message.getMsgType() == MsgTypeEnum.tip && extension != null && extension.get("content") != null) {
            text = (String) extension.get("content");
        }
        textView.setText(text);
        if (message.getMsgType() == MsgTypeEnum.tip) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            textView.setGravity(message.getDirect() == MsgDirectionEnum.In ? Gravity.START : Gravity.END);
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase mBase;

        ItemHolder(View itemView, MsgViewHolderBase base) {
            super(itemView);
            mBase = base;
        }
    }
}
