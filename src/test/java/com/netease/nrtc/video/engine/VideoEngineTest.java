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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEngineTest {

    private final List<String> calls = new ArrayList<>();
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
        assertEquals("352x288@15", engine.getLocalProfile().toString());
        assertEquals(-501, engine.setCapturer(capturer));
        assertFalse(engine.isPreviewing());
        engine.setCropRatioByMode(true, 6);

        assertTrue(engine.create());
        assertEquals(0, engine.setCapturer(capturer));
        engine.startPreview(640, 480, 320, 240, 15);
        assertTrue(engine.isPreviewing());
        assertEquals("640x480@15", engine.getLocalProfile().toString());
        engine.setCropRatio(6);
        assertTrue(engine.getLocalInfo().contains("crop:R16_9"));

        final CountDownLatch rendered = new CountDownLatch(1);
        final int[] size = new int[2];
        engine.setupLocalRenderer(frame -> {
            size[0] = frame.getBuffer().getWidth();
            size[1] = frame.getBuffer().getHeight();
            rendered.countDown();
        }, 0, false);
        engine.startRendering(0);
        engine.startSending();
        observer.onFrameCaptured(new VideoFrame(
                VideoFrame.asBuffer(new byte[640 * 480 * 3 / 2], VideoFrame.FORMAT_NV21, 640, 480), 0, 1));
        assertTrue(rendered.await(5, TimeUnit.SECONDS));
        assertEquals("320x240", size[0] + "x" + size[1]);
        assertEquals(1, engine.getEncodeStats(1).frames);

        engine.createChannel(9, 1);
        engine.startReceiving(9);
        engine.deliverFrame(9, 1, new byte[10], 10, false);
        assertEquals(1, engine.getDecodeStats(9).frames);

        engine.dispose();
        assertEquals("[initialize, start 640x480@15, stop, dispose]", calls.toString());
        assertEquals(-501, engine.setCapturer(capturer));
        assertNull(engine.getEncodeStats(1));
        engine.setLocalVideoEnabled(false);
        assertEquals("352x288@15", engine.getPreviewProfile().toString());
    }
}
