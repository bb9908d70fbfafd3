// Stand-in for DKVideoPlayer 2.x's BaseVideoController: a FrameLayout that inflates getLayoutId() into itself
// and is told the player's state through setPlayState.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout {

    protected View mControllerView;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    public void setPlayState(int playState) {
    }
}
