/*
 * Immutable copy of the same three settings; the constructor is package-private, so only code in
 * this package can create one.
 */
package com.netease.nrtc.utility.config;

public class ConfigSnapshot {

    public final boolean fullBandMode;
    public final boolean musicMode;
    public final int networkType;

    ConfigSnapshot(boolean fullBandMode, boolean musicMode, int networkType) {
        this.fullBandMode = fullBandMode;
        this.musicMode = musicMode;
        this.networkType = networkType;
    }
}
