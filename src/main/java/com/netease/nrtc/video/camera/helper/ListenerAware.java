/*
 * Lets a capturer accept the listener that receives its open results.
 */
package com.netease.nrtc.video.camera.helper;

public interface ListenerAware {
    void setCaptureListener(CaptureListener listener);
}
