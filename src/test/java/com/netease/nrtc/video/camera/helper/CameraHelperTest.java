/*
 * Covers the camera helpers, the capturers and the codec check using Robolectric shadows for
 * Camera, CameraManager, CameraCharacteristics and MediaCodecList. The helpers at the bottom build
 * fake Camera1 devices, camera2 characteristics with a 4000x3000 active array, and AVC codec
 * infos. The capturer tests move the main looper forward by hand and then check what the capturer
 * did or did not do: fall back from Camera2 to Camera1, drop a queued fallback on stop or dispose,
 * or close a device that opens too late.
 */
package com.netease.nrtc.video.camera.helper;

import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Range;
import android.util.Size;

import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraHelperTest {

    @Test
    public void camera1InfoAndFpsRanges() {
        addCamera1(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera1(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Two cameras were added, so the count is 2; id 2 does not exist and is reported as not
        // front-facing.
        assertEquals(2, Camera1Helper.getCameraCount());
        assertTrue(Camera1Helper.isFrontCamera(0));
        assertFalse(Camera1Helper.isFrontCamera(1));
        assertFalse(Camera1Helper.isFrontCamera(2));
        // The shadow camera supplies the preview size list; only its first entry is needed to
        // check the conversion.
        Camera.Size size = Camera.open(0).getParameters().getSupportedPreviewSizes().get(0);
        com.netease.nrtc.base.Size first = Camera1Helper.toSizes(Arrays.asList(size)).get(0);
        assertEquals(size.width + "x" + size.height, first.getWidth() + "x" + first.getHeight());
        // Camera1 fps ranges are already scaled by 1000, so toFpsRanges copies 7000..30000
        // unchanged.
        assertEquals(new CaptureFormat.FpsRange(7000, 30000),
                Camera1Helper.toFpsRanges(Arrays.asList(new int[]{7000, 30000})).get(0));
    }

    @Test
    public void camera2IdsAndFpsScale() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        int[] facings = {CameraMetadata.LENS_FACING_BACK, CameraMetadata.LENS_FACING_FRONT,
                CameraMetadata.LENS_FACING_FRONT, CameraMetadata.LENS_FACING_EXTERNAL};
        for (int i = 0; i < facings.length; i++) {
            shadowOf(manager).addCamera(String.valueOf(i), characteristics(facings[i], 0));
        }
        // Of the four ids only 2, the second front-facing camera, is left out; the back, first
        // front and external cameras stay.
        assertEquals(Arrays.asList("0", "1", "3"), Camera2Helper.getCameraIds(manager));
        CameraCharacteristics c = characteristics(CameraMetadata.LENS_FACING_BACK, 90);
        // A full hardware level and a PRIVATE output size of 1280x720 are enough for
        // getSupportedSizes to return that size first.
        shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720)).build());
        assertEquals(1280, Camera2Helper.getSupportedSizes(c).get(0).getWidth());

        // Camera2 may report fps either as plain frames per second or already multiplied by 1000:
        // 15..30 gives a scale of 1000 and 15000..30000 gives 1, and scaleFpsRanges multiplies by
        // it.
        Range<Integer>[] fps = new Range[]{new Range<>(15, 30)};
        assertEquals(1000, Camera2Helper.getFpsScale(fps));
        assertEquals(new CaptureFormat.FpsRange(15000, 30000), Camera2Helper.scaleFpsRanges(fps, 1000).get(0));
        assertEquals(1, Camera2Helper.getFpsScale(new Range[]{new Range<>(15000, 30000)}));
    }

    @Test
    public void captureFormatPerApi() {
        CaptureFormat camera2 = new CaptureFormat("Camera2", 640, 480, 15000, 30000);
        CaptureFormat camera1 = new CaptureFormat("Camera1", 640, 480, new CaptureFormat.FpsRange(15000, 30000));
        // The image format follows the api string: Camera2 uses YUV_420_888 and Camera1 uses NV21.
        assertEquals(ImageFormat.YUV_420_888, camera2.getImageFormat());
        assertEquals(ImageFormat.NV21, camera1.getImageFormat());
        // NV21 takes 1.5 bytes per pixel, so 640x480 gives 640 * 480 * 3 / 2 = 460800 bytes.
        assertEquals(640 * 480 * 3 / 2, camera1.getFrameSize());
        // Same size and fps but a different api still make the formats unequal.
        assertFalse(camera1.equals(camera2));
    }

    @Test
    public void tapMapsToSensorArea() {
        // back camera, sensor turned 90 degrees; screen 320x470
        CoordinateTransformer transformer = new CoordinateTransformer(
                characteristics(CameraMetadata.LENS_FACING_BACK, 90), RuntimeEnvironment.getApplication());
        // A tap at the screen centre, 160x235, lands at the centre of the 4000x3000 active array,
        // 2000x1500, within 2 units after the 90 degree turn.
        Rect focus = transformer.transformRect(transformer.buildFocusRect(160, 235));
        assertEquals(2000, focus.centerX(), 2);
        assertEquals(1500, focus.centerY(), 2);
        // At the origin the focus box is 100x100 with its corner at 0,0.
        assertEquals(new RectF(0, 0, 100, 100), transformer.buildFocusRect(0, 0));
    }

    @Test
    public void cameraXFallsBackFromCamera2ToCamera1() {
        addCamera1(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraXCapturer capturer = new CameraXCapturer(false, false);
        // Only a Camera1 device is registered, yet the capturer starts out as a Camera2 one.
        assertEquals(IVideoCapturer.Type.CAMERA2, capturer.getType());
        capturer.initialize(RuntimeEnvironment.getApplication(), new SurfaceTextureHelper(), frame -> { });
        capturer.startCapture(640, 480, 15);

        // no camera2 device: after 500ms it falls back to Camera1, 1s later it starts capturing again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Once it has fallen back, the type, the name and the current config all report Camera1.
        assertEquals(IVideoCapturer.Type.CAMERA1, capturer.getType());
        assertEquals("Camera1_BUF", capturer.getName());
        assertEquals("Camera1", ((CaptureFormat) capturer.getCurrentConfig()).api);
    }

    @Test
    public void cameraXStopAndDisposeDropQueuedFallback() throws Exception {
        addCamera1(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraXCapturer capturer = new CameraXCapturer(false, false);
        capturer.initialize(RuntimeEnvironment.getApplication(), new SurfaceTextureHelper(), frame -> { });
        // no camera2 device: the fall back to Camera1 queued by the failure is dropped by stop, and by dispose
        capturer.startCapture(640, 480, 15);
        capturer.stopCapture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The type staying CAMERA2 after 1600 ms shows that no queued fallback ran after the stop.
        assertEquals(IVideoCapturer.Type.CAMERA2, capturer.getType());

        // The same capturer is initialised again to repeat the check with dispose in place of
        // stop.
        capturer.initialize(RuntimeEnvironment.getApplication(), new SurfaceTextureHelper(), frame -> { });
        capturer.startCapture(640, 480, 15);
        capturer.dispose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(IVideoCapturer.Type.CAMERA2, capturer.getType());
    }

    @Test
    public void camera2ClosesDeviceThatOpensAfterStop() {
        CameraCharacteristics c = characteristics(CameraMetadata.LENS_FACING_BACK, 90);
        shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).build());
        shadowOf(c).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", c);
        Camera2Capturer capturer = new Camera2Capturer(false, false);
        // The capturer is given no SurfaceTextureHelper; this test stops before any frame is
        // delivered.
        capturer.initialize(app, null, frame -> { });
        capturer.startCapture(640, 480, 15);
        capturer.stopCapture();
        // the device opens only after the stop
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow CameraManager keeps the last opened device in a private static field, read
        // here through reflection.
        CameraDevice late = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "lastDevice");
        // createCaptureRequest throwing IllegalStateException shows that the capturer closed the
        // device that opened late.
        assertThrows(IllegalStateException.class, () -> late.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    @Test
    public void codecCapabilityCountsHardwareH264Only() {
        ShadowMediaCodecList.addCodec(avc("c2.android.avc.encoder", true));
        ShadowMediaCodecList.addCodec(avc("OMX.google.h264.decoder", false));
        ShadowMediaCodecList.addCodec(avc("OMX.qcom.video.encoder.avc", true));
        // bit 0: a hardware encoder; no bit 1, the only decoder is a software one
        assertEquals(1, CodecCapability.getCapability());
    }

    /**
     * Builds a video/avc codec info with one flexible YUV420 colour format, setting the encoder
     * flag on both the info and its capabilities.
     */
    private static MediaCodecInfo avc(String name, boolean encoder) {
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(encoder)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build();
    }

    /**
     * Registers a fake Camera1 device with the shadow camera under the given id and facing.
     */
    private static void addCamera1(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The fixed 4000x3000 active array is what the focus rectangle maps into, whatever facing and
     * orientation are passed.
     */
    private static CameraCharacteristics characteristics(int facing, int orientation) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        return c;
    }
}
