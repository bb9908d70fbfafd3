/*
 * Extends the capturer contract with camera controls: zoom, flash, switching cameras, and metering
 * and focus points set by center coordinates.
 */
package com.netease.nrtc.sdk.video;

/**
 * 摄像头采集器
 */
public interface CameraVideoCapturer extends IVideoCapturer {

    Object getCurrentConfig();

    void setZoom(int zoom);

    int getCurrentZoom();

    int getMaxZoom();

    int setFlash(boolean isOpen);

    int switchCamera();

    boolean hasMultipleCameras();

    void setMeteringAreas(float centerX, float centerY);

    void setFocusAreas(float centerX, float centerY);
}
