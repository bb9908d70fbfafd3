/*
 * Video overlay with a cover image and a play icon. Tapping the overlay pauses or resumes the
 * IjkVideoView that contains it and shows the play icon only while paused. The cover appears when
 * the player is idle and hides once playback starts.
 */
package com.project.haocai.voicechat.module.discovery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.project.haocai.voicechat.R;

/**
 * 抖音式视频控制器：封面图 + 暂停时的播放按钮，点击切换播放/暂停
 */
public class VideoController extends BaseVideoController {
    private ImageView mThumb;
    private ImageView mIvPlay;
    //是否处于暂停（由用户或页面切换暂停）
    private boolean mIsSelect;

    public VideoController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mThumb = findViewById(R.id.iv_thumb);
        mIvPlay = findViewById(R.id.iv_play);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the controller's direct parent is an IjkVideoView.
                if (!(getParent() instanceof IjkVideoView)) {
                    return;
                }
                IjkVideoView videoView = (IjkVideoView) getParent();
                // True means paused, so the tap resumes; for example, the first tap on a playing
                // video pauses it and shows the play icon.
                if (mIsSelect) {
                    videoView.resume();
                    setSelect(false);
                } else {
                    videoView.pause();
                    setSelect(true);
                }
            }
        });
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Other states leave the cover as it is, so it stays hidden while paused or buffering.
        if (playState == IjkVideoView.STATE_IDLE) {
            mThumb.setVisibility(VISIBLE);
        } else if (playState == IjkVideoView.STATE_PLAYING) {
            mThumb.setVisibility(GONE);
        }
    }

    public ImageView getThumb() {
        return mThumb;
    }

    public ImageView getIvPlay() {
        return mIvPlay;
    }

    /**
     * Updates the flag and the icon together so they always agree.
     */
    public void setSelect(boolean select) {
        mIsSelect = select;
        mIvPlay.setVisibility(select ? VISIBLE : GONE);
    }
}
