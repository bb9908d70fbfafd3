/*
 * Drives the legacy camera API. startCapture opens the selected camera, picks the supported
 * preview size and fps range closest to the request, sets NV21 output and hands each preview
 * callback buffer to the observer as a VideoFrame. The chosen format is kept in config, which
 * frame delivery and camera switching both read. Stop, dispose and format changes all go through
 * releaseCamera, and format changes and switches reopen through startCapture. Zoom, flash and
 * metering or focus areas act on the open camera's parameters; with no camera open they return -1
 * or do nothing.
 */
package com.netease.nrtc.video.camera.helper;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.capture.AbstractCapturer;

import java.util.Collections;
import java.util.List;

/**
 * Camera1 采集：NV21 预览回调转成视频帧
 */
public class Camera1Capturer extends AbstractCapturer {

    /**
     * Null until startCapture opens a camera, and null again after releaseCamera.
     */
    private Camera camera;
    /**
     * The index passed to Camera.open; switchCamera advances it modulo the camera count.
     */
    private int cameraIndex;
    private CaptureFormat config;
    /**
     * Set on each start, so the capture callback fires only for the first delivered frame.
     */
    private boolean firstFrame;

    public Camera1Capturer(boolean mirror, boolean texture) {
        super(mirror, texture);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        try {
            camera = Camera.open(cameraIndex);
            Camera.Parameters params = camera.getParameters();
            Size size = pickSize(Camera1Helper.toSizes(params.getSupportedPreviewSizes()), width, height);
            CaptureFormat.FpsRange fps = pickFps(Camera1Helper.toFpsRanges(params.getSupportedPreviewFpsRange()), framerate);
            params.setPreviewSize(size.getWidth(), size.getHeight());
            params.setPreviewFpsRange(fps.min, fps.max);
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            // Preview goes to the helper's SurfaceTexture only when a texture helper exists.
            if (textureHelper != null) {
                camera.setPreviewTexture(textureHelper.getSurfaceTexture());
            }
            // Stored before the callback is installed, because deliverFrame drops frames while
            // config is null.
            config = new CaptureFormat("Camera1", size.getWidth(), size.getHeight(), fps);
            firstFrame = true;
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    deliverFrame(data);
                }
            });
            camera.startPreview();
            // Reported only after the preview starts; any exception above instead releases the
            // camera and reports ERROR with the message.
            notifyResult(null, null);
        } catch (Exception e) {
            Trace.error("Camera1Capturer", "start capture failed: " + e.getMessage());
            releaseCamera();
            // String.valueOf turns a null message into the text "null".
            notifyResult(CaptureError.ERROR, String.valueOf(e.getMessage()));
        }
    }

    private void deliverFrame(byte[] data) {
        // Frames that arrive before a start, or while no observer is set, are dropped.
        if (observer == null || config == null) {
            return;
        }
        try {
            // The callback bytes are wrapped using the configured preview size, so config must
            // match the size actually set on the camera.
            VideoFrame frame = new VideoFrame(VideoFrame.asBuffer(data, VideoFrame.FORMAT_NV21, config.width, config.height),
                    0, SystemClock.elapsedRealtime());
            if (firstFrame && captureCallback != null) {
                captureCallback.run();
            }
            firstFrame = false;
            observer.onFrameCaptured(frame);
            frame.release();
        } catch (IllegalAccessException e) {
            Trace.error("Camera1Capturer", "bad preview frame: " + e.getMessage());
        }
    }

    /**
     * Returns the size whose pixel area is closest to width*height; ties keep the earlier entry.
     * The list must not be empty, because the first entry is the starting choice. E.g. a 640x480
     * request picks 640x480 over 1280x720. Camera2Capturer uses this too.
     */
    static Size pickSize(List<Size> sizes, int width, int height) {
        Size best = sizes.get(0);
        for (Size s : sizes) {
            if (Math.abs(s.getWidth() * s.getHeight() - width * height)
                    < Math.abs(best.getWidth() * best.getHeight() - width * height)) {
                best = s;
            }
        }
        return best;
    }

    /**
     * Compares each range's upper bound with framerate*1000, so the ranges must be in thousandths
     * of a frame per second. E.g. 15 fps targets 15000, so [15000,15000] beats [7000,30000]. The
     * first entry wins ties, and the list must not be empty.
     */
    static CaptureFormat.FpsRange pickFps(List<CaptureFormat.FpsRange> ranges, int framerate) {
        CaptureFormat.FpsRange best = ranges.get(0);
        for (CaptureFormat.FpsRange r : ranges) {
            if (Math.abs(r.max - framerate * 1000) < Math.abs(best.max - framerate * 1000)) {
                best = r;
            }
        }
        return best;
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame is delivered during teardown.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field makes repeated release calls harmless and makes the zoom getters
            // return -1.
            camera = null;
        }
    }

    @Override
    public void stopCapture() {
        releaseCamera();
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // Reopens the same camera index with the new request.
        releaseCamera();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        releaseCamera();
    }

    @Override
    public Type getType() {
        return Type.CAMERA1;
    }

    @Override
    public String getName() {
        return "Camera1";
    }

    @Override
    public Object getCurrentConfig() {
        return config;
    }

    @Override
    public void setZoom(int zoom) {
        if (camera != null && camera.getParameters().isZoomSupported()) {
            Camera.Parameters params = camera.getParameters();
            // Clamped to 0..getMaxZoom; e.g. 50 with a maximum of 30 sets 30.
            params.setZoom(Math.max(0, Math.min(zoom, params.getMaxZoom())));
            camera.setParameters(params);
        }
    }

    @Override
    public int getCurrentZoom() {
        // -1 means no camera is open.
        return camera == null ? -1 : camera.getParameters().getZoom();
    }

    @Override
    public int getMaxZoom() {
        return camera == null ? -1 : camera.getParameters().getMaxZoom();
    }

    @Override
    public int setFlash(boolean isOpen) {
        if (camera == null) {
            return -1;
        }
        Camera.Parameters params = camera.getParameters();
        // Torch mode keeps the flash lit during preview; otherwise the flash is turned off.
        params.setFlashMode(isOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        return 0;
    }

    @Override
    public int switchCamera() {
        if (!hasMultipleCameras()) {
            return -1;
        }
        // Wraps to 0 after the last camera; e.g. index 1 of 2 cameras becomes 0. With no camera
        // open only the index changes, and the next startCapture uses it.
        cameraIndex = (cameraIndex + 1) % Camera.getNumberOfCameras();
        if (camera != null && config != null) {
            releaseCamera();
            // Restarts with the previous size, and the fps upper bound converted back from
            // thousandths, e.g. 30000 gives 30.
            startCapture(config.width, config.height, config.framerate.max / 1000);
        }
        return 0;
    }

    @Override
    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    @Override
    public void setMeteringAreas(float centerX, float centerY) {
        if (camera != null && camera.getParameters().getMaxNumMeteringAreas() > 0) {
            Camera.Parameters params = camera.getParameters();
            params.setMeteringAreas(areaAt(centerX, centerY));
            camera.setParameters(params);
        }
    }

    @Override
    public void setFocusAreas(float centerX, float centerY) {
        if (camera != null && camera.getParameters().getMaxNumFocusAreas() > 0) {
            Camera.Parameters params = camera.getParameters();
            params.setFocusAreas(areaAt(centerX, centerY));
            camera.setParameters(params);
        }
    }

    // (0..1, 0..1) 的点映射到 Camera1 的 [-1000, 1000] 区域坐标
    private static List<Camera.Area> areaAt(float x, float y) {
        // Maps 0..1 to -1000..1000; e.g. 0.5 gives 0, so the area is (-100,-100,100,100).
        int cx = (int) (x * 2000 - 1000);
        int cy = (int) (y * 2000 - 1000);
        // A 200-unit square around the point, clamped at the edges; x = 0 gives left -1000 and
        // right -900.
        Rect rect = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        // A single area at the maximum weight of 1000.
        return Collections.singletonList(new Camera.Area(rect, 1000));
    }
}
