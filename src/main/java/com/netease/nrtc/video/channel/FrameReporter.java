/*
 * One method that receives a tag, the frame state, a buffer and a rotation for each reported
 * pipeline output.
 */
package com.netease.nrtc.video.channel;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.process.FrameState;

/**
 * 流水线各级输出的调试上报
 */
public interface FrameReporter {
    void report(String tag, FrameState state, VideoFrame.Buffer buffer, int rotation);
}
