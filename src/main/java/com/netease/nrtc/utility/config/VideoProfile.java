/*
 * Package-private holder of a profile's resolution, frame rate and default bitrate. The resolution
 * starts at 0x0, and each setResolution call replaces the Size object.
 */
package com.netease.nrtc.utility.config;

import com.netease.nrtc.base.Size;

class VideoProfile {

    private Size resolution = new Size(0, 0);
    private int frameRate;
    private int defaultBitrate;

    Size getResolution() {
        return resolution;
    }

    void setResolution(int width, int height) {
        resolution = new Size(width, height);
    }

    void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    void setDefaultBitrate(int bitrate) {
        this.defaultBitrate = bitrate;
    }

    int getDefaultBitrate() {
        return defaultBitrate;
    }
}
