// Stand-in for NRTC's EGL wrapper (com.netease.nrtc.video.gl.EglBase, a renderer over native EGL):
// keeps the shared context and the surface/current state, draws nothing.
package com.netease.nrtc.video.gl;

public class EglBase {

    public static class Context {
        final Object nativeContext;

        Context(Object nativeContext) {
            this.nativeContext = nativeContext;
        }
    }

    private final Context sharedContext;
    private boolean hasSurface;
    private boolean current;
    private boolean released;

    EglBase(Context sharedContext) {
        this.sharedContext = sharedContext;
    }

    public void createDummyPbufferSurface() {
        if (released || hasSurface) {
            throw new IllegalStateException("EGL released or surface already created");
        }
        hasSurface = true;
    }

    public void makeCurrent() {
        if (!hasSurface) {
            throw new IllegalStateException("No EGLSurface - can't make current");
        }
        current = true;
    }

    public void release() {
        released = true;
        current = false;
        hasSurface = false;
    }
}
