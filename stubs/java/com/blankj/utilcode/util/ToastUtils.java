// Stand-in for AndroidUtilCode's ToastUtils: a platform Toast.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {

    /**
     * Here the toast is made on the calling thread; the library posts it to the main thread.
     */
    public static void showShort(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
    }
}
