/*
 * Reads camera2 CameraCharacteristics and turns them into the SDK's size lists, fps ranges and
 * camera id list. The fps helpers work as a pair: getFpsScale picks a multiplier from the first
 * reported range, and scaleFpsRanges applies it to every range. getSupportedSizes lists
 * SurfaceTexture output sizes, and on older LEGACY devices keeps only sizes with the active
 * array's aspect ratio. getCameraIds keeps the first front and the first back camera plus every
 * external one, and returns null if the camera service cannot be read.
 */
package com.netease.nrtc.video.camera.helper;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;

import java.util.ArrayList;
import java.util.List;

public class Camera2Helper {

    static int getFpsScale(Range<Integer>[] fpsRanges) {
        // An empty array gives 1000. Otherwise an upper bound of 1000 or more gives 1, and a
        // smaller one gives 1000; for example, a first range of [15, 30] gives 1000.
        return fpsRanges.length == 0 ? 1000 : (fpsRanges[0].getUpper() >= 1000 ? 1 : 1000);
    }

    static List<Size> getSupportedSizes(CameraCharacteristics characteristics) {
        final StreamConfigurationMap streamMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        int hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        android.util.Size[] sizes = streamMap.getOutputSizes(SurfaceTexture.class);
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        List<Size> list = toSizeList(sizes);
        // The aspect filter applies only below API 22 on LEGACY hardware; all other devices get
        // every SurfaceTexture size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && hardwareLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            List<Size> results = new ArrayList<>();
            for (Size size : list) {
                // Cross-multiplying compares aspect ratios without division. With a 4000x3000
                // array, 640x480 passes (4000*480 = 3000*640 = 1,920,000) and 1280x720 fails
                // (2,880,000 vs 3,840,000).
                if (rect.width() * size.getHeight() == rect.height() * size.getWidth()) {
                    results.add(size);
                }
            }
            return results;
        } else {
            return list;
        }
    }

    private static List<Size> toSizeList(android.util.Size[] sizes) {
        List<Size> sizeList = new ArrayList<>();
        for (android.util.Size size : sizes) {
            sizeList.add(new Size(size.getWidth(), size.getHeight()));
        }
        return sizeList;
    }

    static List<CaptureFormat.FpsRange> scaleFpsRanges(Range<Integer>[] fpsRanges, int scale) {
        List<CaptureFormat.FpsRange> list = new ArrayList<>();
        for (Range<Integer> range : fpsRanges) {
            // Both bounds use the same multiplier; with scale 1000, [15, 30] becomes [15000,
            // 30000].
            list.add(new CaptureFormat.FpsRange(range.getLower() * scale, range.getUpper() * scale));
        }
        return list;
    }

    /**
     * Builds the id list in the manager's order, logging how many cameras of each facing were
     * seen, even those left out.
     */
    static ArrayList<String> getCameraIds(CameraManager cameraManager) {
        ArrayList<String> idList = new ArrayList<>();
        boolean frontCameraAdded = false;
        boolean backCameraAdded = false;
        int externalCameraCount = 0;
        int frontCameraCount = 0;
        int backCameraCount = 0;
        try {
            String[] ids = cameraManager.getCameraIdList();
            for (String id : ids) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                int faceValue = characteristics.get(CameraCharacteristics.LENS_FACING);
                switch (faceValue) {
                    case CameraMetadata.LENS_FACING_FRONT: {
                        // Only the first front camera id is kept, but every front camera is still
                        // counted.
                        if (!frontCameraAdded) {
                            idList.add(id);
                            frontCameraAdded = true;
                        }
                        frontCameraCount++;
                        break;
                    }
                    case CameraMetadata.LENS_FACING_BACK: {
                        // Only the first back camera id is kept, but every back camera is still
                        // counted.
                        if (!backCameraAdded) {
                            idList.add(id);
                            backCameraAdded = true;
                        }
                        backCameraCount++;
                        break;
                    }
                    case CameraMetadata.LENS_FACING_EXTERNAL: {
                        // External cameras are not deduplicated, so each one is added.
                        idList.add(id);
                        externalCameraCount++;
                        break;
                    }
                    default:
                        Trace.warn("Camera2Helper", "unknown Camera facing: " + faceValue);
                }
            }
        } catch (SecurityException | CameraAccessException e) {
            e.printStackTrace();
            Trace.error("Camera2Helper", "getCamera characteristics failed");
            // Failure returns null rather than an empty list, so callers must check for null.
            return null;
        }
        Trace.info("Camera2Helper", "frontCameraCount: " + frontCameraCount + " backCameraCount " + backCameraCount +
                " externalCameraCount " + externalCameraCount);
        return idList;
    }
}
