/*
 * Mutable holder of codec and network settings; the fields are volatile, so a write on one thread
 * is visible to readers on others.
 */
package com.netease.nrtc.utility.config;

class CodecConfig {

    volatile boolean fullBandMode;
    volatile boolean musicMode;
    volatile int networkType;

    void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    void setAudioCodecMode(boolean fullBandMode, boolean musicMode) {
        this.fullBandMode = fullBandMode;
        this.musicMode = musicMode;
    }
}
