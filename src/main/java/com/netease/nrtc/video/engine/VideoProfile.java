/*
 * Immutable width, height and frame rate; toString prints them as, for example, 1280x720@30.
 */
package com.netease.nrtc.video.engine;

public class VideoProfile {

    public final int width;
    public final int height;
    public final int fps;

    public VideoProfile(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + fps;
    }
}
