/*
 * Lets the user build an ordered list of automatic reply items of four kinds (text, image, audio,
 * video call), loading the saved list from the server and sending the edited list back. Two lists
 * are kept side by side. mFusionReplyBean feeds the RecyclerView and holds local file paths for
 * newly added media. mFusionReplyBeans is what submit() serializes, and it holds the uploaded
 * media metadata as JSON. getSwitchData must succeed before anything can be added, because its
 * callback creates the display list and the adapter. Images and audio are uploaded in two steps: a
 * signature request to the app server, then a form upload through UpYun's UploadEngine; only a
 * successful upload appends to both lists.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.bean.UpaiyunInfo;
import com.sylavex.lib.dialog.DialogMaker;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.okgoutils.NetRequestUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataAnalysisUtil;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.adapter.FusionReplyAdapter;
import com.project.haocai.voicechat.module.mine.bean.EditorPhotoBean;
import com.project.haocai.voicechat.module.mine.bean.EditorVoiceBean;
import com.project.haocai.voicechat.module.mine.bean.FusionReplyBean;
import com.project.haocai.voicechat.support.utils.ImageUploadUtils;
import com.project.haocai.voicechat.support.utils.MediaRecorderUtils;
import com.project.haocai.voicechat.support.view.FloatingVolume;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe:   (富文本回复活动)
 */

