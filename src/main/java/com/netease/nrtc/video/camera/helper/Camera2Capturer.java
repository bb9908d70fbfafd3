/*
 * Opens a Camera2 device for the selected camera id. startCapture lists the ids, picks a size and
 * fps range with the same closest-match rules as Camera1Capturer, records the format in config and
 * opens the device asynchronously, with callbacks on the main looper. The listener hears through
 * notifyResult when the open succeeds or fails. A serial counter shared by start and stop lets
 * late open callbacks be recognized and closed. Zoom, flash and area calls do nothing or return
 * -1.
 */
package com.netease.nrtc.video.camera.helper;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.capture.AbstractCapturer;

import java.util.List;

/**
 * Camera2 采集：选择格式并打开设备，结果通过 CaptureListener 通知
 */
public class Camera2Capturer extends AbstractCapturer {

    private CameraDevice device;
    /**
     * Refreshed on every startCapture; switchCamera and hasMultipleCameras read the last list.
     */
    private List<String> cameraIds;
    private int cameraIndex;
    private CaptureFormat config;
    // 每次打开或停止加一，迟到的打开结果据此丢弃
    private int openSerial;

    public Camera2Capturer(boolean mirror, boolean texture) {
        super(mirror, texture);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraIds = Camera2Helper.getCameraIds(manager);
        // With no ids the failure is reported and config keeps its previous value.
        if (cameraIds == null || cameraIds.isEmpty()) {
            notifyResult(CaptureError.NO_CAMERA2, "no camera2 device");
            return;
        }
        try {
            // The modulo keeps the index valid if the list has shrunk since the last switch.
            String id = cameraIds.get(cameraIndex % cameraIds.size());
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            Size size = Camera1Capturer.pickSize(Camera2Helper.getSupportedSizes(characteristics), width, height);
            // The ranges are scaled first so that pickFps can compare them with framerate*1000.
            CaptureFormat.FpsRange fps = Camera1Capturer.pickFps(
                    Camera2Helper.scaleFpsRanges(ranges, Camera2Helper.getFpsScale(ranges)), framerate);
            config = new CaptureFormat("Camera2", size.getWidth(), size.getHeight(), fps);
            // Each open captures its own serial; a later stop or start increments the field, so
            // this callback can tell it is stale.
            final int serial = ++openSerial;
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    if (serial != openSerial) {
                        // 打开完成前已停止或重新打开
                        camera.close();
                        return;
                    }
                    device = camera;
                    notifyResult(null, null);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // The device is closed and cleared, but no result is reported.
                    camera.close();
                    device = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    device = null;
                    // The error code is reported as text along with ERROR.
                    notifyResult(CaptureError.ERROR, "camera device error " + error);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            Trace.error("Camera2Capturer", "start capture failed: " + e);
            notifyResult(CaptureError.ERROR, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void stopCapture() {
        // Incremented even when no device is open, so an open still in flight is closed when it
        // completes.
        openSerial++;
        if (device != null) {
            device.close();
            device = null;
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public Type getType() {
        return Type.CAMERA2;
    }

    @Override
    public String getName() {
        return "Camera2";
    }

    @Override
    public Object getCurrentConfig() {
        return config;
    }

    // 未建立采集会话，不支持缩放、闪光灯和测光对焦
    @Override
    public void setZoom(int zoom) {
    }

    @Override
    public int getCurrentZoom() {
        return -1;
    }

    @Override
    public int getMaxZoom() {
        return -1;
    }

    @Override
    public int setFlash(boolean isOpen) {
        return -1;
    }

    @Override
    public int switchCamera() {
        if (!hasMultipleCameras()) {
            return -1;
        }
        // Wraps around the last id list; e.g. index 2 of 3 ids becomes 0. The device is reopened
        // only when one is open.
        cameraIndex = (cameraIndex + 1) % cameraIds.size();
        if (device != null && config != null) {
            stopCapture();
            // Reopens with the previous size, and the fps upper bound divided by 1000.
            startCapture(config.width, config.height, config.framerate.max / 1000);
        }
        return 0;
    }

    @Override
    public boolean hasMultipleCameras() {
        return cameraIds != null && cameraIds.size() > 1;
    }

    @Override
    public void setMeteringAreas(float centerX, float centerY) {
    }

    @Override
    public void setFocusAreas(float centerX, float centerY) {
    }
}
