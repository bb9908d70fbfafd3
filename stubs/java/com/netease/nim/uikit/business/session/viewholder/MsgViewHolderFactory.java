// Stand-in for NetEase NIM UIKit's MsgViewHolderFactory: attachment class -> the view holder registered for it.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> sViewHolders = new HashMap<>();

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        sViewHolders.put(attach, viewHolder);
    }

    /** 没有注册的附件（或没有附件）返回 null */
    public static Class<? extends MsgViewHolderBase> getViewHolderByAttachment(MsgAttachment attachment) {
        return attachment == null ? null : sViewHolders.get(attachment.getClass());
    }
}
