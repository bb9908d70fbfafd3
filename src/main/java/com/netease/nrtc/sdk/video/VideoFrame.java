/*
 * Wraps a pixel Buffer with a rotation, a timestamp and a reference count that releases the buffer
 * when the count reaches zero. asBuffer repacks I420 or NV21 bytes into the private I420Buffer,
 * which stores planar Y, U and V and tags itself with the format it should export. cropAndScale,
 * rotate and mirror each build a new buffer through map, which walks every destination pixel of
 * the three planes and copies the source pixel chosen by a PixelMap. toBytes writes the data back
 * out in the tagged layout.
 */
package com.netease.nrtc.sdk.video;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 引用计数的视频帧；字节帧内部按 I420 存放
 */
public class VideoFrame {

    public static final int FORMAT_I420 = 1;
    public static final int FORMAT_NV21 = 2;
    public static final int FORMAT_TEXTURE = 16;

    public interface Buffer {
        int getFormat();

        int getWidth();

        int getHeight();

        Buffer toFormat(int format);

        void toBytes(byte[] out);

        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);

        Buffer rotate(int degrees);

        Buffer mirror(boolean vertical, boolean horizontal);

        void release();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampMs;
    /**
     * Starts at 1, which counts the creator's reference.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);

    public VideoFrame(Buffer buffer, int rotation, long timestampMs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampMs = timestampMs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRotatedWidth() {
        // Rotations of 90 and 270 swap the dimensions, so a 640x480 buffer at rotation 90 reports
        // a width of 480.
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public void retain() {
        refCount.incrementAndGet();
    }

    public void release() {
        // Only the release that lands exactly on 0 frees the buffer; any further release goes
        // negative without freeing again.
        if (refCount.decrementAndGet() == 0) {
            buffer.release();
        }
    }

    // 字节数据（I420 或 NV21）包装为帧缓冲，其他格式无法包装
    public static Buffer asBuffer(byte[] data, int format, int width, int height) throws IllegalAccessException {
        int ySize = width * height;
        // Chroma planes are half size, rounded up: 5x3 gives ySize 15 and cSize 3*2 = 6, so at
        // least 27 bytes are required.
        int cSize = ((width + 1) / 2) * ((height + 1) / 2);
        if ((format != FORMAT_I420 && format != FORMAT_NV21) || data == null || data.length < ySize + 2 * cSize) {
            throw new IllegalAccessException("cannot wrap format " + format + " " + width + "x" + height);
        }
        byte[] i420 = new byte[ySize + 2 * cSize];
        System.arraycopy(data, 0, i420, 0, ySize);
        for (int i = 0; i < cSize; i++) {
            // NV21 stores V then U interleaved after Y, so U values come from odd offsets and V
            // values from even ones; they are split into separate U and V planes.
            i420[ySize + i] = format == FORMAT_I420 ? data[ySize + i] : data[ySize + 2 * i + 1];
            i420[ySize + cSize + i] = format == FORMAT_I420 ? data[ySize + cSize + i] : data[ySize + 2 * i];
        }
        // The buffer keeps the source format as its tag, so toBytes returns the same layout the
        // caller passed in.
        return new I420Buffer(i420, width, height, format);
    }

    private interface PixelMap {
        // 目标平面 (x, y) 对应的源平面下标；p 为平面序号，pw/ph 源平面宽高，dw/dh 目标平面宽高
        int at(int p, int x, int y, int pw, int ph, int dw, int dh);
    }

    private static final class I420Buffer implements Buffer {
        private final byte[] data;
        private final int width;
        private final int height;
        private final int format;

        I420Buffer(byte[] data, int width, int height, int format) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.format = format;
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public Buffer toFormat(int fmt) {
            if (fmt != FORMAT_I420 && fmt != FORMAT_NV21) {
                throw new IllegalArgumentException("unsupported format " + fmt);
            }
            // Shares the same data array and changes only the tag that toBytes uses.
            return new I420Buffer(data, width, height, fmt);
        }

        @Override
        public void toBytes(byte[] out) {
            int ySize = width * height;
            // cSize is taken from the array length, so out must hold at least data.length bytes.
            int cSize = (data.length - ySize) / 2;
            System.arraycopy(data, 0, out, 0, ySize);
            for (int i = 0; i < cSize; i++) {
                if (format == FORMAT_I420) {
                    out[ySize + i] = data[ySize + i];
                    out[ySize + cSize + i] = data[ySize + cSize + i];
                } else {
                    // For NV21 output, V goes to even offsets and U to odd offsets, the inverse of
                    // the split done in asBuffer.
                    out[ySize + 2 * i] = data[ySize + cSize + i];
                    out[ySize + 2 * i + 1] = data[ySize + i];
                }
            }
        }

        @Override
        public Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
            return map(scaleWidth, scaleHeight, (p, x, y, pw, ph, dw, dh) -> {
                // s is the plane's subsampling factor: 1 for Y, 2 for U and V. Sampling is
                // nearest-neighbour with integer division and is clamped to the plane edge.
                // Cropping 640x480 to 320x240 maps Y column x to 2x, and chroma column x to
                // x*320/160 = 2x as well.
                int s = p == 0 ? 1 : 2;
                int sx = Math.min(pw - 1, cropX / s + x * ((cropWidth + s - 1) / s) / dw);
                int sy = Math.min(ph - 1, cropY / s + y * ((cropHeight + s - 1) / s) / dh);
                return sy * pw + sx;
            });
        }

        @Override
        public Buffer rotate(int degrees) {
            // Normalizes the angle to 0..359, so -90 becomes 270. Any angle other than 0, 90, 180
            // or 270 copies the buffer unrotated.
            final int d = (degrees % 360 + 360) % 360;
            boolean swap = d == 90 || d == 270;
            return map(swap ? height : width, swap ? width : height, (p, x, y, pw, ph, dw, dh) -> {
                switch (d) {
                    case 90:
                        // Destination (x, y) reads source row ph-1-x, column y. For a 4x2 source,
                        // destination (0,0) is the source's bottom-left pixel, which makes this a
                        // clockwise turn.
                        return (ph - 1 - x) * pw + y;
                    case 180:
                        return (ph - 1 - y) * pw + (pw - 1 - x);
                    case 270:
                        return x * pw + (pw - 1 - y);
                    default:
                        return y * pw + x;
                }
            });
        }

        @Override
        public Buffer mirror(boolean vertical, boolean horizontal) {
            // vertical flips the rows and horizontal flips the columns; setting both gives the
            // same result as a 180-degree rotation.
            return map(width, height, (p, x, y, pw, ph, dw, dh) ->
                    (vertical ? ph - 1 - y : y) * pw + (horizontal ? pw - 1 - x : x));
        }

        /**
         * The buffer holds only a Java array, so there is nothing to free.
         */
        @Override
        public void release() {
        }

