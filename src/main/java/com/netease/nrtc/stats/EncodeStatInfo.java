/*
 * Immutable pair of an integer format code and a frame count.
 */
package com.netease.nrtc.stats;

public class EncodeStatInfo {
    public final int format;
    public final long frames;

    public EncodeStatInfo(int format, long frames) {
        this.format = format;
        this.frames = frames;
    }
}
