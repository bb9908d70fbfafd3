/*
 * One pipeline step. Its abstract methods are package-private, so only classes in this package can
 * implement a stage.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.sdk.video.VideoFrame;

/**
 * 帧处理流水线中的一级
 */
public abstract class FrameStage {

    abstract VideoFrame processFrame(FrameState state, VideoFrame input);

    abstract void release();
}
