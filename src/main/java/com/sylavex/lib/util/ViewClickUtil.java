/*
 * Rejects clicks closer than 500 ms to the previous one, across all views.
 */
package com.sylavex.lib.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ViewClickUtil {

    private static final long INTERVAL = 500;
    private static long sLastClickTime;

    //两次点击间隔过短时返回 false
    public static boolean singleClick() {
        long now = SystemClock.uptimeMillis();
        boolean single = now - sLastClickTime >= INTERVAL;
        // Updated even on rejected clicks: taps at 0, 300 and 600 ms give true, false, false.
        sLastClickTime = now;
        return single;
    }
}
