/*
 * Receives the outcome of opening a capturer: success, or a failure kind with a description.
 */
package com.netease.nrtc.video.camera.helper;

public interface CaptureListener {
    void onSuccess();

    void onFailure(CaptureError type, String description);
}
