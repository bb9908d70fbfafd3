/*
 * Stops the looper of the thread behind a handler and does nothing for a null handler.
 */
package com.netease.nrtc.base;

import android.os.Handler;

public class HandlerUtils {

    // 退出 handler 所在线程的 looper
    public static void quit(Handler handler) {
        if (handler != null) {
            handler.getLooper().quit();
        }
    }
}
