/*
 * Runs a step-by-step host certification wizard. The steps are a phone code, 3 to 6 album photos,
 * a video with its first frame, a camera photo, a 2 to 20 second voice clip, and front and back
 * ID-card photos, followed by one final submission. The certification state held by
 * UserInfoManager decides which panel initData shows. The string tag on the next button decides
 * what onClick does on each tap. Each upload first asks the app server for a signature, then
 * form-uploads the file through UploadEngine and stores the returned directory and the generated
 * file name under paired SPStaticUtils keys. postHostCertification later joins those pairs into
 * the submitted paths.
 */
package com.project.haocai.voicechat.module.initial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.bean.UpaiyunInfo;
import com.sylavex.lib.dialog.DialogMaker;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.gcssloop.widget.RCRelativeLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.discovery.adapter.GridImageAdapter;
import com.project.haocai.voicechat.module.discovery.helper.FullyGridLayoutManager;
import com.project.haocai.voicechat.support.utils.ImageUploadUtils;
import com.project.haocai.voicechat.support.utils.MediaRecorderUtils;
import com.project.haocai.voicechat.support.view.FloatingVolume;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HostActivity extends BaseActivity implements View.OnClickListener {

    private Uri cameraUri;
    private TextView mBack;
    private ImageView mIvSteps;
    private LinearLayout mLlPhone;
    private EditText mEdPhoneNum;
    private EditText mEdmsg;
    private Button mBtMsgCode;
    private LinearLayout mLlPhoto;
    private RecyclerView mPhRecycler;
    private LinearLayout mLlTake;
    private ImageView mIVTake;
    private LinearLayout mLlVideo;
    private ImageView mIvPlay;
    private ImageView mIVVideo;
    private LinearLayout mLlVoice;
    private LinearLayout mLlVoicePlay;
    private ImageView mIVVoice;
    private TextView mTVVoice;
    private TextView mTvNext;
    /**
     * True means the next tap on the voice icon starts a recording; false means it stops the
     * running one. getAudio flips it on each granted tap.
     */
    private Boolean voiceflag = true;
    private LinearLayout mLlIdcard;
    private EditText mEdIdcardNum;
    private ImageView mIVIdcardPositive;
    private ImageView mIVIdcardReverse;
    /**
     * Local path of the photo taken with the camera (request code 3). It is uploaded by
     * postImgToUPaiYun when next is tapped with tag "5".
     */
    private String takePhotoPath;
    private LinearLayout mLlComplete;
    private TextView mTvCcomplete;
    /**
     * Set from the launching intent's "code" extra. When it is "0", every way of leaving (return
     * bar, skip, back key) opens MainActivity before finishing; any other value just finishes.
     */
    private String code = "1";
    private GridImageAdapter mAdapter;
    /**
     * Image file written by saveBitmapFile from the chosen video's first frame.
     * postFirstFileVideoToUPaiYun uploads it before the video itself.
     */
    private File mFirstFileVideo;
    /**
     * Path of the video chosen with request code 2. It is uploaded only after its first-frame
     * image has been uploaded.
     */
    private String videoPath;
    private List<String> imgList = new ArrayList<>();
    /**
     * Server paths in the form "/dir/name" collected by postAlbumToUPaiYun as uploads finish. The
     * list is cleared at the start of each batch and sent whole to postPhotoUrlToMineServer.
     */
    private List<String> mMinePotoList;
    private RCRelativeLayout mRcCancel;
    private RCRelativeLayout mRcConfirm;
    /**
     * Holds the ID-card confirm dialog that was shown last, for either side. The cancel buttons
     * and the request code 4 and 5 results dismiss it through this field.
     */
    private AlertDialog dialog;
    /**
     * Counts the recording time. The onStop listener parses its text to get the clip length in
     * seconds.
     */
    public Chronometer timer;
    /**
     * Background animation of mIVAnim. It is only checked for null before the recorded clip is
     * played back.
     */
    private AnimationDrawable drawable;
    private ImageView mIVAnim;
    /**
     * Path of the last finished recording, as handed to the onStop listener. It is played from
     * ll_voice_play and uploaded on tag "6".
     */
    private String  voicePath;
    private TextView mTVTime;
    public MediaRecorderUtils mRecorderUtils;
    public View mShowArea;
    private int themeId;
    /**
     * Album selection, bound to the grid adapter and added to by CHOOSE_REQUEST results. The video
     * and camera results (request codes 2 and 3) assign a new list to this field.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Cap on album photos, passed to the adapter and used to limit each new gallery pick.
     */
    private int maxSelectNum = 6;
    //Number of album pictures uploaded successfully so far
    private int count = 0;
    /**
     * Clip length computed from the chronometer text. For example, "00:01:07" gives 1*60+7 = 67.
     */
    private int recordedSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mBack=findViewById(R.id.tv_save_person_data);
        mIvSteps=findViewById(R.id.iv_steps);
        mLlPhone=findViewById(R.id.ll_phone);
        mEdPhoneNum=findViewById(R.id.et_phone_num);
        mEdmsg=findViewById(R.id.et_msg);
        mBtMsgCode=findViewById(R.id.bt_msg_code);
        mLlPhoto=findViewById(R.id.ll_photo);
        mPhRecycler=findViewById(R.id.ph_recycler);
        mLlTake=findViewById(R.id.ll_take);
        mIVTake=findViewById(R.id.iv_take);
        mLlVideo=findViewById(R.id.ll_video);
        mIvPlay=findViewById(R.id.iv_play);
        mIVVideo=findViewById(R.id.iv_video);
        mLlVoice=findViewById(R.id.ll_voice);
        mLlVoicePlay=findViewById(R.id.ll_voice_play);
        mIVVoice=findViewById(R.id.iv_voice);
        mIVAnim=findViewById(R.id.iv_anim);
        timer = findViewById(R.id.timer);
        // 拿到开度你动画(波动的声音)
        drawable = (AnimationDrawable) mIVAnim.getBackground();
        mTVVoice=findViewById(R.id.tv_voice);
        mTVTime=findViewById(R.id.tv_time);
        mTvNext=findViewById(R.id.tv_next);
        mLlIdcard=findViewById(R.id.ll_idcard);
        mEdIdcardNum=findViewById(R.id.et_idcard_num);
        mIVIdcardPositive=findViewById(R.id.iv_idcard_positive);
        mIVIdcardReverse=findViewById(R.id.iv_idcard_reverse);
        mLlComplete=findViewById(R.id.ll_complete);
        mTvCcomplete=findViewById(R.id.tv_ccomplete);
        //设置pitcure style(相册样式)
        themeId = R.style.picture_default_style;
        //上传多张图片
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mPhRecycler.setLayoutManager(manager);
        //上传多张图片的配置函数
        mAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mAdapter.setList(selectList);
        //配置最多上传几张照片
        mAdapter.setSelectMax(maxSelectNum);
        mPhRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Only a mediaType of 1 opens the full-screen preview at the tapped position; any
                // other type falls through the switch and nothing happens.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:

                            // preview image 预览图片
                            PictureSelector.create(HostActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        initTitle("主播认证");
        // Without extras, code keeps its default "1", so leaving the screen simply finishes.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            code = bundle.getString("code");
        }
        LinearLayout view= findViewById(R.id.ll_return);
        mMinePotoList=new ArrayList<>();
        if (view!=null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (code.equals("0")){
                        startActivity(MainActivity.class);
                        finish();
                    }else {
                        finish();
                    }
                }
            });
        }
        // The title-bar text view doubles as the skip button. Its tag is also reused later to
        // remember which ID-card side the confirm dialog was opened for.
        mBack.setVisibility(View.VISIBLE);
        mBack.setText("跳过");
        // Restores the wizard at the saved step. Each branch shows exactly one panel, greys out
        // and disables next, and picks the matching step image. Only states "1", "2" and the
        // fallback preset the next-button tag; for states 3 to 6 the tag is set later by a pick or
        // an upload result.
        if (UserInfoManager.getHostCertificationState().equals("1")){
            mLlPhone.setVisibility(View.VISIBLE);
            mLlPhoto.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.GONE);
            mLlTake.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.GONE);
            mLlIdcard.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.GONE);
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
            mTvNext.setClickable(false);
            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process));
            mTvNext.setTag("1");
        }else if (UserInfoManager.getHostCertificationState().equals("2")){
            mLlPhone.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.VISIBLE);
            mLlVideo.setVisibility(View.GONE);
            mLlTake.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.GONE);
            mLlIdcard.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.GONE);
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
            mTvNext.setClickable(false);
            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process2));
            mTvNext.setTag("2");
        }else if (UserInfoManager.getHostCertificationState().equals("3")){
            mLlPhone.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.VISIBLE);
            mLlTake.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.GONE);
            mLlIdcard.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.GONE);
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
            mTvNext.setClickable(false);
            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process3));
        }else if (UserInfoManager.getHostCertificationState().equals("4")){
            mLlPhone.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.GONE);
            mLlTake.setVisibility(View.VISIBLE);
            mLlVoice.setVisibility(View.GONE);
            mLlIdcard.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.GONE);
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
            mTvNext.setClickable(false);
            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process4));
        }else if (UserInfoManager.getHostCertificationState().equals("5")){
            mLlPhone.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.GONE);
            mLlTake.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.VISIBLE);
            mLlIdcard.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.GONE);
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
            mTvNext.setClickable(false);
            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process5));
        }else if (UserInfoManager.getHostCertificationState().equals("6")){
            mLlPhone.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.GONE);
            mLlTake.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.GONE);
            mLlIdcard.setVisibility(View.VISIBLE);
            mLlComplete.setVisibility(View.GONE);
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
            mTvNext.setClickable(false);
            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process6));
        }else if (UserInfoManager.getHostCertificationState().equals("7")){
            mLlPhone.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.GONE);
            mLlVideo.setVisibility(View.GONE);
            mLlTake.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.GONE);
            mLlIdcard.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.img_host_successd_bt);
            mTvCcomplete.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mTvCcomplete.setCompoundDrawablePadding(10);
            mTvNext.setVisibility(View.INVISIBLE);
            mIvSteps.setVisibility(View.INVISIBLE);
        }else {
            mLlPhone.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.VISIBLE);
            mLlVideo.setVisibility(View.GONE);
            mLlTake.setVisibility(View.GONE);
            mLlVoice.setVisibility(View.GONE);
            mLlIdcard.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.GONE);
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
            mTvNext.setClickable(false);
            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process2));
            mTvNext.setTag("2");
        }
        mRecorderUtils = new MediaRecorderUtils();
        FloatingVolume floatingVolume = findViewById(R.id.mic_view);
        mShowArea = findViewById(R.id.show_area);
        // The floating volume view gets level updates from the recorder while mShowArea is
        // visible.
        mRecorderUtils.setFractionListener(floatingVolume);
        mRecorderUtils.setOnAudioStatusUpdateListener(new MediaRecorderUtils.OnAudioStatusUpdateListener() {

            //录音中....db为声音分贝，time为录音时长
            @Override
            public void onUpdate(double db, long time) {
            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath) {
                // Fires after stopRecord in getAudio. Stopping the chronometer here freezes its
                // text before it is parsed below.
                timer.stop();
                voicePath=filePath;
                mLlVoicePlay.setVisibility(View.VISIBLE);
                // The format set in getAudio is "00:%s" and %s renders as MM:SS, so the text
                // splits into three parts: [0] is the fixed prefix, [1] is minutes and [2] is
                // seconds.
                int minute= Integer.parseInt(timer.getText().toString().split(":")[1]);
                int second= Integer.parseInt(timer.getText().toString().split(":")[2]);
                recordedSeconds=minute*60+second;
                mTVTime.setText(recordedSeconds+"'");
                // Both ends are inclusive. A 12-second clip sets tag "6" and enables next. A
                // 1-second or 67-second clip only shows the toast, and next stays disabled from
                // when recording began.
                if (recordedSeconds>=2&&recordedSeconds<=20){
                    mTvNext.setTag("6");
                    mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this, R.drawable.img_host_pink_bt));
                    mTvNext.setClickable(true);
                }else{
                    ToastUtils.showShort("语音信息必须大于2秒小于20秒");
                }


            }

        });
    }

    @Override
    public void onBackPressed() {
        // Same exit rule as the return bar and the skip button: code "0" goes to MainActivity
        // first.
        if (code.equals("0")){
            startActivity(MainActivity.class);
            finish();
        }else {
            finish();
        }
    }

    @Override
    public void setListener() {
        // Every view here, plus the dialog's confirm button, is routed to the single onClick
        // switch below.
        mBtMsgCode.setOnClickListener(this);
        mIVTake.setOnClickListener(this);
        mIVVideo.setOnClickListener(this);
        mIVVoice.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mLlVoicePlay.setOnClickListener(this);
        mIVIdcardPositive.setOnClickListener(this);
        mIVIdcardReverse.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_msg_code:
                // Runs for 60 s and ticks every second, so the label counts down from about 59 to
                // 0. The button stays unclickable until onFinish restores its text and re-enables
                // it.
                new CountDownTimer(60000,1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        mBtMsgCode.setText("重新发送("+millisUntilFinished/1000+"s)");
                        mBtMsgCode.setClickable(false);
                    }

                    @Override
                    public void onFinish() {
                        mBtMsgCode.setClickable(true);
                        mBtMsgCode.setText("发送验证码");
                    }
                }.start();
                // Starting the countdown is enough to unlock next with tag "2", which moves the
                // wizard to the album step.
                mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_pink_bt));
                mTvNext.setClickable(true);
                mTvNext.setTag("2");
                break;
            case R.id.iv_idcard_positive:
                // Disabling the image stops a second dialog from opening while this one is up. The
                // tag "7" on mBack tells the rc_confirm case that the front side was requested.
                mIVIdcardPositive.setClickable(false);
                mBack.setTag("7");
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.view_host_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view);
                // Not cancelable, so the dialog can only close through its cancel button or
                // through the request code 4 result dismissing it.
                builder.setCancelable(false);
                mRcCancel = view.findViewById(R.id.rc_cancel);
                mRcConfirm = view.findViewById(R.id.rc_confirm);
                mRcCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        mIVIdcardPositive.setClickable(true);
                    }
                });
                // Confirm is handled by the rc_confirm case of this same method, not by a separate
                // listener.
                mRcConfirm.setOnClickListener(this);
                 dialog = builder.show();
                break;
            case R.id.iv_idcard_reverse:
                // Mirrors the front-side case, but tags mBack "8" so confirm opens the picker with
                // request code 5.
                mIVIdcardReverse.setClickable(false);
                mBack.setTag("8");
                LayoutInflater reverseInflater = LayoutInflater.from(this);
                View reverseView = reverseInflater.inflate(R.layout.view_host_dialog, null);
                AlertDialog.Builder reverseBuilder = new AlertDialog.Builder(this);
                reverseBuilder.setView(reverseView);
                reverseBuilder.setCancelable(false);
                mRcCancel = reverseView.findViewById(R.id.rc_cancel);
                mRcConfirm = reverseView.findViewById(R.id.rc_confirm);
                mRcCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel dismisses the dialog and re-enables the reverse image so the user
                        // can try again.
                        dialog.dismiss();
                        mIVIdcardReverse.setClickable(true);
                    }
                });
                mRcConfirm.setOnClickListener(this);
                dialog = reverseBuilder.show();
                break;
            case R.id.iv_take:
                // Request code 3 brings the photo back to onActivityResult, where it becomes
                // takePhotoPath.
                PictureSelector.create(HostActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .forResult(3);  //进入相机 forResult返回照片路径
                break;
            case R.id.iv_video:
                getVideo();
                break;
            case R.id.iv_voice:
                //开始或结束录音
                getAudio();
                break;
            case R.id.ll_voice_play:
                // Plays the recorded file with the picture library's audio player. voicePath is
                // only set after a recording has stopped.
                if (drawable != null) {
                    PictureSelector.create(this).externalPictureAudio(voicePath);
                }
                break;
            case R.id.rc_confirm:
                // The mBack tag set when the dialog opened picks the request code: "7" means 4
                // (front side), "8" means 5 (reverse side).
                if (mBack.getTag().equals("7")){
                PictureSelector.create(HostActivity.this)
                        .openGallery(PictureMimeType.ofImage()) //相册启动入口
                        .theme(R.style.picture_default_style) //主题样式
                        .selectionMode(PictureConfig.SINGLE) //单选
                        .forResult(4);//结果回传onActivityResult code
                }else if (mBack.getTag().equals("8")){
                    PictureSelector.create(HostActivity.this)
                            .openGallery(PictureMimeType.ofImage()) //相册启动入口
                            .theme(R.style.picture_default_style) //主题样式
                            .selectionMode(PictureConfig.SINGLE) //单选
                            .forResult(5);//结果回传onActivityResult code
                }
                break;

            case R.id.tv_next:
                // States 3 to 6 restored by initData leave the tag unset, so a tap before any pick
                // or upload result sets it does nothing.
                if (v.getTag()==null){
                    return;
                }
                // Tags are the wizard's actions. "1" and "2" switch panels; "3" to "6" upload
                // album, video, selfie and voice; "9" submits; "10" only reminds the user to add
                // the ID photos.
                if (v.getTag().equals("1")){
                    UserInfoManager.setHostCertificationState("1");
                    mLlPhone.setVisibility(View.VISIBLE);
                    mLlPhoto.setVisibility(View.GONE);
                    mLlVideo.setVisibility(View.GONE);
                    mLlTake.setVisibility(View.GONE);
                    mLlVoice.setVisibility(View.GONE);
                    mLlIdcard.setVisibility(View.GONE);
                    mLlComplete.setVisibility(View.GONE);
                }
                else if (v.getTag().equals("2")){
                    //上传相册到又拍云，然后需要上传照片的URL到自己的服务器
                    UserInfoManager.setHostCertificationState("2");
                    mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
                    mTvNext.setClickable(false);
                    mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process2));
                    mLlPhone.setVisibility(View.GONE);
                    mLlPhoto.setVisibility(View.VISIBLE);
                    mLlVideo.setVisibility(View.GONE);
                    mLlTake.setVisibility(View.GONE);
                    mLlVoice.setVisibility(View.GONE);
                    mLlIdcard.setVisibility(View.GONE);
                    mLlComplete.setVisibility(View.GONE);
                }
                else if (v.getTag().equals("3")){
                    // The album step needs at least three photos; the adapter and the picker
                    // already cap it at six.
                    if (selectList.size()>=3){
                        postAlbumToUPaiYun(selectList);
                    }else {
                        ToastUtils.showShort("照片最少不能低于3张");
                    }
                }
                else  if (v.getTag().equals("4")){
                    postFirstFileVideoToUPaiYun();
                }
                else if (v.getTag().equals("5")){
                    // The tag string picks the branch in postImgToUPaiYun that saves the selfie
                    // keys and moves on to the voice step.
                    postImgToUPaiYun("takephoto",takePhotoPath);
                }
                else if (v.getTag().equals("6")){
                    postaudioToUPaiYun(voicePath);
                }
                else if (v.getTag().equals("9")){
                    // Tag "9" can be set by the reverse upload alone, so the stored front-side
                    // directory is checked here before submitting.
                    if (SPStaticUtils.getString("upaiyunHostDcardPositiveImg").equals("")){
                        ToastUtils.showShort("请上传身份证正面照片");
                    }else {
                        postHostCertification();
                    }
                }
                else if (v.getTag().equals("10")){
                    ToastUtils.showShort("请先上传手持身份证照片");
                }
                break;
            // Skip leaves the wizard by the same rule as the back key and saves nothing.
            case R.id.tv_save_person_data:
                if (code.equals("0")){
                    startActivity(MainActivity.class);
                    finish();
                }else {
                    finish();
                }
                break;
        }
    }

    /**
     * Builds the final application from the directory/name pairs saved by earlier uploads, each
     * joined as "/dir/name". For example, dir "d" and name "x.aac" give audioInfo
     * {"url":"/d/x.aac"}. Video details go as a JSON string holding url and firstFrameUrl; the two
     * ID-card photos and the selfie go as plain path fields. On success the state becomes "7" and
     * the completion panel replaces everything; a failure leaves the screen unchanged.
     */
    private void postHostCertification(){
        Map<String, String> audioParams = new ArrayMap<>();
        audioParams.put("url","/"+SPStaticUtils.getString("upaiyunHostAudio")+"/"+SPStaticUtils.getString("loacHostAudio"));
        Map<String, String> videoParams = new ArrayMap<>();
        videoParams.put("url","/"+SPStaticUtils.getString("upaiyunHostVideo")+"/"+SPStaticUtils.getString("loacHostVideo"));
        videoParams.put("firstFrameUrl","/"+SPStaticUtils.getString("upaiyunHostFirstImg")+"/"+SPStaticUtils.getString("loacHostFirstImg"));
        String videoInfo= JSON.toJSONString(videoParams);
        String audioInfo=JSON.toJSONString(audioParams);
        Map<String, String> params = new ArrayMap<>();
        params.put("audioInfo",audioInfo);
        params.put("videoInfo",videoInfo);
        params.put("icFrontHandPhotoUrl","/"+SPStaticUtils.getString("upaiyunHostDcardPositiveImg")+"/"+SPStaticUtils.getString("loacHostDcardPositiveImg"));
        params.put("icBackHandPhotoUrl","/"+SPStaticUtils.getString("upaiyunHostDcardReverseImg")+"/"+SPStaticUtils.getString("loacHostDcardReverseImg"));
        params.put("selfPhotoUrl","/"+SPStaticUtils.getString("upaiyunHostTakeImg")+"/"+SPStaticUtils.getString("loacHostTakeImg"));
        NetRequestUtils.netRequest(HostActivity.this, params, ApiConfig.GetApplySubmitUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfoManager.setHostCertificationState("7");
                mLlPhone.setVisibility(View.GONE);
                mLlPhoto.setVisibility(View.GONE);
                mLlVideo.setVisibility(View.GONE);
                mLlTake.setVisibility(View.GONE);
                mLlVoice.setVisibility(View.GONE);
                mLlIdcard.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.img_host_successd_bt);
                mTvCcomplete.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                mTvCcomplete.setCompoundDrawablePadding(10);
                mLlComplete.setVisibility(View.VISIBLE);
                mTvNext.setVisibility(View.INVISIBLE);
                mIvSteps.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFail(String result, String errorMessage) {


            }

        });

    }

    /**
     * Sends the uploaded album paths as a JSON array string, such as ["/d/a.png","/d/b.png"].
     * Success dismisses the progress dialog opened by postAlbumToUPaiYun, saves state "3" and
     * switches to the video panel with next disabled. Failure only dismisses the dialog, so the
     * user can retry with tag "3".
     */
    private void postPhotoUrlToMineServer(List<String> list) {
        JSONArray json = new JSONArray(list);
        Map<String, String> params = new ArrayMap<>();
        params.put("photos", json.toString());
        NetRequestUtils.netRequest(HostActivity.this, params, ApiConfig.GetUserSubmitPhotosUrL, false, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showLong("个人相册提交成功");
                UserInfoManager.setHostCertificationState("3");
                mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
                mTvNext.setClickable(false);
                mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process3));
                mLlPhone.setVisibility(View.GONE);
                mLlPhoto.setVisibility(View.GONE);
                mLlVideo.setVisibility(View.VISIBLE);
                mLlTake.setVisibility(View.GONE);
                mLlVoice.setVisibility(View.GONE);
                mLlIdcard.setVisibility(View.GONE);
                mLlComplete.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String result, String errorMessage) {
                DialogMaker.dismissProgressDialog();
            }

        });

    }

    /**
     * Asks for storage access, then opens a single-video gallery limited to clips of 5 to 25
     * seconds. The choice returns with request code 2.
     */
    private void getVideo(){
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        PictureSelector.create(HostActivity.this)
                                .openGallery(PictureMimeType.ofVideo()) //视频.ofVideo()
                                .theme(R.style.picture_default_style) //主题样式
                                .selectionMode(PictureConfig.SINGLE) // 单选
                                .videoMaxSecond(25)//视频最大秒数
                                .videoMinSecond(5)//视频最小秒数
                                .forResult(2);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("APP需要访问相应的权限才能正常使用");
                    }
                })
                .request();
    }

    /**
     * Toggles recording on each granted tap. Start resets the chronometer, shows the volume area
     * and disables next so an earlier clip cannot be submitted mid-recording. Stop calls
     * stopRecord, and the onStop listener set in initData then measures and validates the clip.
     */
    private void getAudio(){
        PermissionUtils.permission("android.permission.RECORD_AUDIO")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (voiceflag){
                            //录音的逻辑
                            mRecorderUtils.startRecord();
                            mShowArea.setVisibility(View.VISIBLE);
                            // The base is set to now, so the minute computed on the next line is 0
                            // and the format becomes "00:%s". The parser in onStop depends on that
                            // fixed prefix.
                            timer.setBase(SystemClock.elapsedRealtime());
                            int minute = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
                            timer.setFormat("0"+String.valueOf(minute)+":%s");
                            timer.start();
                            voiceflag=false;
                            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
                            mTvNext.setClickable(false);
                            mTVVoice.setText("点击结束");
                        }else {
                            //停止录音
                            mTVVoice.setText("点击开始");
                            voiceflag=true;
                            mRecorderUtils.stopRecord();
                            mShowArea.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onDenied() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HostActivity.this)
                                .setTitle("提示")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull DialogInterface dialog, int which) {
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setMessage("APP需要访问相应的权限才能正常使用");
                        builder.show();
                    }
                })
                .request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The album pick is appended to the current selection, so repeated picks add up to the cap
        // set in onAddPicClickListener. Any result here enables next with tag "3".
        if (resultCode == Activity.RESULT_OK&&requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            selectList.addAll(images);
            mAdapter.setList(selectList);
            mTvNext.setTag("3");
            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this, R.drawable.img_host_pink_bt));
            mTvNext.setClickable(true);
            mAdapter.notifyDataSetChanged();
        }

        // Unlike the album branch, request codes 2 to 5 do not test resultCode. They rely on the
        // picker's result list being non-empty.
        if (requestCode == 2) { //调用相册后返回
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectList= PictureSelector.obtainMultipleResult(data);
                if (selectList.size()!=0){
                    videoPath = selectList.get(0).getPath();
                 //需要截取第一帧作为视频封面
                    Bitmap bitmap = getLocalVideoBitmap(videoPath);
                    if (bitmap == null) {
                        ToastUtils.showShort("无法读取该视频，请重新选择");
                        return;
                    }
                    mIVVideo.setImageBitmap(bitmap);
                    mIvPlay.setVisibility(View.VISIBLE);
                    //这个文件上传到有拍云
                    saveBitmapFile(bitmap);
                    mTvNext.setTag("4");
                    mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this, R.drawable.img_host_pink_bt));
                    mTvNext.setClickable(true);
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 3) { //调用相机后返回的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectList= PictureSelector.obtainMultipleResult(data);
                if (selectList.size()!=0){
                    // The camera result is only previewed here; it is uploaded later when next is
                    // tapped with tag "5".
                    takePhotoPath=selectList.get(0).getPath();
                    Bitmap bitmap = ImageUploadUtils.getSmallBitmap(takePhotoPath);
                    mIVTake.setImageBitmap(bitmap);
                    mIVTake.setBackground(getDrawable(R.drawable.img_host_photo));
                    mTvNext.setTag("5");
                    mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this, R.drawable.img_host_pink_bt));
                    mTvNext.setClickable(true);
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 4) { //选择身份证正面照片后返回的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList= PictureSelector.obtainMultipleResult(data);
                if (selectList.size()!=0){
                    // The front-side photo is uploaded as soon as it is chosen, without waiting
                    // for next. The confirm dialog is closed first.
                    dialog.dismiss();
                    Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectList.get(0).getPath());
                    mIVIdcardPositive.setImageBitmap(bitmap);
                    postImgToUPaiYun("dcardPositive",selectList.get(0).getPath());
                    mIVIdcardPositive.setClickable(true);
                    mIVIdcardPositive.setBackground(getDrawable(R.drawable.img_host_idcard_positive));
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 5) { //选择身份证反面照片后返回的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList= PictureSelector.obtainMultipleResult(data);
                if (selectList.size()!=0){
                    // Same as the front side, but the upload uses the "dcardReverse" branch, which
                    // sets tag "9" and enables next.
                    dialog.dismiss();
                    Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectList.get(0).getPath());
                    mIVIdcardReverse.setImageBitmap(bitmap);
                    mIVIdcardReverse.setBackground(getDrawable(R.drawable.img_host_idcard_reverse));
                    postImgToUPaiYun("dcardReverse",selectList.get(0).getPath());

                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * @param context 上下文对象
     * @param uri     资源Uri
     * @return Bitmap对象
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // Decodes the stream behind the content URI. A missing target is logged and yields null
        // instead of throwing.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    public void saveBitmapFile(Bitmap bitmap) {
        // Writes into a FirstFileVideo folder at the root of external storage. mkdir creates only
        // that last folder level.
        File Dir = new File(Environment.getExternalStorageDirectory(), "/FirstFileVideo/");
        if (!Dir.exists()) {
            Dir.mkdir();
        }
        String filename = FileUtil.getTenFileName() + ".png";
        // The field is assigned before writing, so after an IOException it still points at the
        // intended path even though the write did not complete.
        mFirstFileVideo = new File(Dir, filename);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mFirstFileVideo));
            // Compressed as JPEG at quality 100 to keep the cover frame close to the source.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //截取第一针跟视频封面
    public static  Bitmap getLocalVideoBitmap(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path the retriever cannot open throws IllegalArgumentException, which leaves
            // bitmap null. The caller then shows its unreadable-video toast.
            retriever.setDataSource(videoPath);
            // The no-argument form lets the retriever pick a frame at any time position, usually
            // one near the start.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (IOException e) { } // release() throws IOException since API 29
        }
        return bitmap;
    }

    /**
     * First of two chained uploads: the cover frame goes first, then postvideoToUPaiYun uploads
     * the video. The progress dialog opened here stays up until the video upload ends or either
     * stage fails.
     */
    private void postFirstFileVideoToUPaiYun() {
        DialogMaker.showProgressDialog(this);
        final String uploadpath = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        // The signature request names the target path in advance. The same generated file name is
        // stored after success so the server path can be rebuilt as "/dir/name".
        params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
        params.put("contentMd5", FileUtil.getFileMD5(mFirstFileVideo));

        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(mFirstFileVideo));
        NetRequestUtils.netRequest(HostActivity.this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The signature response carries policy, operator and sign for the form upload,
                // plus the directory that is saved next to the file name.
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                UploadEngine.getInstance().formUpload(mFirstFileVideo, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            SPStaticUtils.put("upaiyunHostFirstImg", upaiyunInfo.getDir());
                            SPStaticUtils.put("loacHostFirstImg", uploadpath);
                            // The video upload starts only after the frame's keys are stored, so a
                            // failed frame upload stops the chain before the video is sent.
                            postvideoToUPaiYun(videoPath);
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong(getString(R.string.uploading_image_failed));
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
            public void onFail(String result, String errorMessage) {
                ToastUtils.showLong(getString(R.string.uploading_image_failed));
                DialogMaker.dismissProgressDialog();
            }

        });
    }

    /**
     * Starts one signature request and upload per selected photo, all at once. count and
     * mMinePotoList are shared by every completion callback. When count reaches the list size, for
     * example the fourth success out of four photos, the collected paths go to
     * postPhotoUrlToMineServer. Paths are added in completion order, not selection order.
     */
    private void postAlbumToUPaiYun(final List<LocalMedia> mediaList) {
        DialogMaker.showProgressDialog(this);
        count = 0;
        mMinePotoList.clear();
        //Upload pictures to UPaiYun
        for (int i = 0; i < mediaList.size(); i++) {
            // Items with an empty path are skipped and start no upload.
            if (!TextUtils.isEmpty(mediaList.get(i).getPath())) {
                final int finalI = i;
                final File file = new File(mediaList.get(i).getPath());
                final String uploadpath = FileUtil.getTenFileName() + ".png";
                Map<String, String> params = new ArrayMap<>();
                params.put("method", "POST");
                params.put("uri", "/mf-image");
                params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
                params.put("contentMd5", FileUtil.getFileMD5(file));
                L.v("HostActivity", "上传图片的MD5值" + FileUtil.getFileMD5(file));
                NetRequestUtils.netRequest(HostActivity.this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                        UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                // Each completion updates the shared counter and list inside this
                                // block.
                                synchronized (this) {
                                    if (isSuccess) {
                                        count++;
                                        //上传成功需拼接/目录/图片名称
                                        mMinePotoList.add("/" + upaiyunInfo.getDir() + "/" + uploadpath);
                                        L.v("HostActivity", "上传第" + finalI + "张图片成功" + count);
                                        // count is reset before posting, so the batch is posted
                                        // only once.
                                        if (count == mediaList.size()) {
                                            count = 0;
                                            postPhotoUrlToMineServer(mMinePotoList);
                                        }
                                    } else {
                                        L.v("HostActivity", "上传图片结果" + result);
                                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                                        DialogMaker.dismissProgressDialog();
                                    }
                                }
                            }
                        }, new UpProgressListener() {
                            @Override
                            public void onRequestProgress(long bytesWrite, long contentLength) {

                            }
                        });
                    }


                    @Override
                    public void onFail(String result, String errorMessage) {
                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                        DialogMaker.dismissProgressDialog();
                    }

                });
            }
        }

    }

    /**
     * Single-image upload used for the selfie and both ID-card sides. The tag parameter picks
     * which SPStaticUtils key pair is written on success and how the wizard moves on. The dialog
     * is dismissed on every outcome.
     */
    private void postImgToUPaiYun(final  String tag, final String imgpath ) {
        DialogMaker.showProgressDialog(this);
        final File file = new File(imgpath);
        final String uploadpath = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        NetRequestUtils.netRequest(HostActivity.this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            DialogMaker.dismissProgressDialog();
                            // The selfie moves the wizard to state "5" and shows the voice panel,
                            // with next disabled until a valid clip is recorded.
                            if (tag.equals("takephoto")){
                                SPStaticUtils.put("upaiyunHostTakeImg", upaiyunInfo.getDir());
                                SPStaticUtils.put("loacHostTakeImg", uploadpath);
                                UserInfoManager.setHostCertificationState("5");
                                mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
                                mTvNext.setClickable(false);
                                mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process5));
                                mLlPhone.setVisibility(View.GONE);
                                mLlPhoto.setVisibility(View.GONE);
                                mLlVideo.setVisibility(View.GONE);
                                mLlTake.setVisibility(View.GONE);
                                mLlVoice.setVisibility(View.VISIBLE);
                                mLlIdcard.setVisibility(View.GONE);
                                mLlComplete.setVisibility(View.GONE);
                            }else if (tag.equals("dcardPositive")){
                                SPStaticUtils.put("upaiyunHostDcardPositiveImg", upaiyunInfo.getDir());
                                SPStaticUtils.put("loacHostDcardPositiveImg", uploadpath);
                                // Next is armed with tag "9" only when the stored reverse name is
                                // non-empty, so the front side alone does not enable submission.
                                if (!SPStaticUtils.getString("loacHostDcardReverseImg").equals("")){
                                    mTvNext.setTag("9");
                                    mTvNext.setClickable(true);
                                }
                            }else if (tag.equals("dcardReverse")){
                                SPStaticUtils.put("upaiyunHostDcardReverseImg", upaiyunInfo.getDir());
                                SPStaticUtils.put("loacHostDcardReverseImg", uploadpath);
                                // The reverse side re-enables its image and always arms
                                // submission. The front-side check then happens in the tag "9"
                                // case of onClick.
                                mIVIdcardReverse.setClickable(true);
                                mTvNext.setTag("9");
                                mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this, R.drawable.img_host_pink_bt));
                                mTvNext.setClickable(true);
                            }
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong(getString(R.string.uploading_image_failed));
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
            public void onFail(String result, String errorMessage) {
                ToastUtils.showLong(getString(R.string.uploading_image_failed));
                DialogMaker.dismissProgressDialog();
            }

        });
    }

    /**
     * Second stage after the cover frame. It requests a signature for the audio/video endpoint
     * with fileType "video" and saves under a video subfolder with a .mp4 name. Success dismisses
     * the dialog opened by postFirstFileVideoToUPaiYun, stores the video keys, saves state "4" and
     * shows the selfie panel.
     */
    private void postvideoToUPaiYun(String video) {
        final File file = new File(video);
        final String uploadpath = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        params.put("saveKey", "/" + getString(R.string.ta) + "/video/" + uploadpath);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        NetRequestUtils.netRequest(HostActivity.this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            DialogMaker.dismissProgressDialog();
                            SPStaticUtils.put("upaiyunHostVideo", upaiyunInfo.getDir());
                            SPStaticUtils.put("loacHostVideo", uploadpath);
                            ToastUtils.showLong("动态视频提交成功");
                            UserInfoManager.setHostCertificationState("4");
                            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
                            mTvNext.setClickable(false);
                            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process4));
                            mLlPhone.setVisibility(View.GONE);
                            mLlPhoto.setVisibility(View.GONE);
                            mLlVideo.setVisibility(View.GONE);
                            mLlTake.setVisibility(View.VISIBLE);
                            mLlVoice.setVisibility(View.GONE);
                            mLlIdcard.setVisibility(View.GONE);
                            mLlComplete.setVisibility(View.GONE);
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong("上传动态视频失败");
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
            public void onFail(String result, String errorMessage) {
                ToastUtils.showLong("上传动态视频失败");
                DialogMaker.dismissProgressDialog();
            }

        });

    }

    /**
     * Uploads the recorded clip under an audio subfolder with an .aac name. Success stores the
     * audio keys, saves state "6" and shows the ID-card panel. Next gets tag "10", so it only
     * prompts until an ID-card upload changes the tag to "9". Neither outcome touches the progress
     * dialog.
     */
    private void postaudioToUPaiYun(String voicePath) {
        final File file = new File(voicePath);
        final String uploadpath = FileUtil.getTenFileName() + ".aac";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "audio");
        params.put("saveKey", "/" + getString(R.string.ta) + "/audio/" + uploadpath);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        NetRequestUtils.netRequest(HostActivity.this, params, ApiConfig.GetUpYunSignUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            SPStaticUtils.put("upaiyunHostAudio", upaiyunInfo.getDir());
                            SPStaticUtils.put("loacHostAudio", uploadpath);
                            UserInfoManager.setHostCertificationState("6");
                            mTvNext.setBackground(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_gray_bt));
                            mTvNext.setClickable(false);
                            mIvSteps.setImageDrawable(ContextCompat.getDrawable(HostActivity.this,R.drawable.img_host_process6));
                            mLlPhone.setVisibility(View.GONE);
                            mLlPhoto.setVisibility(View.GONE);
                            mLlVideo.setVisibility(View.GONE);
                            mLlTake.setVisibility(View.GONE);
                            mLlVoice.setVisibility(View.GONE);
                            mLlIdcard.setVisibility(View.VISIBLE);
                            mLlComplete.setVisibility(View.GONE);
                            // This tag stays until an ID-card upload replaces it with "9".
                            mTvNext.setTag("10");
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong("上传语音信息失败");

                        }
                    }
                }, new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {

                    }
                });
            }

            @Override
            public void onFail(String result, String errorMessage) {
                ToastUtils.showLong("上传语音信息失败");

            }

        });


    }
    //配置相册方案
    private  GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            //进入相册
            PictureSelector.create(HostActivity.this)
                    .openGallery(PictureMimeType.ofImage())//图片.ofImage()
                    .maxSelectNum(maxSelectNum - selectList.size())// 最大图片选择数量
                    .selectionMode(PictureConfig.MULTIPLE) // 多选
                    .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调onActivityResult code

        }
    };
}
