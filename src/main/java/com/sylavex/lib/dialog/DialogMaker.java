/*
 * Keeps one app-wide loading dialog at a time in a static field and dismisses it on request.
 */
package com.sylavex.lib.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载进度框
 */
public class DialogMaker {

    private static ProgressDialog sProgressDialog;

    public static ProgressDialog showProgressDialog(Context context) {
        // Closes any earlier dialog first, so the static field never loses track of one still
        // showing.
        dismissProgressDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // A finishing Activity cannot host a new window; callers get null and must check for
            // it.
            return null;
        }
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage("加载中...");
        sProgressDialog.setCancelable(true);
        sProgressDialog.show();
        return sProgressDialog;
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            try {
                sProgressDialog.dismiss();
            } catch (Exception e) {
                // 所在的页面已经关闭
            }
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        sProgressDialog = null;
    }
}
