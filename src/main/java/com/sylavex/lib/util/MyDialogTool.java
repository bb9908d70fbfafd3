/*
 * Builds and shows AlertDialogs. One has a single confirm button that only closes the dialog. The
 * other has confirm and cancel buttons that report the choice through DialogCallBack.
 */
package com.sylavex.lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class MyDialogTool {

    public interface DialogCallBack {
        void onConfirm();

        void onCancel();
    }

    //只有一个按钮的提示框
    public static void showSigleDialog(Context context, String msg) {
        // A null listener makes the button only close the dialog.
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
    }

    /**
     * callBack is used without a null check when a button is pressed. Closing the dialog by back
     * or by an outside tap calls neither method.
     */
    public static void showCustomDialog(Context context, String msg, final DialogCallBack callBack) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onCancel();
                    }
                }).show();
    }
}
