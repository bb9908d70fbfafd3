/*
 * Immutable holder of one frame count, fixed when constructed.
 */
package com.netease.nrtc.stats;

public class DecodeStatInfo {
    public final long frames;

    public DecodeStatInfo(long frames) {
        this.frames = frames;
    }
}
