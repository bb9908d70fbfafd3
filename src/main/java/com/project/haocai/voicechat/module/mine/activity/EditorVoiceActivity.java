/*
 * Lets the user record, replay and submit a short private voice clip. initView sets up a
 * MediaRecorderUtils whose stop callback stores the clip path and reads its length from the
 * Chronometer, and initData loads any clip saved earlier on the server into mEditorVoiceBean. On
 * submit, a saved clip's metadata is posted again as it is; a new local recording is first
 * uploaded to UpYun, using a signature fetched from the server, and then its url, size, duration
 * and md5 are posted. voicePath, recordedSeconds and mEditorVoiceBean are shared by the recorder
 * callback, the network callbacks and the click handler. Tapping the mic icon toggles recording
 * through voiceflag once the audio and storage permissions are granted.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.bean.UpaiyunInfo;
import com.sylavex.lib.dialog.DialogMaker;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.luck.picture.lib.PictureSelector;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.bean.EditorVoiceBean;
import com.project.haocai.voicechat.support.utils.MediaRecorderUtils;
import com.project.haocai.voicechat.support.view.FloatingVolume;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.Map;

public class EditorVoiceActivity extends BaseActivity implements View.OnClickListener{


    private LinearLayout mLlVoice;
    private TextView mTvAduit;
    private LinearLayout mLlVoicePlay;
    private ImageView mIVVoice,mIVAnim;
    private TextView mTVVoice;
    public Chronometer timer;
    private TextView mTVTime,mTvNext;
    public View mShowArea;
    /**
     * True means the next tap on the mic starts a recording; false means a recording is running
     * and the next tap stops it.
     */
    private Boolean voiceflag = true;
    public MediaRecorderUtils mRecorderUtils;
    private AnimationDrawable drawable;
    /**
     * Holds either the local file from the last recording or the remote url of the saved clip, and
     * is the source the play row opens.
     */
    private String voicePath;
    /**
     * Clip length in whole seconds, taken from the chronometer text when recording stops; it is
     * used for the 2 to 20 second check and sent as dur.
     */
    private int recordedSeconds;
    /**
     * Replaced by the server copy in getSwitchData. A non-empty url makes submit resend that saved
     * clip instead of uploading a new recording.
     */
    private EditorVoiceBean mEditorVoiceBean = new EditorVoiceBean();
    private TextView mTvsumit;
    private String mVoiceStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_voice);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvsumit = findViewById(R.id.tv_save_person_data);
        mTvsumit.setVisibility(View.VISIBLE);
        mTvsumit.setText("提交");

        mLlVoice = findViewById(R.id.ll_voice);
        mTvAduit = findViewById(R.id.tv_aduit);
        mLlVoicePlay = findViewById(R.id.ll_voice_play);
        mIVVoice = findViewById(R.id.iv_voice);
        mIVAnim = findViewById(R.id.iv_anim);
        timer = findViewById(R.id.timer);
        // The icon's background must be an AnimationDrawable or this cast throws; a null
        // background leaves drawable null, which disables playback in onClick.
        drawable = (AnimationDrawable) mIVAnim.getBackground();
        mTVVoice = findViewById(R.id.tv_voice);
        mTVTime = findViewById(R.id.tv_time);
        mTvNext = findViewById(R.id.tv_next);
        mRecorderUtils = new MediaRecorderUtils();
        FloatingVolume mMicView = findViewById(R.id.mic_view);
        mShowArea = findViewById(R.id.show_area);
        // The floating mic view receives the recorder's volume fractions so it can show the input
        // level while recording.
        mRecorderUtils.setFractionListener(mMicView);
        mRecorderUtils.setOnAudioStatusUpdateListener(new MediaRecorderUtils.OnAudioStatusUpdateListener() {


            /**
             * 停止录制
             *
             * @param audioPath
             */
            @Override
            public void onStop(String audioPath) {
                // The tap handler only calls stopRecord, so the chronometer is frozen here, which
                // makes its text match the final clip length.
                timer.stop();
                voicePath = audioPath;
                mLlVoicePlay.setVisibility(View.VISIBLE);
                // The chronometer text has the form "0H:MM:SS" because of the format set in
                // getAudio, so index 1 holds minutes and index 2 seconds; "00:01:15" gives 1*60+15
                // = 75 seconds. The hour part is ignored.
                int minute = Integer.parseInt(timer.getText().toString().split(":")[1]);
                int second = Integer.parseInt(timer.getText().toString().split(":")[2]);
                recordedSeconds = minute*60+second;
                mTVTime.setText(recordedSeconds + "'");
                mTvNext.setBackground(ContextCompat.getDrawable(EditorVoiceActivity.this,R.drawable.img_host_pink_bt));
            }

            /**
             * 正在录制
             *
             * @param fraction
             * @param duration
             */
            @Override
            public void onUpdate(double fraction, long duration) {

            }

        });

    }

    @Override
    public void initData() {
        initTitle("编辑私密语音");
        // Fetches the saved clip, if any, so the screen can offer it for playback and
        // resubmission.
        getSwitchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开时停止还在进行的录音（回调里停止计时）
        mRecorderUtils.stopRecord();
    }


    /**
     * 获取自己编辑状态数据
     */
    private void getSwitchData() {
        Map<String, String> map = new ArrayMap();
        map.put("type", "audio");
        NetRequestUtils.netRequest(EditorVoiceActivity.this, map, ApiConfig.GetSelfEditedDataUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply of exactly "[]" means no clip is saved; the bean is reset, so submitting
                // needs a fresh recording.
                if (result.equals("[]")){
                    mTvAduit.setVisibility(View.GONE);
                    mLlVoicePlay.setVisibility(View.GONE);

                    mEditorVoiceBean = new EditorVoiceBean();
                }else{
                    // A saved clip shows its stored duration and becomes the playback source
                    // through voicePath.
                    mEditorVoiceBean = DataAnalysisUtil.jsonToBean(result, EditorVoiceBean.class);

                    mTVTime.setText(mEditorVoiceBean.getDur() + "'");
                    voicePath = mEditorVoiceBean.getUrl();
                    mLlVoicePlay.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }


    /**
     * Posts the clip's url, size, duration, md5 and a fixed "aac" extension under type "audio",
     * then closes the screen when the server reports success.
     */
    private void submit(String voiceStr, String md5, long size ,int dur) {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "audio");


        Map mapTemp = new ArrayMap<>();
        mapTemp.put("url", voiceStr);
        mapTemp.put("size", size + "");
        mapTemp.put("dur", dur + "");
        mapTemp.put("md5", md5);
        mapTemp.put("ext", "aac");

        // The clip fields travel as one JSON string in the "content" form field, not as separate
        // parameters.
        map.put("content", JSON.toJSONString(mapTemp));
        NetRequestUtils.netRequest(EditorVoiceActivity.this, map, ApiConfig.MessageHelperSubmitUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showShort("提交成功");
                finish();

            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }





    /**
     * 上传语音到又拍云
     */
    private void postaudioToUPaiYun(String audiopath) {
        DialogMaker.showProgressDialog(this);
        File file = new File(audiopath);
        // The same generated name goes into the signed saveKey and the remote path built after
        // upload, so both point at one object.
        final String uploadpath = FileUtil.getTenFileName() + ".aac";
            // The md5 and size are taken from the local file before upload and later reported to
            // the server in submit.
            final String md5 = FileUtil.getFileMD5(file);
            final long size = file.length();
            Map<String, String> map = new ArrayMap<>();
            map.put("method", "POST");
            map.put("uri", "/mf-av");
            map.put("fileType", "audio");
            map.put("saveKey", "/"+getString(R.string.ta) + "/audio/" + uploadpath);
            map.put("contentMd5", FileUtil.getFileMD5(file));
            NetRequestUtils.netRequest(EditorVoiceActivity.this, map, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
                @Override
                public void onSuccess(String result) {
                    final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                    UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(),
                            upaiyunInfo.getOperator(),
                            upaiyunInfo.getSign(), new UpCompleteListener() {
                                @Override
                                public void onComplete(boolean isSuccess, String result) {
                                    if (isSuccess) {
                                        // The remote path uses the dir returned with the signature
                                        // plus the uploaded file name, not the prefix used in
                                        // saveKey.
                                        mVoiceStr = "/" + upaiyunInfo.getDir() + "/" + uploadpath;
                                        // recordedSeconds is read when the upload completes, so it
                                        // is the length of the latest recording.
                                        submit(mVoiceStr, md5 , size,recordedSeconds);
                                    } else {
                                        L.v("PersoninfoActivity", "上传图片结果" + result);
                                        ToastUtils.showLong("上传语音信息失败");
                                        DialogMaker.dismissProgressDialog();
                                    }
                                }
                            }, new UpProgressListener() {
                                @Override
                                public void onRequestProgress(long bytesWrite, long contentLength) {

                                }
                            });
                }

                @Override
                public void onFail(String code, String msg) {
                    ToastUtils.showLong("上传语音信息失败");
                    DialogMaker.dismissProgressDialog();

                }
            });

    }


    @Override
    public void setListener() {
        mIVVoice.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvsumit.setOnClickListener(this);
        mLlVoicePlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_person_data:
                // No saved url means a local recording must be uploaded. It needs a non-empty path
                // and a length between 2 and 20 seconds inclusive: 1 second is rejected and 20 is
                // accepted.
                if (TextUtils.isEmpty(mEditorVoiceBean.getUrl())){
                    if (voicePath!=null&&!voicePath.equals("")){
                        if (recordedSeconds >= 2 && recordedSeconds <= 20){
                            postaudioToUPaiYun(voicePath);
                        }else{
                            ToastUtils.showShort("语音信息必须大于2秒小于20秒");
                        }
                    }else {
                        ToastUtils.showShort("还未录制语音，请先录制");
                    }
                }else{
                    // A saved clip is resubmitted unchanged. Its dur and size come back as strings
                    // and are parsed here, so they must be numeric.
                    if (Integer.parseInt(mEditorVoiceBean.getDur()) >= 2 && Integer.parseInt(mEditorVoiceBean.getDur()) <= 20){
                        submit(mEditorVoiceBean.getUrl(), mEditorVoiceBean.getMd5(), Long.parseLong(mEditorVoiceBean.getSize()), Integer.parseInt(mEditorVoiceBean.getDur()));
                    }else{
                        ToastUtils.showShort("语音信息必须大于2秒小于20秒");
                    }

                }
                break;

            case R.id.ll_voice_play:
                if (drawable != null) {
                    // The clip in voicePath, local or remote, opens in PictureSelector's external
                    // audio player.
                    PictureSelector.create(this).externalPictureAudio(voicePath);
                }

                break;
            case R.id.iv_voice:
                // Both branches start recording. Clearing a saved url means a later submit uploads
                // the new recording instead of resending the old clip.
                if (mEditorVoiceBean.getUrl() == null){
                    getAudio();
                }else{
                    mEditorVoiceBean.setUrl("");
                    getAudio();
                }

                break;
        }
    }


    /**
     * Asks for audio and storage permissions each time. When they are granted, it either starts or
     * stops recording depending on voiceflag; when they are denied, it offers the app settings.
     */
    private void getAudio() {
        PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (voiceflag) {
                            mRecorderUtils.startRecord();
                            mShowArea.setVisibility(View.VISIBLE);
                            // Resetting the base to now makes the chronometer count the new clip
                            // from zero.
                            timer.setBase(SystemClock.elapsedRealtime());
                            // Measured right after setBase, the elapsed time is about zero, so
                            // hour is 0 and the format becomes "00:%s". This gives the three
                            // colon-separated fields that onStop parses.
                            int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
                            timer.setFormat("0" + String.valueOf(hour) + ":%s");
                            timer.start();
                            voiceflag = false;
                            mTVVoice.setText("点击结束");
                        } else {
                            mTVVoice.setText("点击开始");
                            voiceflag = true;
                            // Stopping fires onStop, which freezes the timer, stores the path and
                            // works out recordedSeconds.
                            mRecorderUtils.stopRecord();
                            mShowArea.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // The dialog offers to open the app's settings page to grant the
                        // permissions.
                        new AlertDialog.Builder(EditorVoiceActivity.this)
                                .setTitle("提示")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull DialogInterface dialog, int which) {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                // Cancelling closes the screen, since recording cannot work
                                // without the permissions.
                                EditorVoiceActivity.this.finish();
                            }
                        }).setMessage("APP需要访问相应的权限才能正常使用")
                                .show();
                    }
                })
                .request();
    }
}
