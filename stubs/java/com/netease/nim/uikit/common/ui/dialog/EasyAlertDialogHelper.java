// Stand-in for NetEase NIM UIKit's EasyAlertDialogHelper: the OK/Cancel dialog.
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.view.View;

public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence msg,
                                                       CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                                       final OnDialogActionListener listener) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.addPositiveButton(okStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.doOkAction();
            }
        });
        dialog.addNegativeButton(cancelStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.doCancelAction();
            }
        });
        return dialog;
    }
}
