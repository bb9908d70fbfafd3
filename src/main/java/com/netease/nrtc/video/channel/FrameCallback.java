/*
 * Single callback fired when a frame is dropped.
 */
package com.netease.nrtc.video.channel;

public interface FrameCallback {
    void onFrameDropped();
}
