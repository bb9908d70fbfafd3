/*
 * Immutable width and height compared by value, so it can serve as a hash key.
 */
package com.netease.nrtc.video.engine;

public class RequestedSize {

    public final int width;
    public final int height;

    public RequestedSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RequestedSize && ((RequestedSize) o).width == width && ((RequestedSize) o).height == height;
    }

    @Override
    public int hashCode() {
        // Equal sizes hash equally; for example 640x480 gives 640*65537+480 = 41944160.
        return width * 65537 + height;
    }
}
