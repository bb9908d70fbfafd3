/*
 * Kinds of capture failure passed to CaptureListener.onFailure.
 */
package com.netease.nrtc.video.camera.helper;

public enum CaptureError {
    ERROR, FREEZE, LOW_PERFORMANCE, NO_CAMERA2
}
