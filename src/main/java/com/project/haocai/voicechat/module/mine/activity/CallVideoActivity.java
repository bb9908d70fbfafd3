/*
 * Lets the user view, replace and submit the video shown for calls. On start it loads any saved
 * video and shows its first frame as a playable tile. Picking a new clip (request code 2) extracts
 * a frame with MediaMetadataRetriever and writes it to external storage as mFirstFileVideo.
 * Submitting then runs a strict chain of calls: sign and upload the frame, which sets
 * firstFrameUrl; then sign and upload the video, which sets mVideoUrl; then send both paths to the
 * server and finish. A single progress dialog covers the whole chain and is dismissed on each
 * failure branch.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.L;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.VideoPlayActivity;
import com.project.haocai.voicechat.module.mine.bean.CallVideoInfoBean;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CallVideoActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView       mIvAddVideo;
    private ImageView       mIvFirstFrameUrl, mIvPlay;
    private RelativeLayout  mRlVideo;
    private TextView        mTvsumit;
    /**
     * Holds either the remote URL from the server or a local file path from the picker. The play
     * tile accepts both, but the upload chain opens it as a local File.
     */
    private String          videoPath;
    /**
     * Written by saveBitmapFile and read by postFirstFileVideoToUPaiYun for both its MD5 and its
     * upload. A frame must therefore be saved before submit is pressed.
     */
    private File            mFirstFileVideo;
    /**
     * Set only after a successful upload, as "/" + server dir + "/" + generated name. submit()
     * sends this value together with firstFrameUrl.
     */
    private String          mVideoUrl; // 提交视频地址
    private String          firstFrameUrl; // 第一帧图片地址
    private LinearLayout    mDelete;
    private CallVideoInfoBean mCallVideoInfoBean; // 呼叫视频信息

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_video);
    }

    @Override
    public void initView(Bundle savedInstanceState){

        mIvAddVideo = findViewById(R.id.iv_add_video);
        mIvFirstFrameUrl = findViewById(R.id.iv_firstFrameUrl);
        mIvPlay = findViewById(R.id.iv_play);
        mRlVideo = findViewById(R.id.rl_video);
        mTvsumit = findViewById(R.id.tv_save_person_data);
        mDelete = findViewById(R.id.iv_delete);
        mTvsumit.setText("提交");
    }

    @Override
    public void initData(){
        initTitle("编辑呼叫视频");
        // 获取呼叫视频信息
        getCallVideoData();
    }

    @Override
    public void setListener(){
        mRlVideo.setOnClickListener(this);
        mIvAddVideo.setOnClickListener(this);
        mTvsumit.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    private void getCallVideoData(){
        Map<String, String> params = new ArrayMap<>();
        NetRequestUtils.netRequest(this, params, ApiConfig.GetApplyVideoUrL, true, new NetResultCallback()
        {
            @Override
            public void onSuccess(String data){
                mCallVideoInfoBean = DataAnalysisUtil.jsonToBean(data, CallVideoInfoBean.class);
                // A missing bean or an empty URL both mean no saved video, so the add button is
                // shown instead of the tile.
                if (mCallVideoInfoBean == null) {
                    mIvAddVideo.setVisibility(View.VISIBLE); // 添加视频
                    mTvsumit.setVisibility(View.GONE);
                    mRlVideo.setVisibility(View.GONE);
                } else {
                    if (mCallVideoInfoBean.getUrl().equals("")) {
                        mIvAddVideo.setVisibility(View.VISIBLE); // 添加视频
                        mTvsumit.setVisibility(View.GONE);
                        mRlVideo.setVisibility(View.GONE);
                    } else {
                        // An existing remote video keeps the submit button hidden; it only appears
                        // after a new clip is picked.
                        videoPath = mCallVideoInfoBean.getUrl();
                        ImageloaderUtil.load(mIvFirstFrameUrl, mCallVideoInfoBean.getFirstFrameUrl());
                        mIvAddVideo.setVisibility(View.GONE);
                        mRlVideo.setVisibility(View.VISIBLE); // 播放视频
                        mTvsumit.setVisibility(View.GONE);
                        mDelete.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage){

            }
        });
    }

    private void submit(){
        Map<String, String> params = new ArrayMap<>();
        // The two paths are wrapped into one JSON object, with keys url and firstFrameUrl, and
        // sent as a single string parameter named "videoInfo".
        Map videoInfo = new ArrayMap<>();
        videoInfo.put("url", mVideoUrl);
        videoInfo.put("firstFrameUrl", firstFrameUrl);
        params.put("videoInfo", JSON.toJSONString(videoInfo));
        NetRequestUtils.netRequest(this, params, ApiConfig.ChangeApplyVideoUrL, false, new NetResultCallback()
        {
            @Override
            public void onSuccess(String data){
                // This is the last step of the upload chain. The screen closes only after the
                // server accepts both paths.
                ToastUtils.showShort("提交成功");
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMessage){
                // Closes the progress dialog that postFirstFileVideoToUPaiYun opened, so a
                // rejected submit does not leave it spinning.
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.iv_add_video:

                // The picker opens only after storage permission is granted. It allows one video
                // of 5 to 25 seconds, and its result comes back to onActivityResult under request
                // code 2.
                PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE").callback(new PermissionUtils.SimpleCallback()
                {
                    @Override
                    public void onGranted(){
                        // 单选视频，请求码 2
                        PictureSelector.create(CallVideoActivity.this).openGallery(PictureMimeType.ofVideo()).theme(R.style.picture_default_style).selectionMode(PictureConfig.SINGLE).videoMaxSecond(25).videoMinSecond(5).forResult(2);
                    }

                    @Override
                    public void onDenied(){
                        ToastUtils.showLong("APP需要访问相应的权限才能正常使用");
                    }
                }).request();
                break;
            case R.id.rl_video: // 点击播放视频
                if (!TextUtils.isEmpty(videoPath) || videoPath != null) {
                    Intent intent = new Intent(this, VideoPlayActivity.class);
                    // Passes whichever path videoPath holds at the moment, either remote or
                    // freshly picked.
                    intent.putExtra("video_path", videoPath);
                    startActivity(intent);
                }
                break;
            case R.id.tv_save_person_data:

                // Blocks the upload chain when no video has been chosen.
                if (videoPath.equals("")) {
                    ToastUtils.showLong("请先上传视频");
                    return;
                }
                postFirstFileVideoToUPaiYun(); // 第一帧图片上传到又拍云
                break;
            case R.id.iv_delete:

                // Clears the upload results and returns the UI to the add state, so a new clip can
                // be picked.
                mVideoUrl = "";
                firstFrameUrl = "";
                mTvsumit.setVisibility(View.GONE);
                mIvAddVideo.setVisibility(View.VISIBLE); // 添加视频
                mRlVideo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // A cancelled pick returns a code other than RESULT_OK and leaves the current
                // state as it is.
                if (resultCode == RESULT_OK) {
                    // 视频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 获取视频的第一帧图片
                    Bitmap bitmap = getLocalVideoBitmap(selectList.get(0).getPath());
                    // An unreadable clip stops here, before videoPath or the UI change, so the
                    // previous selection stays in place.
                    if (bitmap == null) {
                        ToastUtils.showLong("无法读取该视频，请重新选择");
                        break;
                    }
                    mRlVideo.setVisibility(View.VISIBLE); // 主界面播放视频
                    mIvAddVideo.setVisibility(View.GONE);
                    mTvsumit.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.VISIBLE);
                    videoPath = selectList.get(0).getPath();
                    // 保存视频的第一帧图片
                    saveBitmapFile(bitmap);
                    mIvFirstFrameUrl.setImageBitmap(bitmap);
                }
                break;
        }
    }

    /**
     * Returns null when setDataSource rejects the path with IllegalArgumentException. The
     * retriever is released in every case, and the empty IOException catch is there because
     * release declares that exception.
     */
    public static Bitmap getLocalVideoBitmap(String videoLocalPath){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoLocalPath);
            bitmap = retriever.getFrameAtTime();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (IOException e) { }
        }
        return bitmap;
    }

    public void saveBitmapFile(Bitmap bitmap){
        // A single directory, FirstFileVideo, at the root of external storage is created with
        // mkdir when it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/FirstFileVideo/");
        if (!file.exists()) {
            file.mkdir();
        }
        // Each call makes a new generated file name, so every pick writes a separate frame file.
        String uploadpath = FileUtil.getTenFileName() + ".png";
        mFirstFileVideo = new File(file, uploadpath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mFirstFileVideo));
            // The frame is compressed at quality 100 into the file, whatever its ".png" name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第一帧图片上传到又拍云
     */
    private void postFirstFileVideoToUPaiYun(){
        // This dialog stays open through both uploads and submit(). Only the failure branches
        // along the way, or submit's own failure, dismiss it.
        DialogMaker.showProgressDialog(this);
        // A new name is generated for the remote key, separate from the local file's name.
        final String uploadpath = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        // The signature request describes this exact upload: POST to "/mf-image", the target key
        // under the R.string.ta folder, and the file's MD5. The server replies with the policy,
        // operator, sign and dir used below.
        params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
        params.put("contentMd5", FileUtil.getFileMD5(mFirstFileVideo));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(mFirstFileVideo));
        NetRequestUtils.netRequest(this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback()
        {
            @Override
            public void onSuccess(String data){
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(data, UpaiyunInfo.class);
                // Form-uploads the frame file to UpYun with the policy and sign the server
                // returned. The result arrives in onComplete.
                UploadEngine.getInstance().formUpload(mFirstFileVideo, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener()
                {
                    @Override
                    public void onComplete(boolean isSuccess, String result){
                        if (isSuccess) {
                            // 第一帧图片保存地址
                            firstFrameUrl = "/" + upaiyunInfo.getDir() + "/" + uploadpath;
                            // Video upload starts only after the frame upload succeeds. This keeps
                            // firstFrameUrl set before submit() reads it.
                            postvideoToUPaiYun(videoPath); // 视频上传到又拍云
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong(getString(R.string.uploading_image_failed));
                            DialogMaker.dismissProgressDialog();
                        }
                    }
                }, new UpProgressListener()
                {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength){

                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMessage){
                ToastUtils.showLong(getString(R.string.uploading_image_failed));
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * 视频上传到又拍云
     */
    private void postvideoToUPaiYun(String videoPath){
        // Treats videoPath as a local file, which holds after a clip has been picked in this
        // session.
        final File file = new File(videoPath);
        final String uploadpath = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        // Same signing scheme as the frame, but with "/mf-av", fileType "video" and a "video"
        // subfolder in the save key.
        params.put("saveKey", "/" + getString(R.string.ta) + "/video/" + uploadpath);
        params.put("contentMd5", FileUtil.getFileMD5(file));
        NetRequestUtils.netRequest(this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback()
        {
            @Override
            public void onSuccess(String response){
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(response, UpaiyunInfo.class);
                UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener()
                {
                    @Override
                    public void onComplete(boolean isSuccess, String result){
                        if (isSuccess) {
                            // 视频保存的地址
                            mVideoUrl = "/" + upaiyunInfo.getDir() + "/" + uploadpath;
                            // Both remote paths are now set, so the server record can be updated.
                            submit(); // 视频 第一帧图片提交
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong("上传视频信息失败，请重新上传");
                            DialogMaker.dismissProgressDialog();
                        }
                    }
                }, new UpProgressListener()
                {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength){

                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMessage){
                // Any failure in the video step leaves the uploaded frame on UpYun and keeps the
                // screen open so the user can press submit again.
                ToastUtils.showLong("上传视频信息失败，请重新上传");
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
