/*
 * Supplies the current video configuration and the EGL context to share.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.video.engine.VideoConfig;
import com.netease.nrtc.video.gl.EglBase;

public interface FilterProvider {
    VideoConfig getVideoConfig();

    EglBase.Context getEglContext();
}
