/*
 * Keeps a table, built once on first use, that maps keys 1 to 7 to width:height ratios, and
 * matches a frame size to the nearest of them. Both public methods build the table lazily through
 * a synchronized initializer that rechecks the field, so only one table is ever stored.
 */
package com.netease.nrtc.video.engine;

import android.util.SparseArray;

import com.netease.nrtc.base.Size;

public class AspectRatios {

    private static SparseArray<Size> sizes;

    // Returns the key (1..7) of the closest known ratio, or 0 if none is closer than the ratio itself.
    public static int findClosestRatio(int width, int height) {
        if (sizes == null) {
            initRatios();
        }

        float ratio = (float) width / height;

        int closest = 0;
        // Seeding the minimum with the ratio itself sets the cut-off: 1280x720 gives 1.778 and
        // matches key 6 exactly, but 1x100 gives 0.01, and its nearest entry (9:16, diff 0.5525)
        // is not below 0.01, so the result is 0.
        float min = ratio;

        for (int i = 1; i <= 7; i++) {
            Size s = sizes.get(i);
            float diff = (float) s.getWidth() / (float) s.getHeight() - ratio;
            if (Math.abs(diff) < min) {
                min = Math.abs(diff);
                closest = i;
            }
        }

        return closest;
    }

    // 编号（1..7）对应的宽高比，0 或未知编号为 null
    public static Size getRatio(int key) {
        if (sizes == null) {
            initRatios();
        }
        return sizes.get(key);
    }

    private static synchronized void initRatios() {
        if (sizes != null) {
            return;
        }

        sizes = new SparseArray<>();
        sizes.put(1, new Size(1, 1));
        sizes.put(2, new Size(3, 2));
        sizes.put(3, new Size(2, 3));

        sizes.put(4, new Size(4, 3));
        sizes.put(5, new Size(3, 4));

        sizes.put(6, new Size(16, 9));
        sizes.put(7, new Size(9, 16));

    }

}
