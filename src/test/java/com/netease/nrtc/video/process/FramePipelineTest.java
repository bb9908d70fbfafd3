/*
 * Tests the parts of the frame pipeline on a small 8x6 I420 frame whose bytes count up from 0, so
 * each output byte shows which source pixel it came from. AspectRatios picks the nearest ratio
 * index, and PreprocessStage crops, scales, rotates and mirrors according to FrameState, passing
 * tags to its callback. FilterStage hands frames to a VideoConfig's filterBytes and takes on the
 * rotation it sets, and FrameProcessor runs frames on another thread while bounding how many wait.
 * Each FrameState is obtained for one use and stopped at the end.
 */
package com.netease.nrtc.video.process;

import android.app.Application;

import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.channel.FilterProvider;
import com.netease.nrtc.video.engine.AspectRatios;
import com.netease.nrtc.video.engine.RequestedSize;
import com.netease.nrtc.video.engine.VideoConfig;
import com.netease.nrtc.video.gl.EglBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FramePipelineTest {

    // an 8x6 I420 frame whose Y plane holds its indices
    private static byte[] i420() {
        // 48 luma bytes plus two 4x3 chroma planes, 72 bytes in all.
        byte[] data = new byte[8 * 6 + 2 * 4 * 3];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    @Test
    public void closestAspectRatio() {
        assertEquals(6, AspectRatios.findClosestRatio(1280, 720));
        // Orientation counts: swapping width and height moves 16:9 from index 6 to index 7.
        assertEquals(7, AspectRatios.findClosestRatio(720, 1280));
        assertEquals(4, AspectRatios.findClosestRatio(640, 480));
        assertEquals(1, AspectRatios.findClosestRatio(100, 100));
        assertEquals(0, AspectRatios.findClosestRatio(1, 100));
    }

    @Test
    public void preprocessCropsScalesRotatesAndMirrors() throws Exception {
        VideoFrame frame = new VideoFrame(VideoFrame.asBuffer(i420(), VideoFrame.FORMAT_I420, 8, 6), 0, 1);
        final List<String> tags = new ArrayList<>();
        // The callback only collects tags, so the test can see which steps ran.
        PreprocessStage stage = new PreprocessStage((tag, state, buffer, rotation) -> tags.add(tag));
        FrameState state = FrameState.obtain();
        state.setRequestedSize(new RequestedSize(4, 2));
        state.setDeviceRotation(180);

        // cropped to 8x4 (rows 1..4), scaled to 4x2, then turned 180 degrees
        byte[] out = new byte[4 * 2 + 2 * 2];
        VideoFrame rotated = stage.processFrame(state, frame);
        rotated.getBuffer().toBytes(out);
        assertEquals(4, rotated.getBuffer().getWidth());
        // After the 180 degree turn, the first output pixel is the last pixel of the scaled frame,
        // taken from source row 3, column 6: 3*8+6 = 30.
        assertEquals(30, out[0]);
        assertTrue(tags.contains("UnitPreprocess_rotated_180"));

        state.setMirrored(true);
        state.setMirrorEnabled(true);
        state.setVerticalMirror(true);
        stage.processFrame(state, frame).getBuffer().toBytes(out);
        // With both mirror flags on, the first pixel is source row 3, column 0: 3*8 = 24, so the
        // columns are back in order while the rows stay reversed.
        assertEquals(24, out[0]);
        assertTrue(tags.contains("UnitPreprocess_mirror_true"));
        state.stop();
    }

    @Test
    public void filterStageRunsByteFilter() throws Exception {
        final byte[] original = i420();
        VideoFrame frame = new VideoFrame(VideoFrame.asBuffer(original, VideoFrame.FORMAT_I420, 8, 6), 0, 5);
        final VideoConfig config = new VideoConfig() {
            @Override
            public boolean filterBytes(com.netease.nrtc.sdk.common.VideoFrame f, boolean maybeDualInput) {
                f.data[0] = 99;
                f.rotation = 90;
                return f.format == VideoFrame.FORMAT_NV21;
            }

            @Override
            public boolean filterBuffer(VideoFrame in, VideoFrame[] out, VideoFilterParameter parameter) {
                return false;
            }
        };
        FilterStage filter = new FilterStage(new FilterProvider() {
            @Override
            public VideoConfig getVideoConfig() {
                return config;
            }

            @Override
            public EglBase.Context getEglContext() {
                return null;
            }
        }, (tag, state, buffer, rotation) -> { });
        FrameState state = FrameState.obtain();
        state.setFilterOn(true);
        state.setTargetFormat(VideoFrame.FORMAT_NV21);

        VideoFrame out = filter.processFrame(state, frame);
        // The rotation set by the filter reaches both the output frame and the shared FrameState.
        assertEquals(90, out.getRotation());
        assertEquals(90, state.getFrameRotation());
        byte[] bytes = new byte[original.length];
        // Converted back to I420, the output equals the input except byte 0, which the filter set
        // to 99.
        out.getBuffer().toFormat(VideoFrame.FORMAT_I420).toBytes(bytes);
        original[0] = 99;
        assertArrayEquals(original, bytes);
        state.stop();
    }

    @Test
    public void processorKeepsAtMostThreeFramesInFlight() throws Exception {
        final CountDownLatch gate = new CountDownLatch(1);
        final AtomicInteger processed = new AtomicInteger();
        final AtomicInteger dropped = new AtomicInteger();
        FrameProcessor processor = new FrameProcessor() {
            @Override
            public void processFrame(FrameState state, VideoFrame frame) {
                try {
                    // Each call blocks on the gate, keeping frames in flight until the test
                    // releases it.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                processed.incrementAndGet();
            }
        };
        VideoFrame frame = new VideoFrame(VideoFrame.asBuffer(i420(), VideoFrame.FORMAT_I420, 8, 6), 0, 1);
        // Four frames are offered while the first one is still blocked; one is dropped and its
        // callback fires, so at most three are held at once.
        for (int i = 0; i < 4; i++) {
            processor.process(FrameState.obtain(), frame, dropped::incrementAndGet);
        }
        assertEquals(1, dropped.get());
        gate.countDown();
        // Waits up to 250 x 20 ms = 5 s for the three kept frames to finish.
        for (int i = 0; i < 250 && processed.get() < 3; i++) {
            Thread.sleep(20);
        }
        // With the backlog cleared, a fifth frame is accepted, giving 4 processed and still only 1
        // dropped.
        processor.process(FrameState.obtain(), frame, dropped::incrementAndGet);
        for (int i = 0; i < 250 && processed.get() < 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(4, 1), Arrays.asList(processed.get(), dropped.get()));
        processor.shutdown();
    }
}
