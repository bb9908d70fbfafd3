/*
 * A frame stage that runs the configured video filter on each outgoing frame and reports its
 * output. processFrame reads the filter flags from FrameState and chooses a byte-array path or a
 * GL path. Both paths write the filter's rotation and dual-output result back into the state, and
 * may store a mirrored side frame there with setFrame. The stage owns an EGL context that is
 * created lazily for texture input. That context is released when filtering turns off or release
 * is called. The byte path reuses one scratch frame and two growing byte arrays across calls.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.channel.FilterProvider;
import com.netease.nrtc.video.channel.FrameReporter;
import com.netease.nrtc.video.engine.VideoConfig;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.gl.EglContextAdapter;

public class FilterStage extends FrameStage {

    private final FilterProvider filterProvider;
    private final FrameReporter reporter;
    /**
     * Reused for every byte-path call; its fields are overwritten each time and read back after
     * filtering.
     */
    private com.netease.nrtc.sdk.common.VideoFrame scratchFrame;
    /**
     * The mirrorBuffer and inputBuffer arrays only grow, and always together, so both have the
     * same length.
     */
    private byte[] mirrorBuffer;
    private byte[] inputBuffer;
    /**
     * Makes the first-frame log line print once for the lifetime of this stage, whichever path
     * runs first.
     */
    private boolean firstFrameReported;
    private EglBase glCore;

    public FilterStage(FilterProvider provider, FrameReporter reporter) {
        scratchFrame = new com.netease.nrtc.sdk.common.VideoFrame();
        filterProvider = provider;
        this.reporter = reporter;
    }


    @Override
    VideoFrame processFrame(FrameState state, VideoFrame input) {
        VideoConfig config = filterProvider.getVideoConfig();
        boolean needsFilter = state.isFilterOn() || state.isFilterNew();
        // Without either flag or a config, any GL context is released and the input passes through
        // untouched.
        if (!needsFilter || config ==  null) {
            if (glCore != null) {
                glCore.release();
                glCore = null;
            }
            return input;
        }
        // filterOn alone takes the byte path; filterNew, with or without filterOn, takes the GL
        // path.
        if (state.isFilterOn()) {
            if (!state.isFilterNew()) {
                VideoFrame out = filterToBytes(state, input, config);
                reporter.report("VideoSender filter output  for render ", state, out.getBuffer(), out.getRotation());
                return out;
            } else {
                VideoFrame out = filterWithGl(state, input, config);
                reporter.report("VideoSender filter output  for render ", state, out.getBuffer(), out.getRotation());
                return out;
            }
        } else if (state.isFilterNew()) {
            VideoFrame out = filterWithGl(state, input, config);
            reporter.report("VideoSender filter output  for render ", state, out.getBuffer(), out.getRotation());
            return out;
        }
        return input;
    }

    private VideoFrame filterToBytes(FrameState state, VideoFrame input, VideoConfig config) {
        // Texture frames cannot be read into bytes here, so the byte path returns them unchanged.
        if (input.getBuffer().getFormat() == VideoFrame.FORMAT_TEXTURE) {
            return input;
        }
        // The buffer is sized for a square on the longer side, so it fits either orientation; for
        // example, 640x480 is sized as 640x640.
        int width = Math.max(input.getRotatedWidth(), input.getRotatedHeight());
        int bufferLen = VideoUtils.calcBufferSize(input.getBuffer().getFormat(), width, width);
        if (inputBuffer == null || bufferLen > inputBuffer.length) {
            inputBuffer = new byte[bufferLen];
            mirrorBuffer = new byte[bufferLen];
        }
        // Converts to the target format and copies it into inputBuffer. The converted buffer is
        // released only after its size and format are copied into the scratch frame.
        VideoFrame.Buffer converted = input.getBuffer().toFormat(state.getTargetFormat());
        converted.toBytes(inputBuffer);

        scratchFrame.data = inputBuffer;
        scratchFrame.dataMirror = mirrorBuffer;
        scratchFrame.dualInput = false;
        scratchFrame.width = converted.getWidth();
        scratchFrame.height = converted.getHeight();
        // dataLen is the whole allocated length, not the converted frame's byte count.
        scratchFrame.dataLen = bufferLen;
        scratchFrame.rotation = state.getFrameRotation();
        scratchFrame.format = converted.getFormat();
        converted.release();
        // The filter may replace the scratch frame's data, size, rotation, format and dualInput;
        // everything below reads those fields back.
        boolean filtered = config.filterBytes(scratchFrame, state.isMirrorMismatched());
        if (!firstFrameReported) {
            firstFrameReported = true;
            Trace.info("VideoSender", "report first frame filter[maybeDualInput: " + state.isMirrorMismatched() + ", dualInput:" + scratchFrame.dualInput + "]");
        }
        if (filtered) {
            try {
                state.setFrameRotation(scratchFrame.rotation);
                // The filter's dualInput flag becomes the state's full-mirror flag, which decides
                // whether a mirror frame is needed.
                state.setFullMirror(scratchFrame.dualInput);
                VideoFrame.Buffer output = VideoFrame.asBuffer(scratchFrame.data, scratchFrame.format, scratchFrame.width, scratchFrame.height);
                boolean needMirror = state.needsFullMirror() || state.needsVerticalFullMirror();
                if (needMirror) {
                    VideoFrame.Buffer mirrorOutput = VideoFrame.asBuffer(scratchFrame.dataMirror, scratchFrame.format, scratchFrame.width, scratchFrame.height);
                    VideoFrame mirror = new VideoFrame(mirrorOutput, scratchFrame.rotation, input.getTimestampMs());
                    // The mirror frame goes to the state, which releases any frame it held before.
                    state.setFrame(mirror);
                    reporter.report("VideoSender filter output  for mirror ", state, mirror.getBuffer(), mirror.getRotation());
                }
                return new VideoFrame(output, scratchFrame.rotation, input.getTimestampMs());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    private VideoFrame filterWithGl(FrameState state, VideoFrame input, VideoConfig config) {
        // A GL context is created only for texture input and only once; it stays alive until
        // filtering stops or release runs.
        if (input.getBuffer().getFormat() == VideoFrame.FORMAT_TEXTURE && (glCore == null)) {
            initGl(filterProvider.getEglContext());
        }
        VideoFilterParameter parameter = buildParameter(state);
        // The filter fills slot 0 with the main output and may fill slot 1 with a mirrored output.
        VideoFrame[] outputs = new VideoFrame[2];
        boolean filtered = config.filterBuffer(input, outputs, parameter);

        if (filtered) {
            if (!firstFrameReported) {
                firstFrameReported = true;
                Trace.info("VideoSender", "report first frame filter[filterFormat: " + input.getBuffer().getFormat() + "maybeDualInput: " + state.isMirrorMismatched() + "]");
            }
            // A successful filter call with no main output still passes the original input
            // through.
            if (outputs[0] == null) {
                return input;
            }

            state.setFrameRotation(0);
            state.setFullMirror(outputs[1] != null);
            // Because fullMirror was just set from outputs[1], this is true only when a second
            // output exists and exactly one mirror direction is active.
            boolean needMirror = state.needsFullMirror() || state.needsVerticalFullMirror();
            if (needMirror) {
                if (outputs[1] == null) {
                    state.setFrame(outputs[0]);
                } else {
                    state.setFrame(outputs[1]);
                    reporter.report("VideoSender filter output  for mirror ", state, outputs[1].getBuffer(), outputs[1].getRotation());
                }
            }
            return outputs[0];
        } else {
            return input;
        }
    }

    /**
     * Binds the new context to a dummy pbuffer surface so it can be made current on the calling
     * thread without a window.
     */
    private void initGl(EglBase.Context ctx) {
        glCore = EglContextAdapter.create(ctx);
        glCore.createDummyPbufferSurface();
        glCore.makeCurrent();
    }

    private VideoFilterParameter buildParameter(FrameState state) {
        // A null state gives a null parameter object to the filter.
        if (state == null) {
            return null;
        }
        VideoFilterParameter parameter = new VideoFilterParameter();
        parameter.displayRotation = state.getTextureCorrection();
        parameter.frameRotation = state.getFrameRotation();
        parameter.isExternalMirror = state.isMirrorMismatched();
        parameter.isInternalMirrored = state.isFullyMirrored();
        return parameter;
    }

    @Override
    void release() {
        if (glCore != null) {
            glCore.release();
            glCore = null;
        }
    }
}
