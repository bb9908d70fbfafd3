/*
 * Takes a VideoEngine through its whole life with a fake capturer that logs every lifecycle call
 * into calls and keeps the observer it is given, so captureFrame can push NV21 frames into the
 * engine by hand. The single test checks that setCapturer is refused before create and after
 * dispose, and that preview sets the local profile. It also checks that the crop ratio shapes
 * rendered frames, that encode and decode stats count frames, and that dispose stops and then
 * disposes the capturer.
 */
package com.netease.nrtc.video.engine;

import android.app.Application;
import android.content.Context;

import com.netease.nrtc.engine.impl.EngineConfig;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEngineTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * Filled when the engine calls initialize; captureFrame cannot feed frames before that.
     */
    private IVideoCapturer.VideoCapturerObserver observer;

    private final IVideoCapturer capturer = new IVideoCapturer() {
        @Override
        public void initialize(Context context, SurfaceTextureHelper helper, VideoCapturerObserver o) {
            observer = o;
            calls.add("initialize");
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            calls.add("start " + width + "x" + height + "@" + framerate);
        }

        @Override
        public void stopCapture() {
            calls.add("stop");
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
            calls.add("change");
        }

        @Override
        public void dispose() {
            calls.add("dispose");
        }

        @Override
        public Type getType() {
            return Type.CAMERA1;
        }

        @Override
        public String getName() {
            return "fake";
        }
    };

    @Test
    public void createPreviewRenderAndDispose() throws Exception {
        VideoEngine engine = new VideoEngine(RuntimeEnvironment.getApplication(), new EngineConfig(), null);
        // Before create, the profile is the default 352x288 at 15 fps.
        assertEquals("352x288@15", engine.getLocalProfile().toString());
        // -501 is the value setCapturer returns while the engine is not created.
        assertEquals(-501, engine.setCapturer(capturer));
        assertFalse(engine.isPreviewing());
        engine.setCropRatioByMode(true, 6);

        assertTrue(engine.create());
        assertEquals(0, engine.setCapturer(capturer));
        // The capture size is 640x480 and the preview 320x240 at 15 fps; only the capture size
        // shows in the local profile.
        engine.startPreview(640, 480, 320, 240, 15);
        assertTrue(engine.isPreviewing());
        assertEquals("640x480@15", engine.getLocalProfile().toString());
        engine.setCropRatio(6);
        // Ratio 6 is reported as R16_9 in the local info.
        assertTrue(engine.getLocalInfo().contains("crop:R16_9"));

        final BlockingQueue<String> rendered = new LinkedBlockingQueue<>();
        engine.setupLocalRenderer(frame -> rendered.add(frame.getBuffer().getWidth() + "x" + frame.getBuffer().getHeight()),
                0, false);
        engine.startRendering(0);
        engine.startSending();
        // 640x480 is centre-cropped to the ratio, then scaled into the 320x240 preview
        assertEquals("320x180", captureFrame(rendered));
        // One frame has been sent, so the encoder counts 1; as a trace, 640x480 cropped to 16:9 is
        // 640x360, which fits 320x240 as 320x180.
        assertEquals(1, engine.getEncodeStats(1).frames);
        engine.setCropRatio(1);
        // Ratio 1 crops to a 480x480 square that fits the preview as 240x240, and ratio 0 leaves
        // the frame uncropped at 320x240.
        assertEquals("240x240", captureFrame(rendered));
        engine.setCropRatio(0);
        assertEquals("320x240", captureFrame(rendered));

        engine.createChannel(9, 1);
        engine.startReceiving(9);
        // A 10-byte payload on channel 9 counts as one decoded frame.
        engine.deliverFrame(9, 1, new byte[10], 10, false);
        assertEquals(1, engine.getDecodeStats(9).frames);

        engine.dispose();
        // The capturer was started at the preview size and never got a change call; dispose
        // stopped it before disposing it.
        assertEquals("[initialize, start 640x480@15, stop, dispose]", calls.toString());
        assertEquals(-501, engine.setCapturer(capturer));
        // Encode stats are gone after dispose, so null is returned.
        assertNull(engine.getEncodeStats(1));
        engine.setLocalVideoEnabled(false);
        // After dispose the preview profile is back to the default.
        assertEquals("352x288@15", engine.getPreviewProfile().toString());
    }

    /**
     * Feeds one blank 640x480 NV21 frame through the saved observer and waits up to 5 s for the
     * renderer to report its size; poll returns null on a timeout.
     */
    private String captureFrame(BlockingQueue<String> rendered) throws Exception {
        observer.onFrameCaptured(new VideoFrame(
                VideoFrame.asBuffer(new byte[640 * 480 * 3 / 2], VideoFrame.FORMAT_NV21, 640, 480), 0, 1));
        return rendered.poll(5, TimeUnit.SECONDS);
    }
}
