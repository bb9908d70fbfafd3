/*
 * Converts the legacy android.hardware.Camera sizes and fps ranges into the SDK's own Size and
 * CaptureFormat.FpsRange lists, and answers how many cameras exist and whether a camera faces the
 * front.
 */
package com.netease.nrtc.video.camera.helper;

import android.hardware.Camera;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;

import java.util.ArrayList;
import java.util.List;

public class Camera1Helper {

    static List<Size> toSizes(List<Camera.Size> sizes) {
        List<Size> sizeList = new ArrayList<>();
        for (Camera.Size size : sizes) {
            sizeList.add(new Size(size.width, size.height));
        }
        return sizeList;
    }

    static List<CaptureFormat.FpsRange> toFpsRanges(List<int[]> ranges) {
        List<CaptureFormat.FpsRange> fpsRanges = new ArrayList<>();
        for (int[] range : ranges) {
            // Each array is read as lower bound at index 0 and upper bound at index 1, so it must
            // hold at least two values.
            fpsRanges.add(new CaptureFormat.FpsRange(range[0], range[1]));
        }
        return fpsRanges;
    }


    public static int getCameraCount() {

        return Camera.getNumberOfCameras();
    }


    static boolean isFrontFacing(Camera.CameraInfo info) {
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean isFrontCamera(int cameraIndex) {
        boolean isFront = false;
        // An index outside 0 to count minus 1 returns false without querying the camera service.
        if (cameraIndex >= 0 && cameraIndex < getCameraCount()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(cameraIndex, info);
                isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            } catch (Exception e){
                Trace.error("Camera1Helper_J", "getCameraInfo failed on index " + cameraIndex + " :" + e.getMessage());
                isFront = false;
            }
        }
        return isFront;
    }
}
