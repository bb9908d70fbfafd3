// Stand-in for Android-PickerView 4.x's BasePickerView: a bottom panel with cancel/confirm buttons over the
// wheels, shown in a Dialog (isDialog) or laid over the activity's content. Confirm hands the picked value
// to the listener and closes it.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.project.haocai.voicechat.R;

public abstract class BasePickerView {

    protected final Context mContext;
    protected final LinearLayout mWheelsLayout;
    private final LinearLayout mContentContainer;
    private final boolean mIsDialog;
    private Dialog mDialog;

    BasePickerView(Context context, boolean isDialog) {
        mContext = context;
        mIsDialog = isDialog;
        mContentContainer = new LinearLayout(context);
        mContentContainer.setOrientation(LinearLayout.VERTICAL);
        mContentContainer.setBackgroundColor(0xFFFFFFFF);
        LinearLayout topBar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setId(R.id.btnCancel);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setId(R.id.btnSubmit);
        submit.setText("确定");
        View space = new View(context);
        topBar.addView(cancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submit);
        mWheelsLayout = new LinearLayout(context);
        mWheelsLayout.setGravity(Gravity.CENTER);
        mContentContainer.addView(topBar);
        mContentContainer.addView(mWheelsLayout);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        if (isDialog) {
            mDialog = new Dialog(context);
            mDialog.setCancelable(true);
            FrameLayout root = new FrameLayout(context);
            root.addView(mContentContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mDialog.setContentView(root);
        }
    }

    // 确定时把选中的值交给监听
    protected abstract void returnData();

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContentContainer;
    }

    public void show() {
        if (mIsDialog) {
            mDialog.show();
        } else if (mContentContainer.getParent() == null) {
            // Added to android.R.id.content with no dimmed backdrop and no slide-in animation,
            // unlike the library, which lays its own overlay over the decor view.
            ViewGroup content = ((Activity) mContext).findViewById(android.R.id.content);
            content.addView(mContentContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * Private here, while the library's BasePickerView has a public dismiss(). This stub has no
     * slide-out animation, no dim layer and no dismiss listener, and nothing here closes the panel
     * on a tap outside it.
     */
    private void dismiss() {
        if (mIsDialog) {
            mDialog.dismiss();
        } else if (mContentContainer.getParent() != null) {
            ((ViewGroup) mContentContainer.getParent()).removeView(mContentContainer);
        }
    }
}
