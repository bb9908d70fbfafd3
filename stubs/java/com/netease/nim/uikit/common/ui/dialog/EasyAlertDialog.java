// Stand-in for NetEase NIM UIKit's EasyAlertDialog: title, message and two buttons, built in code.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class EasyAlertDialog extends Dialog {

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final Button mPositiveBtn;
    private final Button mNegativeBtn;

    public EasyAlertDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.easy_dialog_title_text_view);
        mMessageView = new TextView(context);
        mMessageView.setId(R.id.easy_dialog_message_text_view);
        LinearLayout buttons = new LinearLayout(context);
        mNegativeBtn = new Button(context);
        mNegativeBtn.setId(R.id.easy_dialog_negative_btn);
        mPositiveBtn = new Button(context);
        mPositiveBtn.setId(R.id.easy_dialog_positive_btn);
        buttons.addView(mNegativeBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mPositiveBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(mTitleView);
        root.addView(mMessageView);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void addPositiveButton(CharSequence text, View.OnClickListener listener) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setOnClickListener(listener);
    }

    public void addNegativeButton(CharSequence text, View.OnClickListener listener) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setOnClickListener(listener);
    }
}
