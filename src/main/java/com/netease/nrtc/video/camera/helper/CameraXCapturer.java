/*
 * Wraps one concrete camera capturer, either the Camera2 or Camera1 variant, and rebuilds it when
 * capture fails: a failure callback picks the next type, a delayed retry task swaps in a new
 * capturer, and a delayed start task restarts capture with the saved width, height and fps. Every
 * delayed task runs on a main-looper handler and is cancelled on success, failure, stop or
 * dispose. The initialized and started flags gate the public calls, and switching resets both
 * flags so the new capturer can be initialized and started again. Most other calls are forwarded
 * to the current capturer, with fallback values when it is null.
 */
package com.netease.nrtc.video.camera.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.config.ConfigKeys;
import com.netease.nrtc.config.FeatureFlags;
import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.capture.AbstractCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class CameraXCapturer extends AbstractCapturer {
    /**
     * How long startCapture waits for the success callback before the timeout task reports an
     * error through eventsHandler.
     */
    private final int openTimeoutMs = 4000;

    /**
     * Delay before the retry task rebuilds the capturer after a failure.
     */
    private final int retryDelayMs = 500;

    /**
     * Delay between rebuilding the capturer in switchCapturer and restarting capture on it.
     */
    private final int switchDelayMs = 1000;

    /**
     * Same-type retries allowed for ERROR/FREEZE before falling back or giving up; retryCount is
     * reset to this value after a fallback to Camera1.
     */
    private final int maxRetries = 1;

    private final AtomicBoolean initialized = new AtomicBoolean();

    private final AtomicBoolean started = new AtomicBoolean();

    private Handler handler;

    private CameraVideoCapturer capturer;

    private Context appContext;

    private SurfaceTextureHelper surfaceTextureHelper;

    private IVideoCapturer.VideoCapturerObserver capturerObserver;

    private IVideoCapturer.Type currentType;

    /**
     * Written by the failure callback and read by the retry task as the type to switch to.
     */
    private IVideoCapturer.Type nextType;

    private int captureWidth;

    private int captureHeight;

    private int captureFps;

    private boolean textureMode;

    private int retryCount;

    /**
     * Last format read from the wrapped capturer; switchCapturer restores width, height and fps
     * from it.
     */
    private CaptureFormat currentConfig;

    public CameraXCapturer(boolean mirror, boolean texture) {
        super(mirror, texture);
        // Uses Camera2 when the device passes isCamera2Supported, otherwise Camera1.
        if (isCamera2Supported()) {
            capturer = new Camera2Capturer(mirror, texture);
            currentType = capturer.getType();
            textureMode = texture;
        } else {
            capturer = new Camera1Capturer(mirror, texture);
            currentType = capturer.getType();
            textureMode = texture;
        }

        retryCount = maxRetries;
        // The main looper runs all timeout, retry and start tasks, so switching and restarting
        // happen on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public CameraXCapturer(boolean mirror, IVideoCapturer.Type type, boolean texture) {
        super(mirror, texture);
        // Camera2 is used only when it is both requested and supported; any other requested type
        // gets Camera1.
        if (isCamera2Supported() && type == IVideoCapturer.Type.CAMERA2) {
            capturer = new Camera2Capturer(mirror, texture);
            currentType = capturer.getType();
            textureMode = texture;
        } else {
            capturer = new Camera1Capturer(mirror, texture);
            currentType = capturer.getType();
            textureMode = texture;
        }

        retryCount = maxRetries;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initialize(Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, IVideoCapturer.VideoCapturerObserver capturerObserver) {
        Trace.info("CameraXCapture", "initialize  start");
        if (applicationContext == null) {
            throw new RuntimeException("applicationContext is null.");
        } else if (initialized.getAndSet(true)) {
            Trace.warn("CameraXCapture", "duplicate initialize");
        } else {
            this.appContext = applicationContext;
            this.surfaceTextureHelper = surfaceTextureHelper;
            this.capturerObserver = capturerObserver;

            if (capturer != null) {
                capturer.initialize(applicationContext, surfaceTextureHelper, capturerObserver);
                // Hooks the failure/success callback below into the wrapped capturer so it can
                // drive the retry logic.
                if (capturer instanceof ListenerAware && captureListener != null) {
                    ((ListenerAware) capturer).setCaptureListener(captureListener);
                }
                // pass listener/observer
                if (capturer instanceof AbstractCapturer) {
                    // Forwards the inherited event handler and capture callback only when at least
                    // one of them is set.
                    if (eventsHandler != null || captureCallback != null) {
                        ((AbstractCapturer) capturer).setHandlers(eventsHandler, captureCallback);
                    }
                }
            }

            Trace.info("CameraXCapture", "initialize  end");
        }

    }

    private void switchCapturer(IVideoCapturer.Type fromType, IVideoCapturer.Type toType, boolean isTexture) {
        Trace.info("CameraXCapture", "switch fromType:  " + fromType + " toType: " + toType);
        //step1 . stop current capturer & release resource
        if (capturer != null) {
            try {
                // Reads the format before stopping so the replacement capturer can restart with
                // the same size and fps.
                currentConfig = (CaptureFormat) capturer.getCurrentConfig();
                capturer.stopCapture();
                capturer = null;
                // Clearing both flags lets the initialize and delayed startCapture calls below run
                // instead of being rejected as duplicates.
                initialized.set(false);
                started.set(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // step2 . save current stream config
        if (currentConfig != null) {
            captureWidth = currentConfig.width;
            captureHeight = currentConfig.height;
            // The range is stored scaled by 1000, so a max of 30000 gives 30 fps for startCapture.
            captureFps = currentConfig.framerate.max / 1000;
        }
        // step3 . create new capturer based on input type
        switch (toType) {
            case CAMERA1:
                capturer = new Camera1Capturer(mirror, textureMode);
                break;
            case CAMERA2:
                capturer = new Camera2Capturer(mirror, textureMode);
                break;
            default:
                capturer = new Camera1Capturer(mirror, textureMode);
                break;
        }
        // step4 . initialize capturer & start capture
        initialize(appContext, surfaceTextureHelper, capturerObserver);
        // Removing first keeps at most one pending start task, so several switches in a row
        // restart capture only once.
        handler.removeCallbacks(startRunnable);
        handler.postDelayed(startRunnable, switchDelayMs);
        // update cameraX status
        currentType = toType;
        // currentType is updated after the new capturer is built, so until then fromType and
        // currentType still name the old type.
        textureMode = isTexture;
    }

    /**
     * capturer listener
     */
    CaptureListener captureListener = new CaptureListener() {

        @Override
        public void onSuccess() {
            Trace.info("CameraXCapture", "createCapture:  " + currentType + " Done ! isTexture: " + textureMode);
            // Success cancels the open-timeout notice and any pending delayed start.
            started.set(true);
            // capturer opening is finished & remove retry task
            handler.removeCallbacks(openTimeoutRunnable);
            handler.removeCallbacks(startRunnable);
        }

        @Override
        public void onFailure(CaptureError type, String description) {
            Trace.info("CameraXCapture", "onFailure type: " + type + " , " + description);
            // Both flags are cleared so a later switch can initialize and start the replacement
            // capturer.
            initialized.set(false);
            started.set(false);
            // remove retry task
            handler.removeCallbacks(openTimeoutRunnable);
            handler.removeCallbacks(startRunnable);

            switch (type) {
                case ERROR:
                case FREEZE:
                    // With maxRetries 1, the first ERROR retries the same type; the second on
                    // Camera2 switches to Camera1 and resets the count to 1; once Camera1 has used
                    // its retry, the next failure ends here with no further attempt.
                    if (retryCount > 0) {
                        retryCount--;
                        nextType = currentType;
                        handler.postDelayed(retryRunnable, retryDelayMs);
                    } else if (currentType == IVideoCapturer.Type.CAMERA2) {
                        nextType = IVideoCapturer.Type.CAMERA1;
                        handler.postDelayed(retryRunnable, retryDelayMs);
                        retryCount = maxRetries;
                    } else {
                        initialized.set(false);
                        started.set(false);
                        Trace.error("CameraXCapture", "very bad luck, both Camera1 and Camera2 are failed!!!");
                    }
                    break;
                case LOW_PERFORMANCE:
                    // Falls back to texture mode once on the same type; if texture mode is already
                    // on, nothing is retried.
                    if (!textureMode) {
                        textureMode = true;
                        nextType = currentType;
                        handler.postDelayed(retryRunnable, retryDelayMs);
                    }
                    break;
                case NO_CAMERA2:
                    // Goes straight to Camera1 without using up retryCount.
                    nextType = IVideoCapturer.Type.CAMERA1;
                    handler.postDelayed(retryRunnable, retryDelayMs);
                    break;
            }
        }
    };

    @Override
    public Object getCurrentConfig() {
        if (capturer != null) {
            // Refreshes from the live capturer when one exists; otherwise returns the last saved
            // format, which may be null.
            currentConfig = (CaptureFormat) capturer.getCurrentConfig();
        }
        return currentConfig;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Trace.info("CameraXCapture", "startCapture start");
        if (!initialized.get()) {
            throw new IllegalStateException("startCapture called in uninitialized state");
        } else if (started.getAndSet(true)) {
            Trace.warn("CameraXCapture", "Camera has already been started,pls stop camera before start camera again");
        } else {
            // post notice if start capture timeout
            handler.postDelayed(openTimeoutRunnable, openTimeoutMs);
            // save stream config
            captureWidth = width;
            // Saved so the delayed start task can replay the same request after a switch.
            captureHeight = height;
            captureFps = framerate;
            if (capturer != null) {
                capturer.startCapture(width, height, framerate);
                currentConfig = (CaptureFormat) capturer.getCurrentConfig();
            }
            Trace.info("CameraXCapture", "startCapture end");
        }

    }

    /**
     * notice if open camera timeout
     */
    private final Runnable openTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Trace.error("CameraXCapture", "Notice this device!!! It takes " + openTimeoutMs + " to open " + currentType);

            if (eventsHandler != null) {
                eventsHandler.onError("Camera failed to start within timeout !!!");
            }
        }
    };

    /**
     * switch capturer related to current type
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // currentType is passed as fromType and is only logged; nextType decides which
            // capturer is built.
            switchCapturer(currentType, nextType, textureMode);
        }
    };

    /**
     * start capture runnable
     */
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the last requested or restored format; it throws if the switch did not leave
            // the wrapper initialized.
            startCapture(captureWidth, captureHeight, captureFps);
        }
    };

    @Override
    public void stopCapture() throws InterruptedException {
        // remove retry task
        handler.removeCallbacks(openTimeoutRunnable);
        handler.removeCallbacks(startRunnable);
        // Cancelling all three tasks keeps a pending retry or delayed start from reopening the
        // camera after stop.
        handler.removeCallbacks(retryRunnable);
        if (capturer != null) {
            capturer.stopCapture();
        }
        initialized.set(false);
        started.set(false);

    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        // Saved so a later switch restarts capture with the new format.
        captureWidth = width;
        captureHeight = height;
        captureFps = framerate;
        if (capturer != null) {
            capturer.changeCaptureFormat(width, height, framerate);
        }
    }

    @Override
    public void dispose() {
        // remove retry task
        handler.removeCallbacks(openTimeoutRunnable);
        handler.removeCallbacks(startRunnable);
        // Same cancellation as stopCapture, so no task runs on a disposed capturer.
        handler.removeCallbacks(retryRunnable);
        if (capturer != null) {
            capturer.dispose();
        }
    }

    @Override
    public IVideoCapturer.Type getType() {
        if (capturer != null) {
            return capturer.getType();
        }
        return null;
    }

    @Override
    public void setZoom(int zoom) {
        if (capturer != null) {
            capturer.setZoom(zoom);
        }
    }

    @Override
    public int getCurrentZoom() {
        if (capturer != null) {
            return capturer.getCurrentZoom();
        }
        // -1 is the fallback for the zoom, flash and camera-switch queries when no capturer
        // exists.
        return -1;
    }

    @Override
    public int getMaxZoom() {
        if (capturer != null) {
            return capturer.getMaxZoom();
        }
        return -1;
    }

    @Override
    public int setFlash(boolean isOpen) {
        if (capturer != null) {
            return capturer.setFlash(isOpen);
        }
        return -1;
    }

    @Override
    public int switchCamera() {
        if (capturer != null) {
            return capturer.switchCamera();
        }
        return -1;
    }

    @Override
    public boolean hasMultipleCameras() {
        if (capturer != null) {
            return capturer.hasMultipleCameras();
        }
        return false;
    }

    @Override
    public void setMeteringAreas(float centerX, float centerY) {
        if (capturer != null) {
            capturer.setMeteringAreas(centerX, centerY);
        }

    }

    @Override
    public void setFocusAreas(float centerX, float centerY) {
        if (capturer != null) {
            capturer.setFocusAreas(centerX, centerY);
        }
    }

    private boolean isCamera2Supported() {
        // A present flag set to true forces Camera1; otherwise Camera2 needs API level 21 or
        // higher.
        if (FeatureFlags.has(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST)) {
            if (FeatureFlags.getBoolean(ConfigKeys.VIDEO_NO_CAMERA2_BLACKLIST, false)) {
                // true means in blacklist.
                return false;
            }

            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
        // In general case.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public String getName() {
        if (capturer != null) {
            // The suffix records whether frames are delivered as textures or buffers.
            return capturer.getName() + (textureMode ? "_TEX" : "_BUF");
        }
        return null;
    }

}
