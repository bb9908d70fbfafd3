/*
 * Lets the user edit a profile album of six photo slots, seeded from the comma-separated "photos"
 * preference, and submit it. initData fills slots from the saved URLs. Each add slot opens a
 * cropping single-image picker whose request code is the slot number, and onActivityResult
 * previews the pick and keeps one entry per slot in selectLists through mSlotMedia. Delete buttons
 * drop saved URLs from mPhotoList using the index snapshot in mPhoto. Submitting needs at least
 * three photos in total: each new pick is signed by the app server and uploaded to UpYun, then the
 * kept and uploaded paths are sent together as one JSON array and the screen closes.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.L;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.support.utils.ImageUploadUtils;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * One activity handles every click: the six add slots, the six delete buttons and the submit text
 * view all dispatch through onClick by view id.
 */
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvAdd;
    private ImageView mIvAdd2;
    private ImageView mIvAdd3;
    private ImageView mIvAdd4;
    private ImageView mIvAdd5;
    private ImageView mIvAdd6;
    private LinearLayout mLlDelete;
    private LinearLayout mLlDelete2;
    private LinearLayout mLlDelete3;
    private LinearLayout mLlDelete4;
    private LinearLayout mLlDelete5;
    private LinearLayout mLlDelete6;
    /**
     * Raw preference string read once in initData; it is checked again after a successful submit
     * to tell a first-time album from an edit.
     */
    private String photos;
    /**
     * New picks not yet uploaded, in pick order, with at most one entry per slot; they are
     * uploaded on submit.
     */
    private List<LocalMedia> selectLists = new ArrayList<>();
    /**
     * Snapshot of the saved URLs in slot order, never changed after initData, so delete button n
     * can still find slot n's URL after mPhotoList has shrunk.
     */
    private List<String> mPhoto = new ArrayList<>();
    /**
     * Counts finished uploads in the current submit; postAlbumToUPaiYun compares it with the
     * number of picks to know when every upload is done.
     */
    private int count = 0;
    /**
     * Saved URLs the user still keeps; deletes remove from it, and it forms the start of the list
     * sent to the server.
     */
    private List<String> mPhotoList;
    private TextView mTvsavePersonData;
    /**
     * Index 0 is never used; indexes 1 to 6 match the picker request codes and the slot numbers.
     */
    private LocalMedia[] mSlotMedia = new LocalMedia[7];//每格新选的图片，重选同一格时替换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_albuml);
    }

    /**
     * Binds the six image slots, their six delete overlays and the title-bar submit text view used
     * by initData, setListener and onClick.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        mIvAdd = findViewById(R.id.iv_add);
        mIvAdd2 = findViewById(R.id.iv_add2);
        mIvAdd3 = findViewById(R.id.iv_add3);
        mIvAdd4 = findViewById(R.id.iv_add4);
        mIvAdd5 = findViewById(R.id.iv_add5);
        mIvAdd6 = findViewById(R.id.iv_add6);
        mLlDelete = findViewById(R.id.iv_delete);
        mLlDelete2 = findViewById(R.id.iv_delete2);
        mLlDelete3 = findViewById(R.id.iv_delete3);
        mLlDelete4 = findViewById(R.id.iv_delete4);
        mLlDelete5 = findViewById(R.id.iv_delete5);
        mLlDelete6 = findViewById(R.id.iv_delete6);
        mTvsavePersonData = findViewById(R.id.tv_save_person_data);
    }

    /**
     * Shows the submit button, then fills slots from the saved URLs: each filled slot shows its
     * delete overlay and stops taking clicks, so a saved photo must be deleted before that slot
     * can pick again.
     */
    @Override
    public void initData() {
        initTitle("相册");
        mTvsavePersonData.setVisibility(View.VISIBLE);
        mTvsavePersonData.setText("提交");
        photos = SPStaticUtils.getString("photos");
        // An empty string means no saved album, so every slot keeps its add placeholder.
        if (photos.equals("")) {
            mPhotoList = new ArrayList<>();
        } else {
            // For example "/a.png,/b.png" gives ["/a.png", "/b.png"]; Arrays.asList gives a
            // fixed-size list, so it is copied into an ArrayList that delete can shrink.
            List<String> list = Arrays.asList(photos.split(","));
            mPhotoList = new ArrayList<>(list);
            mPhoto.addAll(mPhotoList);
            if (mPhotoList == null) {
                mPhotoList = new ArrayList<>();
            } else {
                // Only indexes 0 to 5 have a slot; a seventh or later URL is not shown but stays
                // in mPhotoList and is still submitted.
                for (int j = 0; j < mPhotoList.size(); j++) {
                    if (j == 0) {
                        ImageloaderUtil.load(mIvAdd, mPhotoList.get(0));
                        mLlDelete.setVisibility(View.VISIBLE);
                        mIvAdd.setClickable(false);
                    } else if (j == 1) {
                        ImageloaderUtil.load(mIvAdd2, mPhotoList.get(1));
                        mLlDelete2.setVisibility(View.VISIBLE);
                        mIvAdd2.setClickable(false);
                    } else if (j == 2) {
                        ImageloaderUtil.load(mIvAdd3, mPhotoList.get(2));
                        mLlDelete3.setVisibility(View.VISIBLE);
                        mIvAdd3.setClickable(false);
                    } else if (j == 3) {
                        ImageloaderUtil.load(mIvAdd4, mPhotoList.get(3));
                        mLlDelete4.setVisibility(View.VISIBLE);
                        mIvAdd4.setClickable(false);
                    } else if (j == 4) {
                        ImageloaderUtil.load(mIvAdd5, mPhotoList.get(4));
                        mLlDelete5.setVisibility(View.VISIBLE);
                        mIvAdd5.setClickable(false);
                    } else if (j == 5) {
                        ImageloaderUtil.load(mIvAdd6, mPhotoList.get(5));
                        mLlDelete6.setVisibility(View.VISIBLE);
                        mIvAdd6.setClickable(false);
                    }
                }
            }
        }
    }

    /**
     * Delete overlays get listeners here, but they can only be tapped while initData has made them
     * visible.
     */
    @Override
    public void setListener() {
        mIvAdd.setOnClickListener(this);
        mIvAdd2.setOnClickListener(this);
        mIvAdd3.setOnClickListener(this);
        mIvAdd4.setOnClickListener(this);
        mIvAdd5.setOnClickListener(this);
        mIvAdd6.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
        mLlDelete2.setOnClickListener(this);
        mLlDelete3.setOnClickListener(this);
        mLlDelete4.setOnClickListener(this);
        mLlDelete5.setOnClickListener(this);
        mLlDelete6.setOnClickListener(this);
        mTvsavePersonData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Single-image gallery with free-style cropping that starts at 3:4; compression is
            // off, so the cropped or original file is what gets uploaded.
            case R.id.iv_add:
                PictureSelector
                        .create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .enableCrop(true)
                        .compress(false)
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(3, 4)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(1);//结果回调onActivityResult code
                break;
            // The slots differ only in request code, 1 to 6, which onActivityResult uses to choose
            // the preview view and the mSlotMedia index.
            case R.id.iv_add2:
                PictureSelector
                        .create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .enableCrop(true)
                        .compress(false)
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(3, 4)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(2);//结果回调onActivityResult code
                break;
            case R.id.iv_add3:
                PictureSelector
                        .create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .enableCrop(true)
                        .compress(false)
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(3, 4)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(3);//结果回调onActivityResult code
                break;
            case R.id.iv_add4:
                PictureSelector
                        .create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .enableCrop(true)
                        .compress(false)
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(3, 4)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(4);//结果回调onActivityResult code
                break;
            case R.id.iv_add5:
                PictureSelector
                        .create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .enableCrop(true)
                        .compress(false)
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(3, 4)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(5);//结果回调onActivityResult code
                break;
            case R.id.iv_add6:
                PictureSelector
                        .create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .enableCrop(true)
                        .compress(false)
                        .freeStyleCropEnabled(true)
                        .withAspectRatio(3, 4)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(6);//结果回调onActivityResult code
                break;
            // Puts back the add placeholder and makes the slot clickable again; the URL is removed
            // by value from mPhotoList, found by this slot's index in mPhoto.
            case R.id.iv_delete:
                mIvAdd.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                // Delete is only visible for slots that initData filled, so mPhoto has an entry at
                // this index whenever this runs.
                mPhotoList.remove(mPhoto.get(0));
                mLlDelete.setVisibility(View.GONE);
                mIvAdd.setClickable(true);
                break;
            case R.id.iv_delete2:
                mIvAdd2.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                mPhotoList.remove(mPhoto.get(1));
                mLlDelete2.setVisibility(View.GONE);
                mIvAdd2.setClickable(true);
                break;
            case R.id.iv_delete3:
                mIvAdd3.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                mPhotoList.remove(mPhoto.get(2));
                mLlDelete3.setVisibility(View.GONE);
                mIvAdd3.setClickable(true);
                break;
            case R.id.iv_delete4:
                mIvAdd4.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                mPhotoList.remove(mPhoto.get(3));
                mLlDelete4.setVisibility(View.GONE);
                mIvAdd4.setClickable(true);
                break;
            case R.id.iv_delete5:
                mIvAdd5.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                mPhotoList.remove(mPhoto.get(4));
                mLlDelete5.setVisibility(View.GONE);
                mIvAdd5.setClickable(true);
                break;
            case R.id.iv_delete6:
                mIvAdd6.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                mPhotoList.remove(mPhoto.get(5));
                mLlDelete6.setVisibility(View.GONE);
                mIvAdd6.setClickable(true);
                break;
            // The minimum of three counts kept saved photos plus new picks, for example two kept
            // and one new gives 3 and passes, while two kept and none new is refused.
            case R.id.tv_save_person_data:
                if (mPhotoList.size() == 0) {
                    if (selectLists.size() >= 3) {//无旧图情况下
                        postAlbumToUPaiYun(selectLists);
                    } else {
                        ToastUtils.showLong("照片少于3张，最少需上传3张");
                    }
                } else {
                    if (mPhotoList.size() + selectLists.size() >= 3) {//判断新图旧图总数是否大于等于3，有旧图情况
                        // With nothing new to upload, the kept URLs go straight to the server and
                        // no upload dialog is shown.
                        if (selectLists.size() == 0) {//无新上传的图片
                            postPhotoUrlToMineServer(mPhotoList);
                        } else {//有新上传的图片
                            postAlbumToUPaiYun(selectLists);
                        }
                    } else {
                        ToastUtils.showLong("照片少于3张，最少需上传3张");
                    }
                }
                break;
        }
    }

    /**
     * Starts one signature request and one upload per pick, all at once; each success appends to
     * the shared photoList, and only when the success count equals the number of picks is the
     * merged list posted.
     */
    private void postAlbumToUPaiYun(List<LocalMedia> listpath) {
        DialogMaker.showProgressDialog(this);
        // 每次提交从保留的旧图开始，上次失败时已上传的图片不再计入
        count = 0;
        // Works on a copy so a failed or partial upload never changes mPhotoList; for example two
        // kept URLs [a, b] plus two picks become [a, b, x, y], with x and y in completion order
        // rather than pick order.
        final List<String> photoList = new ArrayList<>(mPhotoList);
        for (int i = 0; i < listpath.size(); i++) {
            if (!TextUtils.isEmpty(listpath.get(i).getPath())) {
                // Uses the cropped file when the picker produced one, the same choice
                // onActivityResult made for the preview.
                final File file = new File(listpath.get(i).isCut() ? listpath.get(i).getCutPath() : listpath.get(i).getPath());
                // The saved name is built on the device and reused after upload to form the stored
                // path, so the key sent for signing and the path sent to the server match.
                final String uploadpath = FileUtil.getTenFileName() + ".png";
                Map<String, String> map = new ArrayMap<>();
                map.put("method", "POST");
                map.put("uri", "/mf-image");
                map.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
                // The file's MD5 is part of the data sent for signing, so the signature is tied to
                // this exact file content.
                map.put("contentMd5", FileUtil.getFileMD5(file));
                L.v("PhotoAlbumActivity", "上传图片的MD5值" + FileUtil.getFileMD5(file));
                final int finalI = i;
                // The app server turns the upload parameters into the policy, operator and
                // signature that UploadEngine needs for a form upload.
                NetRequestUtils.netRequest(this, map, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                        // The stored path is rebuilt from the dir returned with the signature plus
                        // the local file name, not read from the upload result.
                        UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                synchronized (this) {
                                    if (isSuccess) {
                                        count++;
                                        photoList.add("/" + upaiyunInfo.getDir() + "/" + uploadpath);
                                        L.v("PhotoAlbumActivity", "上传第" + finalI + "张图片成功" + count);
                                        // Each completion only appends; the last one to bring
                                        // count up to the pick count posts the whole list once and
                                        // resets count for the next submit.
                                        if (count == listpath.size()) {
                                            count = 0;
                                            postPhotoUrlToMineServer(photoList);
                                        }
                                    } else {
                                        L.v("PhotoAlbumActivity", "上传图片结果" + result);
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
                    public void onFail(String retCode, String resultMsg) {
                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * Sends the full album, kept plus uploaded paths, as one JSON array string under "photos", for
     * example ["/a.png","/b.png"].
     */
    private void postPhotoUrlToMineServer(List<String> listpath) {
        JSONArray jsonArray = new JSONArray(listpath);
        Map<String, String> map = new ArrayMap<>();
        map.put("photos", jsonArray.toString());
        NetRequestUtils.netRequest(PhotoAlbumActivity.this, map, ApiConfig.GetUserSubmitPhotosUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showLong("提交成功");
                // The state is only set when the screen opened with no saved album, so it marks a
                // first-time submission, not an edit.
                if (photos.equals("")) {
                    UserInfoManager.setHostCertificationState("3");
                }
                PhotoAlbumActivity.this.finish();

            }

            @Override
            public void onFail(String retCode, String resultMsg) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Size before this result, so the end of the method can tell whether a pick was actually
        // added.
        int oldSize = selectLists.size();
        if (requestCode == 1) {
            // Below Lollipop a pick is never accepted; a toast is shown and selectLists does not
            // grow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectListc = PictureSelector.obtainMultipleResult(data);
                // An empty result adds nothing, which leaves the slot's preview and mSlotMedia
                // unchanged.
                if (selectListc.size() != 0) {
                    // The preview is decoded from the cropped file when there is one, otherwise
                    // from the original file.
                    if (selectListc.get(0).isCut()) {//有裁剪时显示裁剪后的图片
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getCutPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd.setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd.setImageBitmap(bitmap);
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectListc = PictureSelector.obtainMultipleResult(data);
                if (selectListc.size() != 0) {
                    if (selectListc.get(0).isCut()) {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getCutPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd2.setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd2.setImageBitmap(bitmap);
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectListc = PictureSelector.obtainMultipleResult(data);
                if (selectListc.size() != 0) {
                    if (selectListc.get(0).isCut()) {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getCutPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd3.setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd3.setImageBitmap(bitmap);
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectListc = PictureSelector.obtainMultipleResult(data);
                if (selectListc.size() != 0) {
                    if (selectListc.get(0).isCut()) {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getCutPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd4.setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd4.setImageBitmap(bitmap);
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectListc = PictureSelector.obtainMultipleResult(data);
                if (selectListc.size() != 0) {
                    if (selectListc.get(0).isCut()) {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getCutPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd5.setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd5.setImageBitmap(bitmap);
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 6) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectListc = PictureSelector.obtainMultipleResult(data);
                if (selectListc.size() != 0) {
                    if (selectListc.get(0).isCut()) {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getCutPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd6.setImageBitmap(bitmap);
                    } else {
                        Bitmap bitmap = ImageUploadUtils.getSmallBitmap(selectListc.get(0).getPath());
                        selectLists.add(selectListc.get(0));
                        mIvAdd6.setImageBitmap(bitmap);
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
        // Runs only when a request code from 1 to 6 added a pick, so other request codes never
        // index the 7-entry mSlotMedia array.
        if (selectLists.size() > oldSize) {
            // Picking twice in slot 2, A then B, gives [A] then [A, B]; removing A leaves [B]. On
            // a slot's first pick the entry is null and nothing is removed.
            selectLists.remove(mSlotMedia[requestCode]);
            // The newly added pick is always last in selectLists, and it becomes this slot's
            // current media.
            mSlotMedia[requestCode] = selectLists.get(selectLists.size() - 1);
        }
    }
}
