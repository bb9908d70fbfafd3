/*
 * Mutable rotation and mirror settings passed to the buffer frame filter.
 */
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
    public int displayRotation;
    public int frameRotation;
    public boolean isExternalMirror;
    public boolean isInternalMirrored;
}
