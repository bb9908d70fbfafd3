/*
 * Prepares captured frames by cropping, scaling, rotating and optionally mirroring them, then
 * returns a new frame with rotation 0. All work is delegated to a nested crop-scale stage. That
 * stage caches the crop and scale geometry and recomputes it only when the requested size, output
 * rotation, global crop ratio or input dimensions change. The rotation angle comes from the
 * state's display rotation plus its mirror correction. Every intermediate buffer is released, so
 * only the final buffer lives on in the returned frame.
 */
package com.netease.nrtc.video.process;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.utility.video.VideoUtils;
import com.netease.nrtc.video.channel.FrameReporter;
import com.netease.nrtc.video.engine.RequestedSize;

public class PreprocessStage extends FrameStage {
    private final FrameStage cropStage;

    public PreprocessStage(FrameReporter reporter) {
        cropStage = new CropScaleStage(reporter);
    }

    @Override
    VideoFrame processFrame(FrameState state, VideoFrame input) {
        return cropStage.processFrame(state, input);
    }

    @Override
    void release() {
    }

    private static class CropScaleStage extends FrameStage {

        /**
         * All the fields are cached from the last input size change.
         */
        private int scaledWidth;
        private int scaledHeight;
        private int cropWidth;
        private int cropHeight;
        private int cropOffsetX;
        private int cropOffsetY;
        private RequestedSize lastRequestedSize;
        private int lastRotation;
        private int lastCropRatio;
        private int lastWidth;
        private int lastHeight;
        private final FrameReporter reporter;

        private CropScaleStage(FrameReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        VideoFrame processFrame(FrameState state, VideoFrame input) {
            int width = input.getBuffer().getWidth();
            int height = input.getBuffer().getHeight();
            // These start from the cached geometry and are replaced only when a recompute is
            // triggered.
            int cropW = cropWidth;
            int cropH = cropHeight;
            int scaledW = scaledWidth;
            int scaledH = scaledHeight;

            // The requested size must not be null, since equals is called on it.
            RequestedSize requestedSize = state.getRequestedSize();
            int rotation = state.getOutputRotation();
            // On the first frame the cached width is 0, so any non-zero input width triggers the
            // computation.
            if (!requestedSize.equals(lastRequestedSize) ||
                    lastRotation != rotation || lastCropRatio != VideoUtils.cropRatio ||
                    lastWidth != width || lastHeight != height) {
                Size cropSize = VideoUtils.getCropSize(width, height, rotation);
                cropW = cropSize.getWidth();
                cropH = cropSize.getHeight();
                Size scaledSize = VideoUtils.getScaledSize(cropW, cropH, requestedSize.width, requestedSize.height);
                scaledW = scaledSize.getWidth();
                scaledH = scaledSize.getHeight();
                Trace.info("UnitPreprocess_", String.format("process video crop scale input (%d x %d) request (%d x %d) -> final (%d x %d)",
                        width, height, requestedSize.width, requestedSize.height, scaledW, scaledH));
                lastRequestedSize = requestedSize;
                lastRotation = rotation;
                lastCropRatio = VideoUtils.cropRatio;
                lastWidth = width;
                lastHeight = height;

                cropWidth = cropW;
                cropHeight = cropH;
                scaledWidth = scaledW;
                scaledHeight = scaledH;
                // Centers the crop; for example, 1280x720 cropped to 960x720 gives an X offset of
                // 160 and a Y offset of 0.
                cropOffsetX = (width - cropW) >> 1; // /2
                cropOffsetY = (height - cropH) >> 1; // /2
            }
            reporter.report("UnitPreprocess_FromCapture", state, input.getBuffer(), 0);
            // The input is reported twice: once without rotation and once with its own rotation.
            reporter.report("UnitPreprocess_FromCapture", state, input.getBuffer(), input.getRotation());
            VideoFrame.Buffer cropAndScaled = input.getBuffer().cropAndScale(
                    cropOffsetX, cropOffsetY,
                    cropWidth, cropHeight, scaledWidth, scaledHeight);
            reporter.report("UnitPreprocess_cropped", state, cropAndScaled, 0);

            // For example, display 90 with both mirrors gives 90 + 90 = 180, and display 90
            // otherwise gives (90 + 270) % 360 = 0.
            int rotationAngle = (state.getDisplayRotation() + state.getMirrorCorrection()) % 360;
            VideoFrame.Buffer rotatedBuffer = cropAndScaled.rotate(rotationAngle);
            reporter.report("UnitPreprocess_rotated_" + rotationAngle, state, rotatedBuffer, 0);

            boolean needsMirror = state.isFullyMirrored();
            // Mirroring is applied only when both mirror directions are set on the state.
            VideoFrame.Buffer mirroredBuffer = rotatedBuffer.mirror(false, needsMirror);
            reporter.report("UnitPreprocess_mirror_" + needsMirror, state, mirroredBuffer, 0);
            // The intermediates are released only after the mirrored buffer exists, which is the
            // only one that outlives this call.
            rotatedBuffer.release();
            cropAndScaled.release();

            // Rotation is already applied to the pixels, so the new frame carries 0 and keeps the
            // input's timestamp.
            return new VideoFrame(mirroredBuffer, 0, input.getTimestampMs());

        }

        @Override
        void release() {
        }
    }
}
