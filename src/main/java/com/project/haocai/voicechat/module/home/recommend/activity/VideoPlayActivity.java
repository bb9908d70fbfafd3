/*
 * Plays one video full screen and on a loop, taking the file or stream path from the "video_path"
 * intent extra, with a back image that closes the screen. onCreate reads the path and sets the
 * layout. initView hands the path to the VideoView and starts it, and the prepared callback turns
 * looping on. onDestroy stops playback.
 */
package com.project.haocai.voicechat.module.home.recommend.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.blankj.utilcode.util.ScreenUtils;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;

/**
 * 全屏播放一个视频（extra video_path 为视频地址）
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    private VideoView mVvVideoPlay;
    private ImageView mIvBack;
    private String mVideoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setFullScreen(this);
        // The path is read here, before the layout is set, so it is already stored when initView
        // passes it to the VideoView.
        mVideoPath = getIntent().getStringExtra("video_path");
        setContentView(R.layout.activity_video_play);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mVvVideoPlay = findViewById(R.id.vv_video_play);
        mIvBack = findViewById(R.id.iv_back);
        mVvVideoPlay.setVideoPath(mVideoPath);
        mVvVideoPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping makes the video restart at its end instead of stopping on the last
                // frame. Starting again once prepared makes sure playback begins even though
                // start() below is called before the media is ready.
                mp.setLooping(true);
                mp.start();
            }
        });
        mVvVideoPlay.start();
    }

    @Override
    public void setListener() {
        super.setListener();
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image reacts; any other view that routes clicks here is ignored.
        if (v == mIvBack) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping playback on destroy releases the VideoView's player when the screen goes away.
        mVvVideoPlay.stopPlayback();
    }
}
