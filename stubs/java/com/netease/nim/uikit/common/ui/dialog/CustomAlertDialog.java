// Stand-in for NetEase NIM UIKit's CustomAlertDialog: a title over a list of items, built in code.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomAlertDialog extends Dialog {

    public interface onSeparateItemClickListener {
        void onClick();
    }

    private final LinearLayout mRoot;
    private final TextView mTitleView;

    public CustomAlertDialog(Context context) {
        super(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setVisibility(View.GONE);
        mRoot.addView(mTitleView);
        setContentView(mRoot);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void addItem(String title, final onSeparateItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick();
            }
        });
        mRoot.addView(item);
    }
}
