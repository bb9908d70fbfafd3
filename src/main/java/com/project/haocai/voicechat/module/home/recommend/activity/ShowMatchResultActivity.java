/*
 * Shows a full-screen result screen for a user parsed from the "data" JSON extra. It plays a
 * looping connecting sound and shows the matched user's avatar and name. When the account has a
 * chat video URL, it also plays that video muted and looping over a placeholder image. Two seconds
 * after creation it opens ShowMatchDialogFragment with the account's video-chat message and
 * redirect type. A static field exposes the live instance, and the sound and video are stopped on
 * pause and on destroy.
 */
package com.project.haocai.voicechat.module.home.recommend.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.ui.CustomVideoView;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.support.view.ShowMatchDialogFragment;

/**
 * 展示匹配结果
 */
public class ShowMatchResultActivity extends BaseActivity {

    private ImageView imgBgReceivePhone;
    private CustomVideoView mVvReceivePhone;

    private HeadImageView headImageView;
    private TextView mTvName;

    /**
     * Static handle to the currently shown instance, so other classes can reach it; it is set in
     * onCreate and cleared in onDestroy.
     */
    public static ShowMatchResultActivity showMatchResultActivity;

    private String data;

    private UserAccountInfo mUserAccountInfo;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMatchResultActivity = this;

        ScreenUtils.setFullScreen(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = bundle.getString("data");
            // Both initView and the delayed dialog task read mUserAccountInfo without null checks,
            // so a "data" extra holding valid account JSON is required.
            mUserAccountInfo = DataAnalysisUtil.jsonToBean(data, UserAccountInfo.class);
        }
        setContentView(R.layout.activity_show_match_result);
        // A Handler made here posts to the calling (main) thread, and the dialog opens 2000 ms
        // after onCreate.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ShowMatchDialogFragment mesaageDialogFragment = new ShowMatchDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
                // Concatenating with "" stores the redirect value in its string form, as the
                // bundle expects a String under "turnType".
                bundle.putString("turnType", mUserAccountInfo.getVideoChatRightRedirect() + "");
                mesaageDialogFragment.setArguments(bundle);
                mesaageDialogFragment.show(getFragmentManager(), "");
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the one-key-match flag each time this screen returns to the foreground.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    private MediaPlayer mediaPlayer;

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only stops the sound; the player itself is released in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (mVvReceivePhone != null) {
            mVvReceivePhone.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Only clear the static handle if it still points here, so destroying an older instance
        // leaves a newer one's handle in place.
        if (showMatchResultActivity == this) {
            showMatchResultActivity = null;
        }
        // mVvReceivePhone stays null when the account has no chat video URL.
        if (mVvReceivePhone != null) {
            mVvReceivePhone.stopPlayback();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Connecting sound from a raw resource, looped until the screen is paused or destroyed.
        mediaPlayer = MediaPlayer.create(this, R.raw.avchat_connecting);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        //视频
        if (!TextUtils.isEmpty(mUserAccountInfo.getChatVideo().getUrl())) {
            imgBgReceivePhone = findViewById(R.id.img_bg_receive_phone);
            // The placeholder shows until the first-frame image loads, and the whole image is
            // hidden once the video starts.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.avchat_call_bg);
            Glide.with(this)
                    .load(mUserAccountInfo.getChatVideo().getFirstFrameUrl())
                    .apply(options)
                    .into(imgBgReceivePhone);
            mVvReceivePhone = findViewById(R.id.vv_receive_phone);
            mVvReceivePhone.setVideoPath(mUserAccountInfo.getChatVideo().getUrl());
            mVvReceivePhone.seekTo(0);
            mVvReceivePhone.requestFocus();
            mVvReceivePhone.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Video sound is muted so only the looping connecting sound is heard.
                    mp.setVolume(0f, 0f);
                    mp.setLooping(true);
                    mp.start();
                    imgBgReceivePhone.setVisibility(View.GONE);
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            // Fits the video to the screen height and keeps its aspect ratio, e.g.
                            // a 720x1280 video on a 1920-px-tall screen gives 0.5625 * 1920 = 1080
                            // px width.
                            int scaledWidth = (int) (((float) width / (float) height) * ScreenUtils.getAppScreenHeight());
                            mVvReceivePhone.setMeasure(scaledWidth, ScreenUtil.screenHeight);
                            mVvReceivePhone.requestLayout();
                        }
                    });
                }
            });
            mVvReceivePhone.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the video is stopped and hidden, leaving the placeholder
                    // image visible; returning true reports the error as handled.
                    mVvReceivePhone.stopPlayback();
                    mVvReceivePhone.setVisibility(View.GONE);
                    return true;
                }
            });
        }
        // Avatar and name are filled in whether or not a video exists.
        headImageView = findViewById(R.id.img_icon);
        ImageloaderUtil.load(headImageView, mUserAccountInfo.getChatAvatar());
        mTvName = findViewById(R.id.tv_name);
        mTvName.setText(mUserAccountInfo.getChatName());
    }


    @Override
    public void initData() {
        super.initData();
    }

}
