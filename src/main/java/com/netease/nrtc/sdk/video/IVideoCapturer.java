/*
 * Declares the capture contract. A capturer is initialized with a context, a SurfaceTextureHelper
 * and an observer, then starts, reformats, stops and disposes of capture. Captured frames reach
 * the observer as this package's reference-counted VideoFrame objects.
 */
package com.netease.nrtc.sdk.video;

import android.content.Context;

import com.netease.nrtc.video.gl.SurfaceTextureHelper;

/**
 * 视频采集器
 */
public interface IVideoCapturer {

    enum Type {
        CAMERA1, CAMERA2
    }

    interface VideoCapturerObserver {
        void onFrameCaptured(VideoFrame frame);
    }

    void initialize(Context context, SurfaceTextureHelper surfaceTextureHelper, VideoCapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    Type getType();

    String getName();
}
