package com.project.haocai.voicechat.support.nimConfig;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * 云信会话（聊天窗口）的打开
 */
public class SessionHelper {

    /**
     * 打开与 account 的单聊窗口
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
