/*
 * Maps screen touch coordinates into the camera sensor's active-array coordinates. The constructor
 * reads the screen bounds, the lens facing and the sensor orientation, then builds one matrix that
 * mirrors front cameras, rotates by the negative sensor orientation and stretches the result onto
 * the sensor rect. buildFocusRect makes a square around a touch point in screen pixels, and
 * transformRect pushes such a rect through that matrix. A non-null context is required, since both
 * mapping methods use fields set only after the context check.
 */
package com.netease.nrtc.video.camera.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.utility.video.VideoUtils;

/**
 * For mapping from view coordinates and focus areas to the coordinate system defined by
 * {@link android.hardware.camera2.CameraCharacteristics#SENSOR_INFO_ACTIVE_ARRAY_SIZE}.
 */
public class CoordinateTransformer {

    /**
     * Side of the square focus box in screen pixels; setFocusAreaSize replaces it.
     */
    private int focusAreaSize = 200;
    private RectF sensorRect;
    private Rect previewRect;
    private Matrix transformMatrix;

    public CoordinateTransformer(CameraCharacteristics cameraCharacteristics, Context context) {
        if (context == null) {
            Trace.error("CoordinateTransformer","context is null");
            return;
        }

        previewRect = VideoUtils.getScreenRect(context);
        RectF previewRectF = toRectF(previewRect);
        // A zero-size screen rect is only logged, and construction continues with it.
        if (isDegenerate(previewRectF)) {
            Trace.error("CoordinateTransformer","previewRect is null");
        }

        Integer face = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        boolean mirrorX = (face != null) && (face == CameraCharacteristics.LENS_FACING_FRONT);

        Integer sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Falls back to 90 degrees when the characteristic is absent.
        int sensorOrientationValue = (sensorOrientation == null) ? 90 : sensorOrientation;

        Rect sensor = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        sensorRect = new RectF(sensor);

        transformMatrix = buildMatrix(mirrorX, sensorOrientationValue, previewRectF);
    }

    /**
     *  Map rect to {@link CameraCharacteristics#SENSOR_INFO_ACTIVE_ARRAY_SIZE}.
     */
    public Rect transformRect(RectF toTransform) {
        RectF transformedRectF = new RectF();
        transformMatrix.mapRect(transformedRectF, toTransform);
        return toRect(transformedRectF);
    }

    /**
     * Creates a square view rect of the focus area size around the given view coordinate (x, y),
     * clamped to the preview rect.
     */
    public RectF buildFocusRect(float centerX, float centerY) {
        // Each half-size uses integer division. The right and bottom are clamped separately, so
        // the box shrinks at the edges. For example, with size 200 and a touch at x=30, left
        // becomes 0 and right 130.
        float left = clamp(centerX - (focusAreaSize / 2), previewRect.left, previewRect.right - (focusAreaSize / 2));
        float top = clamp(centerY - (focusAreaSize / 2), previewRect.top, previewRect.bottom - (focusAreaSize / 2));
        float right = clamp(centerX + (focusAreaSize / 2), previewRect.left, previewRect.right);
        float bottom = clamp(centerY + (focusAreaSize / 2), previewRect.top, previewRect.bottom);
        return new RectF(left, top, right, bottom);
    }

    public void setFocusAreaSize(int size) {
        focusAreaSize = size;
    }

    /**
     * Rounds each edge on its own, so the width can differ by one from the rounded float width.
     */
    private Rect toRect(RectF rect) {
        Rect ret = new Rect();
        ret.left = Math.round(rect.left);
        ret.top = Math.round(rect.top);
        ret.right = Math.round(rect.right);
        ret.bottom = Math.round(rect.bottom);
        return ret;
    }

    private Matrix buildMatrix(boolean mirrorX, int sensorOrientation, RectF previewRectF) {
        Matrix matrix = new Matrix();
        matrix.setScale(mirrorX ? -1 : 1, 1); // 相当于镜像操作
        matrix.postRotate(-sensorOrientation);
        // Replaces previewRectF in place with the bounding box after mirroring and rotation. For
        // example, with orientation 90 a 1080x1920 screen becomes 1920 wide and 1080 tall,
        // possibly at negative coordinates.
        matrix.mapRect(previewRectF);

        Matrix fillMatrix = new Matrix();
        // FILL scales x and y independently, so the aspect ratio is not kept.
        boolean success = fillMatrix.setRectToRect(previewRectF, sensorRect, Matrix.ScaleToFit.FILL);
        if (!success) {
            Trace.error("CoordinateTransformer","setRectToRect failed");
        }
        // The mirror and rotate steps apply first, then the fill onto the sensor rect.
        matrix.setConcat(fillMatrix, matrix);
        return matrix;
    }

    private boolean isDegenerate(RectF rect) {
        return (rect.width() == 0) || (rect.height() == 0);
    }

    private RectF toRectF(Rect rect) {
        return new RectF(rect);
    }

    public float clamp(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
