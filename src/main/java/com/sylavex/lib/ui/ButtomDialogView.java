/*
 * Dialog that shows a given View pinned to the bottom of the screen at full width, with cancelling
 * set from two constructor flags.
 */
package com.sylavex.lib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的对话框
 */
public class ButtomDialogView extends Dialog {
    private View mView;
    private boolean mIsCancelable;
    private boolean mIsBackCancelable;

    public ButtomDialogView(Context context, View view, boolean isCancelable, boolean isBackCancelable) {
        super(context);
        this.mView = view;
        this.mIsCancelable = isCancelable;
        this.mIsBackCancelable = isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mView);
        // isBackCancelable drives back-key cancelling and isCancelable drives outside touches;
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so with isCancelable
        // true and isBackCancelable false the back key still cancels it.
        setCancelable(mIsBackCancelable);
        setCanceledOnTouchOutside(mIsCancelable);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