public class FusionReplyActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvRecycler;
    private TextView mTvText;
    private TextView mTvImg;
    private TextView mTvVoice;
    private TextView mTvCall;
    private LinearLayout mLlText;
    private LinearLayout mLlImg;
    private LinearLayout mLlImgDelete;
    private LinearLayout mLlVoice;
    private LinearLayout mLlCall;
    private ImageView mIvVoice;
    private ImageView mIvAdd;
    /**
     * Display list handed to FusionReplyAdapter in initRvList. For image and audio items added in
     * this session it holds the local file path as content, which the ll_voice row handler plays
     * directly.
     */
    private List<FusionReplyBean> mFusionReplyBean;
    private FusionReplyAdapter mFusionReplyAdapter;
    private LinearLayout mLlVoicePlay;
    private EditText mEtTextContent;
    private TextView mTvAddText;
    private TextView mTvAddImg;
    private TextView mTvAddVoice;
    private TextView mTvRecordVoice;
    private TextView mTvAddCall;
    /**
     * Submit list serialized by submit(). It stays index-aligned with mFusionReplyBean because
     * every add and delete touches both lists, but for newly uploaded media its content is
     * metadata JSON rather than a path. Loaded items are the same objects in both lists.
     */
    private List<FusionReplyBean> mFusionReplyBeans;
    private ImageView mIVAnim;
    private TextView mTVTime;
    private TextView mTvsavePersonData;
    public MediaRecorderUtils mRecorderUtils;
    /**
     * Record toggle: true means the next granted tap on tv_mvoice starts recording, false means it
     * stops it.
     */
    private Boolean voiceflag = true;
    public Chronometer timer;
    public View mShowArea;
    private LinearLayout mLlShowArea;
    /**
     * Background of iv_anim. Both playback handlers do nothing while it is null.
     */
    private AnimationDrawable drawable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusion_reply);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mRvRecycler = findViewById(R.id.rv_recycler);
        mTvText = findViewById(R.id.tv_text);
        mTvImg = findViewById(R.id.tv_img);
        mTvVoice = findViewById(R.id.tv_voice);
        mTvCall = findViewById(R.id.tv_call);
        mTvAddText = findViewById(R.id.tv_add_text);
        mTvAddImg = findViewById(R.id.tv_add_img);
        mTvAddVoice = findViewById(R.id.tv_add_voice);
        mTvAddCall = findViewById(R.id.tv_add_call);
        mTvRecordVoice = findViewById(R.id.tv_mvoice);
        mLlText = findViewById(R.id.ll_text);
        mLlImg = findViewById(R.id.ll_img);
        mLlVoice = findViewById(R.id.ll_voice);
        mLlCall = findViewById(R.id.ll_call);
        mLlShowArea = findViewById(R.id.show_area);
        mLlImgDelete = findViewById(R.id.ll_img_delete);
        mIvVoice = findViewById(R.id.iv_voice);
        mIvAdd = findViewById(R.id.iv_add);
        mLlVoicePlay = findViewById(R.id.ll_voice_play);
        mEtTextContent = findViewById(R.id.et_text_content);
        mIVAnim = findViewById(R.id.iv_anim);
        mTVTime = findViewById(R.id.tv_time);
        timer = findViewById(R.id.timer);
        // The cast throws ClassCastException at startup if iv_anim's background is not an
        // AnimationDrawable; a missing background leaves drawable null instead.
        drawable = (AnimationDrawable) mIVAnim.getBackground();

        mRecorderUtils = new MediaRecorderUtils();
        FloatingVolume fractionManager = findViewById(R.id.mic_view);
        // Same show_area view as mLlShowArea; getAudio shows it while recording and hides it on
        // stop.
        mShowArea = findViewById(R.id.show_area);
        mRecorderUtils.setFractionListener(fractionManager);
        mTvsavePersonData = findViewById(R.id.tv_save_person_data);

        // 录音回调
        mRecorderUtils.setOnAudioStatusUpdateListener(new MediaRecorderUtils.OnAudioStatusUpdateListener() {

            /**
             * 录音中
             * @param db 当前声音分贝
             * @param time 录音时间
             */
            @Override
            public void onUpdate(double db, long time) {


            }

            /**
             * 停止录音
             * @param file
             */
            @Override
            public void onStop(String file) {
                // Freezes the chronometer before its text is read, so the parsed value is the
                // length at the moment of stopping.
                timer.stop();
                voicePath  = file;
                mLlVoicePlay.setVisibility(View.VISIBLE);
                // getAudio sets the format to "00:%s", so the text reads "00:MM:SS" and parts [1]
                // and [2] are minutes and seconds. Example: "00:01:05" gives 1*60+5 = 65 seconds,
                // shown as 65'.
                int minute = Integer.parseInt(timer.getText().toString().split(":")[1]);
                int second = Integer.parseInt(timer.getText().toString().split(":")[2]);
                recordedSeconds = minute * 60 + second;
                // voiceDur is the string later sent as "dur" when postaudioToUPaiYun uploads this
                // file.
                voiceDur = recordedSeconds + "";
                mTVTime.setText( recordedSeconds + "'");
                // The add-voice button appears only once a file exists, the same as in the picker
                // path of onActivityResult.
                mTvAddVoice.setVisibility(View.VISIBLE);
                mTvAddVoice.setBackground(ContextCompat.getDrawable(FusionReplyActivity.this, R.drawable.img_host_pink_bt));
            }
        });
    }

    @Override
    public void initData() {

        initTitle("融合消息自动回复编辑");
        // Starts empty. It is filled from the server in getSwitchData and then appended to by each
        // add action.
        mFusionReplyBeans = new ArrayList<>();
        mEditorVoiceBean = new EditorVoiceBean();
        // The title bar's save text view serves as the submit button and is handled as
        // tv_save_person_data in onClick.
        mTvsavePersonData.setVisibility(View.VISIBLE);
        mTvsavePersonData.setText("提交");
        mTvRecordVoice.setText("点击上传");


        // Called last, after the lists and views exist, because its success callback builds the
        // adapter over them.
        getSwitchData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开时停止还在进行的录音（回调里停止计时）
        mRecorderUtils.stopRecord();
    }

    /**
     * 获取融合消息自动回复数据
     */
    private void getSwitchData() {
        Map<String, String> params = new ArrayMap<>();
        // The response is parsed as a JSON array of FusionReplyBean. Only the success path leads
        // to initRvList.
        NetRequestUtils.netRequest(this, params, ApiConfig.GetSelfEditedDataNewUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // An exact "[]" body skips parsing and gives an empty display list; the submit
                // list stays as created in initData.
                if (response.equals("[]")) {
                    mFusionReplyBean = new ArrayList<>();
                    initRvList();
                } else {
                    // A non-null parse result becomes the display list, and its same objects are
                    // added to the submit list, so loaded entries are shared by both.
                    mFusionReplyBean = DataAnalysisUtil.jsonToArrayList(response, FusionReplyBean.class);
                    if (mFusionReplyBean == null) {
                        //解析不了已保存的回复，不能提交覆盖
                        finish();
                        return;
                    }
                    mFusionReplyBeans.addAll(mFusionReplyBean);
                    initRvList();
                }
            }

            @Override
            public void onFail(String code, String Msg) {
                //没取到已保存的回复，不能提交覆盖
                finish();
            }
        });
    }

    @Override
    public void setListener() {
        // Every clickable view routes to onClick, which switches on the view id.
        mLlVoicePlay.setOnClickListener(this);
        mTvText.setOnClickListener(this);
        mTvImg.setOnClickListener(this);
        mTvVoice.setOnClickListener(this);
        mTvCall.setOnClickListener(this);
        mTvAddText.setOnClickListener(this);
        mTvAddImg.setOnClickListener(this);
        mTvAddVoice.setOnClickListener(this);
        mTvAddCall.setOnClickListener(this);
        mTvRecordVoice.setOnClickListener(this);
        mLlImgDelete.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        mTvsavePersonData.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The four tabs switch the visible editor panel, the add buttons append items, and the
        // remaining ids pick media, record, play or submit.
        switch (v.getId()) {
            case R.id.tv_text://发送文字
                // Only one of the four editor panels is visible at a time. The tapped tab gets the
                // replyTextUnSelectColor background and the other three get replyTextSelectColor.
                mLlText.setVisibility(View.VISIBLE);
                mLlImg.setVisibility(View.GONE);
                mLlVoice.setVisibility(View.GONE);
                mLlCall.setVisibility(View.GONE);
                mTvText.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                mTvImg.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvVoice.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvCall.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                break;
            case R.id.tv_img://发送图片
                mLlText.setVisibility(View.GONE);
                mLlImg.setVisibility(View.VISIBLE);
                mLlVoice.setVisibility(View.GONE);
                mLlCall.setVisibility(View.GONE);
                mTvText.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvImg.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                mTvVoice.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvCall.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                break;
            case R.id.tv_voice://发送语音
                mLlText.setVisibility(View.GONE);
                mLlImg.setVisibility(View.GONE);
                mLlVoice.setVisibility(View.VISIBLE);
                mLlCall.setVisibility(View.GONE);
                mTvText.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvImg.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvVoice.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                mTvCall.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                break;
            case R.id.tv_call://发送通话
                mLlText.setVisibility(View.GONE);
                mLlImg.setVisibility(View.GONE);
                mLlVoice.setVisibility(View.GONE);
                mLlCall.setVisibility(View.VISIBLE);
                mTvText.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvImg.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvVoice.setBackground(getResources().getDrawable(R.color.replyTextSelectColor));
                mTvCall.setBackground(getResources().getDrawable(R.color.replyTextUnSelectColor));
                break;
            case R.id.tv_add_text://添加文字
                // Text goes into both lists with no upload and is taken as typed, so an empty
                // field adds an empty text item. mFusionReplyBean and the adapter exist only after
                // getSwitchData has succeeded.
                mFusionReplyBean.add(new FusionReplyBean("text", mEtTextContent.getText().toString()));
                mFusionReplyBeans.add(new FusionReplyBean("text", mEtTextContent.getText().toString()));
                mEtTextContent.setText("");
                mFusionReplyAdapter.notifyDataSetChanged();
                // Scrolls to the new last row; getItemCount() - 1 is its index.
                mRvRecycler.smoothScrollToPosition(mFusionReplyAdapter.getItemCount() - 1);
                break;
            case R.id.tv_add_img://添加图片
                // Uploads the picked image. selectLists holds at most one entry, because the
                // picker allows one and onActivityResult clears the list before adding.
                postAlbumToUPaiYun(selectLists);
                break;
            case R.id.tv_add_voice://添加语音
                // voicePath is set by a finished recording or by the audio picker; with neither,
                // only a toast is shown.
                if (voicePath == null || voicePath.equals("")) {
                    ToastUtils.showShort("还未上传语音，请先上传");
                } else {
                    postaudioToUPaiYun(voicePath);
                }
                break;
            case R.id.tv_add_call://添加通话
                // Call items carry no payload, so their content is an empty string in both lists.
                mFusionReplyBean.add(new FusionReplyBean("videoChat", ""));
                mFusionReplyBeans.add(new FusionReplyBean("videoChat", ""));
                mFusionReplyAdapter.notifyDataSetChanged();
                mRvRecycler.smoothScrollToPosition(mFusionReplyAdapter.getItemCount() - 1);
                break;
            case R.id.iv_add://添加图片
                // Request code 1 is matched in onActivityResult to the image branch.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(1);
                break;
            case R.id.ll_img_delete:
                // Undoes the pick: restores the placeholder, hides the delete and add buttons, and
                // drops the single selected image.
                mIvAdd.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                mLlImgDelete.setVisibility(View.GONE);
                mTvAddImg.setVisibility(View.GONE);
                selectLists.remove(0);
                break;
            case R.id.tv_mvoice://录制语音
                // Permissions are requested again on each tap before recording is toggled.
                getAudio();
                break;
            case R.id.iv_voice://添加语音
                // Request code 2 routes the result to the audio branch of onActivityResult.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofAudio())
                        .maxSelectNum(1)// 最大选择数量 int
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(2);
                break;
            case R.id.tv_save_person_data://保存提交
                submit();
                break;
            case R.id.ll_voice_play:
                // Plays the pending recorded or picked file through PictureSelector's external
                // audio player.
                if (drawable != null) {
                    PictureSelector.create(FusionReplyActivity.this).externalPictureAudio(voicePath);
                    break;
                } else {
                    return;
                }
        }
    }


    /**
     * 提交
     */
    private void submit() {

        // The whole submit list, loaded items included, goes as one JSON string under "content".
        // Success closes the screen; on failure nothing here runs, and both lists stay as they
        // were.
        Map<String, String> params = new ArrayMap<>();
        params.put("content", JSON.toJSONString(mFusionReplyBeans));
        NetRequestUtils.netRequest(this, params, ApiConfig.MessageHelperSubmitNewUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showShort("提交成功");
                finish();
            }

            @Override
            public void onFail(String code, String Msg) {
            }
        });
    }


    /**
     * 初始化View
     */
    private void initRvList() {
        // Built only once. The adapter is given mFusionReplyBean itself, so later adds and removes
        // on that list appear after notifyDataSetChanged without a rebuild.
        if (mFusionReplyAdapter == null) {
            mFusionReplyAdapter = new FusionReplyAdapter(this, R.layout.item_fusion_reply, mFusionReplyBean);
            mRvRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRvRecycler.setAdapter(mFusionReplyAdapter);
            mFusionReplyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Each delete button looks up the item at position in each list and removes
                    // that object, keeping the two lists the same length.
                    switch (view.getId()) {
                        case R.id.ll_text_delete:
                            mFusionReplyBean.remove(mFusionReplyBean.get(position));
                            mFusionReplyBeans.remove(mFusionReplyBeans.get(position));
                            mFusionReplyAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_img_delete:
                            mFusionReplyBean.remove(mFusionReplyBean.get(position));
                            mFusionReplyBeans.remove(mFusionReplyBeans.get(position));
                            mFusionReplyAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_voice_delete:
                            mFusionReplyBean.remove(mFusionReplyBean.get(position));
                            mFusionReplyBeans.remove(mFusionReplyBeans.get(position));
                            mFusionReplyAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_call_delete:
                            mFusionReplyBean.remove(mFusionReplyBean.get(position));
                            mFusionReplyBeans.remove(mFusionReplyBeans.get(position));
                            mFusionReplyAdapter.notifyDataSetChanged();
                            break;
                        case R.id.ll_voice:
                            if (drawable != null) {
                                // Loaded audio items hold server JSON starting with "{", which is
                                // parsed as EditorVoiceBean to get its url. Audio added in this
                                // session holds the local path in the display list and is played
                                // as is.
                                if (!mFusionReplyBean.get(position).getContent().startsWith("{")) {
                                    PictureSelector.create(FusionReplyActivity.this).externalPictureAudio(mFusionReplyBean.get(position).getContent());
                                } else {
                                    EditorVoiceBean voiceBean = DataAnalysisUtil.jsonToBean(mFusionReplyBean.get(position).getContent(), EditorVoiceBean.class);
                                    PictureSelector.create(FusionReplyActivity.this).externalPictureAudio(voiceBean.getUrl());
                                }
                                break;
                            } else {
                                return;
                            }

                    }
                }
            });
        } else {
            // Reached only when the adapter already exists; it redraws from the current list.
            mFusionReplyAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Picked image waiting for upload. It is cleared after a successful upload or by the delete
     * button.
     */
    private List<LocalMedia> selectLists = new ArrayList<>();
    /**
     * Pending audio file, from either a finished recording or the audio picker; it is read when
     * the file is played and uploaded.
     */
    private String voicePath;
    /**
     * Length of the last recording in whole seconds, parsed from the chronometer text.
     */
    private int recordedSeconds;
    /**
     * Duration in seconds as text, sent as "dur" in the audio metadata.
     */
    private String voiceDur;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image picker result. The result is read only on Lollipop and
        // later; older devices get a failure toast.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() != 0) {
                    // A downscaled bitmap is shown as the preview, while the original file path is
                    // what gets uploaded.
                    Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectList.get(0).getPath());
                    //再选一张时替换前一张
                    selectLists.clear();
                    selectLists.add(selectList.get(0));
                    mIvAdd.setImageBitmap(bitmap);
                    mLlImgDelete.setVisibility(View.VISIBLE);
                    mTvAddImg.setVisibility(View.VISIBLE);
                    mTvAddImg.setBackground(ContextCompat.getDrawable(this, R.drawable.img_host_pink_bt));
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() != 0) {
                    voicePath = selectList.get(0).getPath();
                    // The picker duration is in milliseconds and integer division truncates, e.g.
                    // 65400 ms gives "65". This replaces any duration left from an earlier
                    // recording.
                    voiceDur = "" + selectList.get(0).getDuration() / 1000;
                    mLlVoicePlay.setVisibility(View.VISIBLE);
                    mTVTime.setText(voiceDur + "'");
                    mTvAddVoice.setVisibility(View.VISIBLE);
                    mTvAddVoice.setBackground(ContextCompat.getDrawable(this, R.drawable.img_host_pink_bt));
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * 上传图片
     *
     * @param imagePath
     */
    private void postAlbumToUPaiYun(List<LocalMedia> imagePath) {
        // The progress dialog is dismissed on upload success or in either failure callback.
        DialogMaker.showProgressDialog(FusionReplyActivity.this);
        for (int i = 0; i < imagePath.size(); i++) {
            if (!TextUtils.isEmpty(imagePath.get(i).getPath())) {
                LocalMedia media = imagePath.get(i);
                final File file = new File(imagePath.get(i).getPath());
                // 图片上传到又拍云的名字
                final String uploadpath = FileUtil.getTenFileName() + ".png";
                Map<String, String> param = new ArrayMap();
                param.put("method", "POST");
                param.put("uri", "/mf-image");
                param.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
                // The server signs the request from method, uri, saveKey and the file MD5. Its
                // reply supplies the policy, operator, signature and dir used below.
                param.put("contentMd5", FileUtil.getFileMD5(file));
                L.v("PhotoAlbumActivity", "上传图片的MD5值" + FileUtil.getFileMD5(file));
                NetRequestUtils.netRequest(FusionReplyActivity.this, param, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                        // Second step: the file itself is sent by UploadEngine's form upload with
                        // the signed policy.
                        UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(),
                                upaiyunInfo.getOperator(), upaiyunInfo.getSign(),
                                new UpCompleteListener() {
                                    @Override
                                    public void onComplete(boolean isSuccess, String result) {
                                        synchronized (this) {
                                            if (isSuccess) {
                                                DialogMaker.dismissProgressDialog();
                                                EditorPhotoBean photo = new EditorPhotoBean();
                                                // The stored url is "/" + dir + "/" + name; for
                                                // example, dir "x" and name "n.png" give "/x/n.png".
                                                photo.setUrl("/" + upaiyunInfo.getDir() + "/" + uploadpath);
                                                photo.setText(uploadpath);
                                                photo.setSize((int) file.length());
                                                photo.setMd5(FileUtil.getFileMD5(file));
                                                photo.setExt("jpg");
                                                photo.setWidth(media.getWidth());
                                                photo.setHeight(media.getHeight());
                                                // The display list gets the local path and the
                                                // submit list gets the photo metadata JSON, both at
                                                // the same index.
                                                mFusionReplyBean.add(new FusionReplyBean("image", media.getPath()));
                                                mFusionReplyBeans.add(new FusionReplyBean("image", JSON.toJSONString(photo)));
                                                // Resets the image panel to its empty state so the
                                                // uploaded image is not queued again.
                                                selectLists.clear();
                                                mTvAddImg.setVisibility(View.GONE);
                                                mIvAdd.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                                                mTvAddImg.setBackground(ContextCompat.getDrawable(FusionReplyActivity.this, R.drawable.img_host_gray_bt));
                                                mLlImgDelete.setVisibility(View.GONE);
                                                mFusionReplyAdapter.notifyDataSetChanged();
                                                mRvRecycler.smoothScrollToPosition(mFusionReplyAdapter.getItemCount() - 1);
                                            } else {
                                                L.v("PhotoAlbumActivity", "上传图片结果" + result);
                                                ToastUtils.showLong(getString(R.string.uploading_image_failed));
                                                DialogMaker.dismissProgressDialog();
                                            }
                                        }
                                    }
                                },
                                new UpProgressListener() {
                                    @Override
                                    public void onRequestProgress(long bytesWrite, long contentLength) {
                                    }
                                });
                    }

                    @Override
                    public void onFail(String code, String Msg) {
                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        }
    }


    /**
     * 获取音频权限
     **/
    private void getAudio() {
        // Both permissions must be granted; each granted tap flips between starting and stopping
        // the recorder through voiceflag.
        PermissionUtils.permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (voiceflag) {
                    mRecorderUtils.startRecord();
                    mShowArea.setVisibility(View.VISIBLE);
                    // Restarts the chronometer at zero. Because hour is computed right after
                    // setBase, it is 0 and the format becomes "00:%s", which onStop relies on when
                    // it splits the text.
                    timer.setBase(SystemClock.elapsedRealtime());
                    int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60);
                    timer.setFormat("0" + String.valueOf(hour) + ":%s");
                    timer.start();
                    voiceflag = false;
                    mTvRecordVoice.setText("点击结束");
                } else {
                    // Resets the toggle label, stops the recorder and hides the recording area.
                    mTvRecordVoice.setText("点击开始");
                    voiceflag = true;
                    mRecorderUtils.stopRecord();
                    mShowArea.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDenied() {
                new AlertDialog.Builder(FusionReplyActivity.this).setTitle("提示").setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        // Cancelling the permission dialog closes the whole activity, not just the
                        // prompt.
                        finish();
                    }
                }).setMessage("APP需要访问相应的权限才能正常使用").show();
            }
        }).request();
    }

    private String mVoiceStr;

    private EditorVoiceBean mEditorVoiceBean;

    /**
     * 上传语音
     *
     * @param audioPath
     */
    private void postaudioToUPaiYun(String audioPath) {
        // File size and MD5 are computed once up front and reused in the saved metadata.
        DialogMaker.showProgressDialog(this);
        final File file = new File(audioPath);
        final String uploadpath = FileUtil.getTenFileName() + ".aac";
        final String md5 = FileUtil.getFileMD5(file);
        final long length = file.length();

        Map<String, String> param = new ArrayMap();
        param.put("method", "POST");
        // Audio uses the /mf-av uri with fileType audio and a saveKey under an audio subfolder,
        // unlike images.
        param.put("uri", "/mf-av");
        param.put("fileType", "audio");
        param.put("saveKey", "/" + getString(R.string.ta) + "/audio/" + uploadpath);
        param.put("contentMd5", FileUtil.getFileMD5(file));

        NetRequestUtils.netRequest(FusionReplyActivity.this, param, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(),
                        new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                if (isSuccess) {
                                    DialogMaker.dismissProgressDialog();
                                    // Remote path in the form "/" + dir + "/" + name, stored as
                                    // the metadata url.
                                    mVoiceStr = "/" + upaiyunInfo.getDir() + "/" + uploadpath;
                                    Map<String, String> param = new ArrayMap<>();
                                    param.put("url", mVoiceStr);
                                    param.put("size", "" + length);
                                    // dur is the seconds string from whichever of recording or
                                    // picker last set voiceDur.
                                    param.put("dur", voiceDur);
                                    param.put("md5", md5);
                                    param.put("ext", "aac");
                                    // The map is serialized as the audio item's content. Its "url"
                                    // key is what the ll_voice handler reads back through
                                    // EditorVoiceBean for items loaded from the server.
                                    String json = JSON.toJSONString(param);
                                    // The display list keeps the local voicePath so the file can
                                    // be played on this device; the submit list gets the JSON at
                                    // the same index.
                                    mFusionReplyBean.add(new FusionReplyBean("audio", voicePath));
                                    mFusionReplyBeans.add(new FusionReplyBean("audio", json));
                                    // Hides the add and play controls so the panel returns to its
                                    // empty look.
                                    mTvAddVoice.setVisibility(View.GONE);
                                    mTvAddVoice.setBackground(ContextCompat.getDrawable(FusionReplyActivity.this, R.drawable.img_host_gray_bt));
                                    mLlVoicePlay.setVisibility(View.GONE);
                                    mFusionReplyAdapter.notifyDataSetChanged();
                                    mRvRecycler.smoothScrollToPosition(mFusionReplyAdapter.getItemCount() - 1);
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
            public void onFail(String code, String Msg) {
                ToastUtils.showLong("上传语音信息失败");
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
