package com.netease.nrtc.utility.config;

import com.netease.nrtc.base.Size2;

class VideoProfile {

    private Size2 resolution = new Size2(0, 0);
    private int frameRate;
    private int defaultBitrate;

    Size2 getResolution() {
        return resolution;
    }

    void setResolution(int width, int height) {
        resolution = new Size2(width, height);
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
