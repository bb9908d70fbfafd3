/*
 * Supplies one device id per process and caches it in a static field after the first call.
 */
package com.netease.nrtc.base.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static String sDeviceId;

    // 优先用 ANDROID_ID，取不到时用本进程内固定的随机 id
    public static synchronized String getDeviceId(Context context) {
        // Once set, the id stays fixed for the process even if a later call passes a context, so a
        // first call with a null context fixes a random id.
        if (sDeviceId == null) {
            String id = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The fallback is a random UUID with its dashes removed.
            sDeviceId = TextUtils.isEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
        }
        return sDeviceId;
    }
}
