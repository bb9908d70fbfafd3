/*
 * Runs tasks in posting order on one shared HandlerThread named nrtc_background. The thread is
 * created lazily under a class lock on the first call.
 */
package com.netease.nrtc.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadUtils {

    private static Handler sBackground;

    // 在带 Looper 的后台线程执行（可在其中创建 CountDownTimer）
    public static void runOnBackground(Runnable runnable) {
        synchronized (ThreadUtils.class) {
            if (sBackground == null) {
                HandlerThread thread = new HandlerThread("nrtc_background");
                thread.start();
                sBackground = new Handler(thread.getLooper());
            }
        }
        sBackground.post(runnable);
    }
}
