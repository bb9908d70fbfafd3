/*
 * Describes one camera capture mode: size, a frame-rate range scaled by 1000, and the camera API
 * label, from which it picks the pixel format. The byte size of one frame is computed lazily from
 * size and format, and value equality compares size, fps range and API label.
 */
package com.netease.nrtc.video.camera.helper;

import android.graphics.ImageFormat;

public class CaptureFormat {
    // Framerate range. The values are multiplied by 1000, so 1000 represents one frame per second.
    public static class FpsRange {
        public int min;
        public int max;

        public FpsRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public String toString() {
            // For example, min 15000 and max 30000 print as "[15.0:30.0]".
            return "[" + min / 1000.0f + ":" + max / 1000.0f + "]";
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof FpsRange)) {
                return false;
            }
            FpsRange otherFpsRange = (FpsRange) obj;
            return this.min == otherFpsRange.min && this.max == otherFpsRange.max;
        }

        @Override
        public int hashCode() {
            int prime = 65537;
            // For example, [15000,30000] hashes to 1 + 65537*15000 + 30000.
            return 1 + prime * min + max;
        }
    }
    public final int width;
    public final int height;
    public final FpsRange framerate;
    public final String api;
    public final int imageFormat;
    /**
     * Zero means not yet computed; for a 0-pixel size it stays 0 and the size is computed again on
     * each call.
     */
    private int cachedFrameSize = 0;

    public CaptureFormat(String api, int width, int height, int minFramerate, int maxFramerate) {
        this.width = width;
        this.height = height;
        this.framerate = new FpsRange(minFramerate, maxFramerate);
        this.api = api;
        // Only the exact label "Camera2" selects YUV_420_888; any other label gets NV21.
        if (api.equals("Camera2")) {
            this.imageFormat = ImageFormat.YUV_420_888;
        } else {
            this.imageFormat = ImageFormat.NV21;
        }
    }

    public CaptureFormat(String api, int width, int height, FpsRange fpsRange) {
        this.width = width;
        this.height = height;
        this.framerate = fpsRange;
        this.api = api;
        if (api.equals("Camera2")) {
            this.imageFormat = ImageFormat.YUV_420_888;
        } else {
            this.imageFormat = ImageFormat.NV21;
        }
    }

    public int getFrameSize() {
        if (cachedFrameSize == 0) {
            cachedFrameSize = computeFrameSize(width, height, imageFormat);
        }
        return cachedFrameSize;
    }

    public int getImageFormat() {
        return imageFormat;
    }

    private static int computeFrameSize(int width, int height, int imageFormat) {
        if (imageFormat == ImageFormat.NV21 || imageFormat == ImageFormat.YUV_420_888) {
            // Both formats use 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460800 bytes.
            return width * height * ImageFormat.getBitsPerPixel(imageFormat) / 8;
        } else {
            throw new UnsupportedOperationException("only support NV21 and YUV_420_888,cannot calculate current format size");
        }
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + framerate + "#" + api;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CaptureFormat)) {
            return false;
        }
        CaptureFormat otherFormat = (CaptureFormat) obj;
        // imageFormat is not compared because it follows from api.
        return this.width == otherFormat.width && this.height == otherFormat.height && this.framerate.equals(otherFormat.framerate) && this.api.equals(otherFormat.api);
    }

    @Override
    public int hashCode() {
        int prime = 251;
        return (this.width * 65497 + this.height) * prime + 1 + this.framerate.hashCode();
    }
}
