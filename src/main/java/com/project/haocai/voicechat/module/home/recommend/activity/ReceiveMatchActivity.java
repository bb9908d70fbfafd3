package com.project.haocai.voicechat.module.home.recommend.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UserAccountInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.ui.CustomVideoView;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.L;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.bean.CustomSystemNoticeInfo;

import java.util.Map;

/**
 * 接受匹配信息
 */
public class ReceiveMatchActivity extends BaseActivity {

    private ImageView imgBgReceivePhone;
    private CustomVideoView mVvReceivePhone;

    private HeadImageView headImageView;
    private TextView mTvName;
    private TextView mTvVoiceChatCost;
    private LinearLayout mLlRefuse;
    private LinearLayout mLlReceive;

    private CustomSystemNoticeInfo mCustomSystemNoticeInfo;

    private String chatType = "";
    private boolean allowPause = false;
    /**
     * Holds the instance currently on screen so other code can reach it. onDestroy clears it only
     * while it still points to this instance, so a newer screen's reference survives.
     */
    public static ReceiveMatchActivity receiveMatchActivity;
    private CountDownTimer timer;
    private TextView mTvRestTime;
    private ImageView mImgReceive;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveMatchActivity = this;

        // Turns the one-key match entry off while this screen is up. Only refuse and the 45 s
        // timeout turn it back on; accepting a call leaves it off.
        UserInfoManager.setIsShowOneKeyMatch(false);
        ScreenUtils.setFullScreen(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String data = bundle.getString("data");
            // Precondition: the extras must carry "data" and "chatType". initView reads
            // mCustomSystemNoticeInfo and calls chatType.equals without null checks.
            chatType = bundle.getString("chatType");
            mCustomSystemNoticeInfo = DataAnalysisUtil.jsonToBean(data, CustomSystemNoticeInfo.class);
            L.v("策略信接受内容：",data);
        }
        setContentView(R.layout.activity_receive_match);
        // Auto-closes after 45 s. isDismiss turns this into a no-op once the user accepted,
        // refused or the screen was destroyed. The callback itself is never removed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDismiss){
                    finish();
                    UserInfoManager.setIsShowOneKeyMatch(true);
                    closeMediaPlayer();
                }
            }
        },45000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag again on every return to the foreground, in case it was set while
        // paused.
        UserInfoManager.setIsShowOneKeyMatch(false);
    }

    private MediaPlayer mediaPlayer;

    /**
     * Stops the ringtone, the preview video and the countdown, but does not release the player.
     * Release happens only in onDestroy, so this may run more than once.
     */
    private void closeMediaPlayer(){
        if (mediaPlayer != null){
            mediaPlayer.stop();
        }
        if (mVvReceivePhone != null) {
            mVvReceivePhone.stopPlayback();
        }
        if (timer != null) {
            timer.cancel();
        }
    }
    private boolean isDismiss = false;
    @Override
    protected void onPause() {
        super.onPause();
        // Before the user accepts, a pause (such as the permission prompt or the settings page)
        // must not disarm the 45 s timeout. Only after permission is granted does a pause count as
        // leaving the screen.
        if (!allowPause){
            return;
        }
        isDismiss = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (receiveMatchActivity == this) {
            receiveMatchActivity = null;
        }
        // Marks the screen dismissed so the still-pending 45 s callback does nothing on a
        // destroyed activity.
        isDismiss = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed. The only ways out are refuse, accept or the timeout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The connecting tone loops until closeMediaPlayer stops it.
        mediaPlayer = MediaPlayer.create(this, R.raw.avchat_connecting);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        //视频
        if (!TextUtils.isEmpty(mCustomSystemNoticeInfo.getVideoInfo().getUrl())) {
            imgBgReceivePhone = findViewById(R.id.img_bg_receive_phone);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.avchat_call_bg);
            Glide.with(this)
                    .load(mCustomSystemNoticeInfo.getVideoInfo().getFirstFrameUrl())
                    .apply(options)
                    .into(imgBgReceivePhone);
            mVvReceivePhone = findViewById(R.id.vv_receive_phone);
            mVvReceivePhone.setVideoPath(mCustomSystemNoticeInfo.getVideoInfo().getUrl());
            mVvReceivePhone.seekTo(0);
            mVvReceivePhone.requestFocus();
            mVvReceivePhone.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Muted so the connecting tone is the only sound.
                    mp.setVolume(0f, 0f);
                    mp.setLooping(true);
                    mp.start();
                    // Hides the first-frame placeholder once real frames are ready.
                    imgBgReceivePhone.setVisibility(View.GONE);
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            // Fills the screen height and keeps the aspect ratio. Example: a
                            // 720x1280 video on a 1920 px tall screen gives 720/1280*1920 = 1080
                            // px wide.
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
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own. Only the preview disappears.
                    mVvReceivePhone.stopPlayback();
                    mVvReceivePhone.setVisibility(View.GONE);
                    return true;
                }
            });
        }
        headImageView = findViewById(R.id.img_icon);
        ImageloaderUtil.load(headImageView, mCustomSystemNoticeInfo.getFromUserAvatar());
        mTvName = findViewById(R.id.tv_name);
        mTvName.setText(mCustomSystemNoticeInfo.getFromUserName());

        mTvVoiceChatCost = findViewById(R.id.tv_voice_chat_cost);
        if (chatType.equals("voiceChat")) {
            if (mCustomSystemNoticeInfo.getVoiceChatCost() == 0) {
                mTvVoiceChatCost.setVisibility(View.GONE);
            } else {
                mTvVoiceChatCost.setVisibility(View.VISIBLE);
                mTvVoiceChatCost.setText(mCustomSystemNoticeInfo.getVoiceChatCost() + "钻石/分钟");
            }
        } else if (chatType.equals("videoChat")) {
            if (mCustomSystemNoticeInfo.getVideoChatCost() == 0) {
                mTvVoiceChatCost.setVisibility(View.GONE);
            } else {
                mTvVoiceChatCost.setVisibility(View.VISIBLE);
                mTvVoiceChatCost.setText(mCustomSystemNoticeInfo.getVideoChatCost() + "钻石/分钟");
            }
        }
        //不需要显示钻石花费
        mTvVoiceChatCost.setVisibility(View.GONE);
        mLlRefuse = findViewById(R.id.refuse);
        mLlRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the lines below still run.
                finish();
                isDismiss = true;
                UserInfoManager.setIsShowOneKeyMatch(true);
                closeMediaPlayer();
            }
        });
        mLlReceive = findViewById(R.id.receive);
        mLlReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both microphone and camera are requested even for a voice chat.
                PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                // The result can arrive after the screen is gone; do nothing then.
                                if (!ActivityUtils.isActivityAlive(ReceiveMatchActivity.this)) {
                                    return;
                                }
                                // From here a pause means the call screen is taking over, so
                                // onPause may mark this screen dismissed.
                                allowPause = true;
                                getUserAccountData();
                            }

                            @Override
                            public void onDenied() {
                                if (!ActivityUtils.isActivityAlive(ReceiveMatchActivity.this)) {
                                    // With no live activity to host a dialog, only a toast is
                                    // shown.
                                    ToastUtils.showLong("App需要访问麦克风和相机权限才能正常使用");
                                    return;
                                }
                                // Keeps the timeout armed while the user is in system settings.
                                allowPause = false;
                                EasyAlertDialogHelper.createOkCancelDiolag(ReceiveMatchActivity.this, "提示", "App需要访问麦克风和相机权限才能正常使用", "去设置", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

                                    @Override
                                    public void doCancelAction() {

                                    }

                                    @Override
                                    public void doOkAction() {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                }).show();
                            }

                        })
                        .request();
            }
        });

        //参考回复时间
        mImgReceive = findViewById(R.id.img_receive);
        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.scale);
        mImgReceive.startAnimation(animation);
        mTvRestTime = findViewById(R.id.tv_rest_time);
        // 46000 rather than 45000 so the first tick (about 45999 ms left) shows "45", matching the
        // 45 s timeout. The cast applies before the division, which is harmless for these values.
        timer = new CountDownTimer(46000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int i = (int) millisUntilFinished / 1000;
                mTvRestTime.setText(i + "秒后未接听将自动挂断...");
            }

            // Left empty on purpose: closing is done by the 45 s Handler callback, not by this
            // timer.
            @Override
            public void onFinish() {

            }
        }.start();
    }

    private UserAccountInfo mUserAccountInfo;


    /**
     * Looks up the caller's account by yunxinAccid before calling back. On a failed request, an
     * unparsable reply or an unknown chatType nothing happens, and the screen stays until the
     * timeout.
     */
    private void getUserAccountData() {
        Map<String, String> params = new ArrayMap<>();
        params.put("yunxinAccid", mCustomSystemNoticeInfo.getFromYunxinAccid());
        NetRequestUtils.netRequest(this, params, ApiConfig.UserAccountInfoUrl, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                mUserAccountInfo = DataAnalysisUtil.jsonToBean(result, UserAccountInfo.class);
                if (mUserAccountInfo == null) {
                    return;
                }
                if (chatType.equals("voiceChat")) {
                    outgoingCallVoice();
                } else if (chatType.equals("videoChat")) {
                    outgoingCallVideo();
                }
            }

            @Override
            public void onFail(String type, String errorStr) {

            }
        });
    }

    private void outgoingCallVoice() {
        // Without the right, a message dialog is shown and this screen stays open with the tone
        // still playing.
        if (!mUserAccountInfo.isVoiceChatRight()) {
            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVoiceChatRightMsg());
            // The redirect value is turned into a String with +"".
            bundle.putString("turnType",mUserAccountInfo.getVoiceChatRightRedirect()+"");
            mesaageDialogFragment.setArguments(bundle);
            mesaageDialogFragment.setSuperActivity(this);
            mesaageDialogFragment.show(getFragmentManager(), "");
            return;
        }
        // Closes this screen and silences it before the outgoing call starts.
        finish();
        isDismiss = true;
        closeMediaPlayer();
        // 音频通话
        AVChatKit.outgoingCall(this, mCustomSystemNoticeInfo.getFromYunxinAccid(),
                mCustomSystemNoticeInfo.getFromUserName(), 1, 1);
    }

    private void outgoingCallVideo() {
        if (!mUserAccountInfo.isVideoChatRight()) {
            MesaageDialogFragment mesaageDialogFragment = new MesaageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", mUserAccountInfo.getVideoChatRightMsg());
            bundle.putString("turnType",mUserAccountInfo.getVideoChatRightRedirect()+"");
            mesaageDialogFragment.setArguments(bundle);
            mesaageDialogFragment.setSuperActivity(this);
            mesaageDialogFragment.show(getFragmentManager(), "");
            return;
        }

        // Same as outgoingCallVoice, except the call is started with 2 instead of 1 as the fourth
        // argument.
        finish();
        isDismiss = true;
        closeMediaPlayer();
        // 视频通话
        AVChatKit.outgoingCall(this, mCustomSystemNoticeInfo.getFromYunxinAccid(),
                mCustomSystemNoticeInfo.getFromUserName(), 2, 1);
    }

    @Override
    public void initData() {
        super.initData();
    }

}
