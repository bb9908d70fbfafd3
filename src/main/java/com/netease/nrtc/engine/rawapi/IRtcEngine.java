/*
 * Exposes the SDK's integer version code taken from NRtc.version().
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.NRtc;

public interface IRtcEngine {

    static int versionCode() {
        return NRtc.version().versionCode;
    }
}
