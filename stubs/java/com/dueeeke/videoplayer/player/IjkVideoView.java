// Stand-in for DKVideoPlayer 2.x's IjkVideoView (ijkplayer is a native player that can't run here): a plain
// view that keeps the url, the config, the screen scale and the play state, holds its controller as a child
// and tells it each state change. No frames are decoded.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class IjkVideoView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private String mUrl;
    private PlayerConfig mPlayerConfig;
    private BaseVideoController mVideoController;
    private int mScreenScale;
    private int mCurrentPlayState = STATE_IDLE;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setPlayerConfig(PlayerConfig config) {
        mPlayerConfig = config;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setScreenScale(int screenScale) {
        mScreenScale = screenScale;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public void start() {
        if (mUrl != null && !mUrl.isEmpty()) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mCurrentPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    private void setPlayState(int state) {
        mCurrentPlayState = state;
        if (mVideoController != null) {
            mVideoController.setPlayState(state);
        }
    }
}
