/*
 * Sink that draws each frame passed to renderFrame.
 */
package com.netease.nrtc.video.render;

import com.netease.nrtc.sdk.video.VideoFrame;

public interface IVideoRender {
    void renderFrame(VideoFrame frame);
}