        /**
         * The output is a fresh I420 array of dstWidth by dstHeight, and the source data is never
         * written. Plane offsets follow the order Y, U, V with chroma sizes rounded up. The
         * PixelMap returns an index inside one source plane, and srcOff shifts that index to its
         * position in the whole array.
         */
        private Buffer map(int dstWidth, int dstHeight, PixelMap pixelMap) {
            int ySize = dstWidth * dstHeight;
            int dcw = (dstWidth + 1) / 2;
            int dch = (dstHeight + 1) / 2;
            int scw = (width + 1) / 2;
            int sch = (height + 1) / 2;
            byte[] out = new byte[ySize + 2 * dcw * dch];
            for (int p = 0; p < 3; p++) {
                int pw = p == 0 ? width : scw;
                int ph = p == 0 ? height : sch;
                int dw = p == 0 ? dstWidth : dcw;
                int dh = p == 0 ? dstHeight : dch;
                int srcOff = p == 0 ? 0 : width * height + (p - 1) * scw * sch;
                int dstOff = p == 0 ? 0 : ySize + (p - 1) * dcw * dch;
                for (int y = 0; y < dh; y++) {
                    for (int x = 0; x < dw; x++) {
                        out[dstOff + y * dw + x] = data[srcOff + pixelMap.at(p, x, y, pw, ph, dw, dh)];
                    }
                }
            }
            return new I420Buffer(out, dstWidth, dstHeight, format);
        }
    }
}
