/*
 * Base class for camera capturers. It holds the mirror and texture flags fixed at construction,
 * plus the handlers, context, texture helper and observer supplied later. The setters and
 * initialize only store references. notifyResult reports to whichever listener is current, turning
 * a null error into onSuccess and any other value into onFailure.
 */
package com.netease.nrtc.video.capture;

import android.content.Context;

import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.video.camera.helper.CaptureError;
import com.netease.nrtc.video.camera.helper.CaptureListener;
import com.netease.nrtc.video.camera.helper.ListenerAware;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

/**
 * 摄像头采集器基类：保存初始化参数、事件回调和打开结果监听
 */
public abstract class AbstractCapturer implements CameraVideoCapturer, ListenerAware {

    /**
     * Receives capture errors as plain text.
     */
    public interface EventsHandler {
        void onError(String error);
    }

    protected final boolean mirror;
    protected final boolean texture;
    protected EventsHandler eventsHandler;
    // 首帧回调
    protected Runnable captureCallback;
    protected Context context;
    protected SurfaceTextureHelper textureHelper;
    protected VideoCapturerObserver observer;
    protected CaptureListener listener;

    public AbstractCapturer(boolean mirror, boolean texture) {
        this.mirror = mirror;
        this.texture = texture;
    }

    /**
     * Replaces both handlers together; passing null clears either one.
     */
    public void setHandlers(EventsHandler eventsHandler, Runnable captureCallback) {
        this.eventsHandler = eventsHandler;
        this.captureCallback = captureCallback;
    }

    @Override
    public void setCaptureListener(CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(Context context, SurfaceTextureHelper textureHelper, VideoCapturerObserver observer) {
        this.context = context;
        this.textureHelper = textureHelper;
        this.observer = observer;
    }

    protected void notifyResult(CaptureError error, String description) {
        // With no listener set, results are dropped rather than causing an exception.
        if (listener == null) {
            return;
        }
        // A null error means success, and the description is then ignored.
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onFailure(error, description);
        }
    }
}
