// Stand-in for NRTC's SurfaceTextureHelper (com.netease.nrtc.video.gl, a GL texture for camera output):
// holds a SurfaceTexture on texture name 0 that a camera preview can be attached to.
package com.netease.nrtc.video.gl;

import android.graphics.SurfaceTexture;

public class SurfaceTextureHelper {

    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
