// Stand-in for NRTC's EGL context adapter (com.netease.nrtc.video.gl.EglContextAdapter):
// wraps the app's EGL10 / EGL14 context as a shared EglBase.Context and creates EglBase stand-ins on it.
package com.netease.nrtc.video.gl;

public class EglContextAdapter {

    public static EglBase create(EglBase.Context shared) {
        return new EglBase(shared);
    }

    public static EglBase.Context fromEglContext(javax.microedition.khronos.egl.EGLContext context) {
        return new EglBase.Context(context);
    }

    public static EglBase.Context fromEglContext(android.opengl.EGLContext context) {
        return new EglBase.Context(context);
    }
}
