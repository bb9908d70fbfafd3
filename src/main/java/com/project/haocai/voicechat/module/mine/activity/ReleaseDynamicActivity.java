/*
 * Lets the user write a post with a title and either up to four images or one video of 5 to 25
 * seconds, uploads the media to Upyun, then submits the post to the app server. Picking starts
 * from the grid adapter's add button and needs the storage permission; onActivityResult then fills
 * selectList, or stores videoPath and saves a first-frame file. Tapping publish checks the title
 * and media, then runs an asynchronous chain: for each file a signature is fetched from
 * GetUpYunSignUrl, the file is form-uploaded with it, and the resulting paths go to
 * GetActionSubmitUrL. A progress dialog stays up from the first request until the chain finishes
 * or a step fails.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sylavex.lib.util.L;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.adapter.GridImageAdapter;
import com.project.haocai.voicechat.module.discovery.helper.FullyGridLayoutManager;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ReleaseDynamicActivity extends BaseActivity implements View.OnClickListener {


    private EditText mEdContent;

    private RelativeLayout mRlVideo;
    private ImageView mIvFirstFrameUrl;
    private ImageView mIvPlay;


    private TextView mTvsavePersonData;


    private int themeId;
    private RecyclerView recyclerView;
    private GridImageAdapter adapter;
    /**
     * Shared by reference with the adapter in initView, so adding to this list and notifying the
     * adapter updates the grid.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Caps the image count; the picker is asked for only the free slots, e.g. with 1 image already
     * chosen it allows 4 - 1 = 3 more.
     */
    private int maxSelectNum = 4;
    private List<String> imgList = new ArrayList<>();
    /**
     * JPEG of the chosen video's first frame, written by saveBitmapFile and uploaded before the
     * video itself.
     */
    private File mFirstFileVideo;
    /**
     * Upyun path of the uploaded first frame, set just before the video upload starts and sent
     * with the video URL.
     */
    private String firstFrameUrl;
    /**
     * Number of finished image uploads in the current publish; the post is submitted when it
     * equals the image count.
     */
    private int count = 0;
    /**
     * Upyun paths of uploaded images, added in completion order, so the order can differ from the
     * selection order.
     */
    private List<String> mMinePotoList;
    private String mVideoUrl;
    /**
     * 0 until media is picked; afterwards holds PictureMimeType.pictureToVideo of the last picked
     * item. The code treats 1 as images and 2 as video.
     */
    private int mediaType = 0;
    /**
     * Local path of the chosen video; null until a video with a readable frame is picked.
     */
    private String videoPath;

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {

            // Storage permission is requested before every picker launch, and again on each tap of
            // the add button.
            PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // Once images have been picked the user can only add more images, so
                            // the photo/video choice dialog is skipped.
                            if(mediaType==1){
                                PictureSelector.create(ReleaseDynamicActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(maxSelectNum - selectList.size())
                                        .selectionMode(PictureConfig.MULTIPLE)//多选
                                        .forResult(1);
                            }else {
                                // No media picked yet: the user chooses between photos (request
                                // code 1) and a single video (request code 2).
                                CustomAlertDialog dialog = new CustomAlertDialog(ReleaseDynamicActivity.this);
                                dialog.setTitle("点击选择");
                                dialog.addItem("照片", new CustomAlertDialog.onSeparateItemClickListener() {
                                    @Override
                                    public void onClick() {
                                        PictureSelector.create(ReleaseDynamicActivity.this)
                                                .openGallery(PictureMimeType.ofImage())
                                                .maxSelectNum(maxSelectNum - selectList.size())
                                                .selectionMode(PictureConfig.MULTIPLE)//多选
                                                .forResult(1);
                                    }
                                });
                                dialog.addItem("视频", new CustomAlertDialog.onSeparateItemClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Exactly one video of 5 to 25 seconds; onActivityResult
                                        // reads only the first returned item.
                                        PictureSelector.create(ReleaseDynamicActivity.this)
                                                .openGallery(PictureMimeType.ofVideo())
                                                .maxSelectNum(1)
                                                .videoMaxSecond(25)
                                                .videoMinSecond(5)
                                                .selectionMode(PictureConfig.MULTIPLE)//多选
                                                .forResult(2);
                                    }
                                });
                                dialog.show();
                            }


                        }

                        @Override
                        public void onDenied() {

                            // On denial nothing opens; the user must tap the add button again to
                            // get a new request.
                            ToastUtils.showLong("APP需要访问相应的权限才能正常使用");
                        }
                    })
                    .request();


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose views initView looks up by id.
        setContentView(R.layout.activity_release_dynamic);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Theme used by the image preview opened from a grid item.
        themeId = R.style.picture_default_style;
        mEdContent = findViewById(R.id.et_content);
        mRlVideo = findViewById(R.id.rl_video);
        mIvFirstFrameUrl = findViewById(R.id.iv_firstFrameUrl);
        mIvPlay = findViewById(R.id.iv_play);


        mTvsavePersonData = findViewById(R.id.tv_save_person_data);
        mTvsavePersonData.setVisibility(View.VISIBLE);
        mTvsavePersonData.setText("发布");
        recyclerView = findViewById(R.id.recycler);
        // Three-column vertical grid for the image thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(ReleaseDynamicActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        // The adapter gets the same limit of 4 that the picker calls use.
        adapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Guards against taps while the list is empty.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Local variable that hides the mediaType field; it is computed only to decide
                    // whether to preview this item.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        // Only items of type 1 open the preview, which receives the whole list
                        // starting at the tapped position.
                        case 1:
                            // 预览图片
                            PictureSelector.create(ReleaseDynamicActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        initTitle("发布动态");
        mMinePotoList = new ArrayList<>();

    }

    @Override
    public void setListener() {

        mTvsavePersonData.setOnClickListener(this);
        // Tapping the first-frame thumbnail plays the picked video.
        mIvFirstFrameUrl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_firstFrameUrl:
                // Plays videoPath with the picker's external video player.
                PictureSelector.create(ReleaseDynamicActivity.this).externalPictureVideo(videoPath);
                break;
            case R.id.tv_save_person_data:


                // The keyboard is hidden only while the window has a decor view, since the token
                // comes from the tapped view's window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getWindow().peekDecorView() != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Only an exactly empty title is rejected; a title of spaces passes.
                if (mEdContent.getText().toString().equals("")) {
                    ToastUtils.showLong("标题为空,请填写标题内容");
                    return;
                }
                // Video mode needs a video path; in any other mode at least one picked image is
                // needed.
                if (mediaType==2) {
                    if(videoPath==null||videoPath.equals("")){
                        ToastUtils.showLong("请先上传照片或视频");
                        return;
                    }
                }else {
                    if(selectList.size()==0){
                        ToastUtils.showLong("请先上传照片或视频");
                        return;
                    }
                }

                // Both branches show a progress dialog and start asynchronous uploads; the post is
                // submitted only after every upload in the chain has succeeded.
                if(mediaType==1){
                    postImgToUPaiYun(selectList);
                }else {
                    postFirstFileVideoToUPaiYun();
                }

                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave every field unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1:
                    List<LocalMedia> imgSelectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : imgSelectList) {
                        // mediaType ends up as the type of the last item returned.
                        mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    }
                    // New images are appended to the earlier ones, so repeated picks add up to
                    // maxSelectNum.
                    selectList.addAll(imgSelectList);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // 视频选择结果回调
                    List<LocalMedia> videoSelectList = PictureSelector.obtainMultipleResult(data);
                    // The frame is read before any state changes, so an unreadable video leaves
                    // the earlier state and views as they were.
                    Bitmap localVideoBitmap = getLocalVideoBitmap(videoSelectList.get(0).getPath());
                    if (localVideoBitmap == null) {
                        ToastUtils.showLong("无法读取该视频，请重新选择");
                        break;
                    }
                    for (LocalMedia media : videoSelectList) {
                        mediaType = PictureMimeType.pictureToVideo(media.getPictureType());
                    }
                    mRlVideo.setVisibility(View.VISIBLE);
                    // The image grid is hidden and the video preview shown, so the screen displays
                    // only one kind of media.
                    recyclerView.setVisibility(View.GONE);
                    videoPath = videoSelectList.get(0).getPath();
                    // The frame must be on disk as a file, because postFirstFileVideoToUPaiYun
                    // uploads mFirstFileVideo.
                    saveBitmapFile(localVideoBitmap);
                    mIvFirstFrameUrl.setImageBitmap(localVideoBitmap);
                    break;
            }
        }
    }

    /**
     * Writes the bitmap into a FirstFileVideo folder at the root of external storage, under a name
     * from FileUtil.getTenFileName(), and stores the file in mFirstFileVideo. Encoding is JPEG at
     * quality 100. An IOException is only printed, so the file may be missing or partial
     * afterwards.
     */
    public void saveBitmapFile(Bitmap bitmap) {

        File file = new File(Environment.getExternalStorageDirectory(), "/FirstFileVideo/");
        if (!file.exists()) {
            // Only this one folder level is created, directly under the storage root.
            file.mkdir();
        }
        String uploadpath = FileUtil.getTenFileName() + ".png";
        mFirstFileVideo = new File(file, uploadpath);

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mFirstFileVideo));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a representative frame of the video at videoPath, or null if the path is rejected
     * with IllegalArgumentException or no frame can be extracted. The retriever is released in
     * every case.
     */
    public static Bitmap getLocalVideoBitmap(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);

            // 取得视频的一帧
            bitmap = retriever.getFrameAtTime();

        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // release() declares IOException on newer Android APIs; it is ignored because the
            // frame has already been taken.
            try { retriever.release(); } catch (IOException e) { }
        }

        return bitmap;
    }
    /**
     * Starts the video chain. It first fetches a signature for the first-frame image (uri
     * /mf-image, with the file's MD5), then form-uploads mFirstFileVideo with the returned policy,
     * operator and sign. On success it records firstFrameUrl and goes on to postvideoToUPaiYun.
     * Any failure shows a toast and closes the progress dialog.
     */
    private void postFirstFileVideoToUPaiYun() {
        DialogMaker.showProgressDialog(ReleaseDynamicActivity.this);
        final String uploadpath = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        // The signing request uses the R.string.ta folder, while the stored path below uses the
        // dir the server returns.
        params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
        params.put("contentMd5", FileUtil.getFileMD5(mFirstFileVideo));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(mFirstFileVideo));
        NetRequestUtils.netRequest(ReleaseDynamicActivity.this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String res) {
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(res, UpaiyunInfo.class);//又拍云
                UploadEngine.getInstance().formUpload(mFirstFileVideo, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {

                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // Stored as a path without a host, e.g. "/" + dir + "/" + name +
                            // ".png".
                            firstFrameUrl = "/" + upaiyunInfo.getDir() + "/" + uploadpath;
                            postvideoToUPaiYun(videoPath);
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong(getString(R.string.uploading_image_failed));
                            // The chain stops here, and the video is not uploaded.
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
            public void onFail(String errorCode, String msg) {
                ToastUtils.showLong(getString(R.string.uploading_image_failed));
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Second step of the video chain: signs with uri /mf-av and fileType video under a video
     * subfolder, uploads the file at path, stores mVideoUrl and calls postVideoUrlToMineServer. It
     * relies on the progress dialog opened by postFirstFileVideoToUPaiYun and closes it on
     * failure.
     */
    private void postvideoToUPaiYun(String path) {
        final File file = new File(path);
        final String uploadpath = FileUtil.getTenFileName() + ".mp4";
        Map<String, String> params = new ArrayMap<>();
        params.put("method", "POST");
        params.put("uri", "/mf-av");
        params.put("fileType", "video");
        params.put("saveKey", "/" + getString(R.string.ta) + "/video/" + uploadpath);
        // The MD5 of the whole video is computed at this point, before the signing request is
        // sent.
        params.put("contentMd5", FileUtil.getFileMD5(file));
        NetRequestUtils.netRequest(ReleaseDynamicActivity.this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String res) {
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(res, UpaiyunInfo.class);//又拍云
                UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {

                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // Both firstFrameUrl and mVideoUrl are set by the time the submit
                            // request is built.
                            mVideoUrl = "/" + upaiyunInfo.getDir() + "/" + uploadpath;
                            postVideoUrlToMineServer();
                        } else {
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong("上传视频信息失败，请重新上传");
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
            public void onFail(String errorCode, String msg) {
                ToastUtils.showLong("上传视频信息失败，请重新上传");
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Uploads each picked image in parallel. Every file gets its own signing request and form
     * upload, and each finished upload adds its path to mMinePotoList. When the number of
     * successes equals imgList.size(), the list is submitted with postPhotoUrlToMineServer. A
     * failure closes the dialog but does not cancel uploads still running.
     */
    private void postImgToUPaiYun(final List<LocalMedia> imgList) {
        DialogMaker.showProgressDialog(ReleaseDynamicActivity.this);
        // 重新发布时丢掉上次上传的计数和图片
        count = 0;
        mMinePotoList.clear();
        for (int i = 0; i < imgList.size(); i++) {
            // Items with an empty path are skipped, and no request is sent for them.
            if (!TextUtils.isEmpty(imgList.get(i).getPath())) {
                final File file = new File(imgList.get(i).getPath());
                // A new name is generated for each file, so parallel uploads use different save
                // keys.
                final String uploadpath = FileUtil.getTenFileName() + ".png";
                Map<String, String> params = new ArrayMap<>();
                params.put("method", "POST");
                params.put("uri", "/mf-image");
                params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
                params.put("contentMd5", FileUtil.getFileMD5(file));
                // Copied into a final local so the callback can log which image finished.
                final int finalI = i;
                NetRequestUtils.netRequest(ReleaseDynamicActivity.this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
                    @Override
                    public void onSuccess(String res) {
                        final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(res, UpaiyunInfo.class);//又拍云
                        UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {

                            @Override
                            public void onComplete(boolean isSuccess, String result) {

                                synchronized (this) {
                                    if (isSuccess) {
                                        count++;
                                        mMinePotoList.add("/" + upaiyunInfo.getDir() + "/" + uploadpath);
                                        L.v("动态图片", "上传第" + finalI + "张图片成功"+count);
                                        // E.g. with 3 images, the third success makes count 3,
                                        // which equals size 3, so the post is submitted once;
                                        // count is then reset for the next publish.
                                        if (count == imgList.size()) {
                                            count = 0;
                                            postPhotoUrlToMineServer(mMinePotoList);
                                        }
                                    } else {
                                        L.v("PersoninfoActivity", "上传图片结果" + result);
                                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                                        // Successful uploads of other images are kept in
                                        // mMinePotoList, but count cannot reach the total in this
                                        // run, so nothing is submitted.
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
                    public void onFail(String errorCode, String msg) {
                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        }

    }

    /**
     * Submits an image post: type "image", the title, and the uploaded paths as a JSON array, e.g.
     * ["/dir/a.png","/dir/b.png"]. On success it closes the dialog and finishes the activity.
     */
    private void postPhotoUrlToMineServer(List<String> mMinePotoList) {

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", "image");
        params.put("imageVideoJson", new JSONArray(mMinePotoList).toString());
        params.put("title", mEdContent.getText().toString());

        NetRequestUtils.netRequest(ReleaseDynamicActivity.this, params, ApiConfig.GetActionSubmitUrL, false, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showShort("提交成功");
                finish();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // On failure only the dialog is closed, and no message is shown; the uploaded
                // images are not reused, because the next publish resets and uploads again.
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Submits a video post. imageVideoJson is a single JSON object with url and firstFrameUrl,
     * unlike the array used for images, and the title comes from the edit text.
     */
    private void postVideoUrlToMineServer() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", "video");
        Map<String, String> videoInfo = new ArrayMap<String, String>();
        videoInfo.put("url", mVideoUrl);
        videoInfo.put("firstFrameUrl", firstFrameUrl);
        params.put("imageVideoJson", JSON.toJSONString(videoInfo));
        params.put("title", mEdContent.getText().toString());
        NetRequestUtils.netRequest(ReleaseDynamicActivity.this, params, ApiConfig.GetActionSubmitUrL, false, new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showShort("提交成功");
                finish();
            }

            @Override
            public void onFail(String errorCode, String msg) {
                // On failure only the dialog is closed; a new publish uploads the first frame and
                // the video again.
                DialogMaker.dismissProgressDialog();

            }
        });
    }

}
