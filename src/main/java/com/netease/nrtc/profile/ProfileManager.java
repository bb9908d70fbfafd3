/*
 * Single shared instance whose record call only writes one debug log line, e.g. "video/capture
 * main#3 @2", and keeps no timing state.
 */
package com.netease.nrtc.profile;

import com.netease.nrtc.base.Trace;

/**
 * 耗时打点，只输出调试日志
 */
public class ProfileManager {

    private static final ProfileManager INSTANCE = new ProfileManager();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public void record(String module, String point, String channel, String id, int level) {
        Trace.debug("Profile", module + "/" + point + " " + channel + "#" + id + " @" + level);
    }
}
