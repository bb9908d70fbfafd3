/*
 * Lets the user edit a set of at most three photos. It loads the photos already saved on the
 * server into three fixed slots, lets the user delete any of those and pick new local images into
 * a grid, then sends the resulting list back. initData fetches the saved list into
 * mEditorPhotoBean, and the add-picture listener opens the picker limited by how many slots
 * remain. onActivityResult appends the picks to selectList, which the grid adapter shares. On
 * submit, a pending pick is first form-uploaded to UpYun with a signature from the server, and the
 * combined list is sent only when every pick has succeeded.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.project.haocai.voicechat.module.discovery.adapter.GridImageAdapter;
import com.project.haocai.voicechat.module.discovery.helper.FullyGridLayoutManager;
import com.project.haocai.voicechat.module.mine.bean.EditorPhotoBean;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditorPhotoActivity extends BaseActivity implements View.OnClickListener {

    private GridImageAdapter adapter;
    private LinearLayout mLlPhoto;
    /**
     * Three fixed slots for saved photos, each an image view with a delete button; after loading,
     * slot i shows entry i of mEditorPhotoBean.
     */
    private ImageView mIvAdd, mIvAdd2, mIvAdd3;
    private LinearLayout mLlDelete, mLlDelete2, mLlDelete3;
    /**
     * Picture-selector style used when previewing a tapped grid item.
     */
    private int themeId;
    private RecyclerView recyclerView;
    /**
     * Newly picked local images not yet uploaded; the same list object is handed to the adapter,
     * so adding to it and notifying refreshes the grid.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private TextView mTvsumit;
    /**
     * Counts successful uploads in the current submission; it is compared with the number of
     * picked files to decide when to submit.
     */
    private int count = 0;
    private TextView mTvAudit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_photo);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLlPhoto = findViewById(R.id.ll_photo);
        mIvAdd = findViewById(R.id.iv_add);
        mIvAdd2 = findViewById(R.id.iv_add2);
        mIvAdd3 = findViewById(R.id.iv_add3);
        mLlDelete = findViewById(R.id.iv_delete);
        mLlDelete2 = findViewById(R.id.iv_delete2);
        mLlDelete3 = findViewById(R.id.iv_delete3);
        themeId = R.style.picture_default_style;
        recyclerView = findViewById(R.id.rv_photo_recycler);
        mTvsumit = findViewById(R.id.tv_save_person_data);
        mTvAudit = findViewById(R.id.tv_audit);
        // The shared title-bar button is reused here as the submit action.
        mTvsumit.setVisibility(View.VISIBLE);
        mTvsumit.setText("提交");
        // Three columns, matching the three-photo limit.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(EditorPhotoActivity.this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(EditorPhotoActivity.this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(3);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards the lookup by position in the shared list; only media type 1 is
                // previewed, and any other type does nothing.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(EditorPhotoActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
    }


    @Override
    public void initData() {
        initTitle("编辑照片");
        getSwitchData();
    }

    private void getSwitchData() {
        // Asks for the saved data of type image.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "image");
        NetRequestUtils.netRequest(EditorPhotoActivity.this, params, ApiConfig.GetSelfEditedDataUrL,
                true, new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        List<EditorPhotoBean> beans = DataAnalysisUtil.jsonToArrayList(result, EditorPhotoBean.class);
                        // Nothing saved yet: the saved-photo row and the audit notice are hidden,
                        // leaving only the grid for new picks.
                        if (beans == null || beans.size() == 0) {
                            mTvAudit.setVisibility(View.GONE);
                            mLlPhoto.setVisibility(View.GONE);
                        } else {
                            // Only the first three entries get a slot; any beyond that stay in the
                            // list and are resubmitted, but cannot be seen or deleted.
                            mEditorPhotoBean.addAll(beans);
                            for (int i = 0; i < mEditorPhotoBean.size(); i++) {
                                if (i == 0) {
                                    mIvAdd.setVisibility(View.VISIBLE);
                                    ImageloaderUtil.load(mIvAdd, mEditorPhotoBean.get(0).getUrl());
                                    mLlDelete.setVisibility(View.VISIBLE);
                                    // Each delete button carries its bean as tag, so onClick can
                                    // remove exactly that entry from mEditorPhotoBean.
                                    mLlDelete.setTag(mEditorPhotoBean.get(0));
                                } else if (i == 1) {
                                    mIvAdd2.setVisibility(View.VISIBLE);
                                    ImageloaderUtil.load(mIvAdd2, mEditorPhotoBean.get(1).getUrl());
                                    mLlDelete2.setVisibility(View.VISIBLE);
                                    mLlDelete2.setTag(mEditorPhotoBean.get(1));
                                } else if (i == 2) {
                                    mIvAdd3.setVisibility(View.VISIBLE);
                                    ImageloaderUtil.load(mIvAdd3, mEditorPhotoBean.get(2).getUrl());
                                    mLlDelete3.setVisibility(View.VISIBLE);
                                    mLlDelete3.setTag(mEditorPhotoBean.get(2));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String status, String error) {
                        //没取到已保存的照片，不能提交覆盖
                        finish();
                    }
                });
    }

    /**
     * Photos already saved on the server; delete buttons shrink it locally, and it forms the start
     * of any submitted list, so nothing is sent about deletions until submit.
     */
    private List<EditorPhotoBean> mEditorPhotoBean = new ArrayList<>();

    /**
     * 提交编辑数据
     * key=type,value=image;content,[{},{},{},{},{}]
     */
    private void submit(List<EditorPhotoBean> imgs) {
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "image");
        // The whole list is serialized as one JSON array in the content field, e.g. two saved
        // photos plus one upload give a three-element array.
        params.put("content", JSON.toJSONString(imgs));
        NetRequestUtils.netRequest(this, params, ApiConfig.MessageHelperSubmitUrL, true,
                new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.showShort("提交成功");
                        finish();
                    }

                    // Failure does nothing, so the screen stays open and the user can press submit
                    // again.
                    @Override
                    public void onFail(String status, String error) {
                    }

                });
    }

    @Override
    public void setListener() {
        mTvsumit.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        mIvAdd2.setOnClickListener(this);
        mIvAdd3.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
        mLlDelete2.setOnClickListener(this);
        mLlDelete3.setOnClickListener(this);
    }

    /**
     * 选择图片后的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the picker request launched by onAddPicClick are handled; a cancelled
        // pick leaves the lists as they were.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectListS = PictureSelector.obtainMultipleResult(data);
            // Picks are appended, so repeated visits to the picker accumulate; the max count
            // passed to the picker keeps each visit within the slots still free.
            selectList.addAll(selectListS);
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // With no saved photos the limit is three minus the pending picks.
            if (mEditorPhotoBean.size() == 0) {
                PictureSelector.create(EditorPhotoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3 - selectList.size())// 最大图片选择数量 int（去掉已选未提交的）
                        .selectionMode(PictureConfig.MULTIPLE) // 多选
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else if (mEditorPhotoBean.size() + selectList.size() == 3) {
                // Saved plus pending photos fill all three slots, so the picker is not opened.
                ToastUtils.showShort("最多只可编辑3张，现已有3张，请先删除已提交照片");
            } else {
                // Example: one saved and one pending photo allow one more pick (3 - 1 - 1).
                PictureSelector.create(EditorPhotoActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3 - mEditorPhotoBean.size() - selectList.size())// 最大图片选择数量 int（去掉已选未提交的）
                        .selectionMode(PictureConfig.MULTIPLE) // 多选
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_person_data:
                // Both outer branches behave the same. With no pending picks, the current saved
                // list, possibly emptied by deletions, is submitted directly; otherwise the picks
                // are uploaded first and submit is called from the upload callback.
                if (mEditorPhotoBean.size() == 0) {
                    if (selectList.size() == 0) {
                        submit(mEditorPhotoBean);
                    } else {
                        postAlbumToUPaiYun(selectList);
                    }
                } else {
                    if (selectList.size() == 0) {
                        submit(mEditorPhotoBean);
                    } else {
                        postAlbumToUPaiYun(selectList);
                    }
                }
                break;
            case R.id.iv_delete:
                // remove(Object) takes out the tagged bean; the image view keeps its space with
                // INVISIBLE while the delete button is removed with GONE.
                mEditorPhotoBean.remove(v.getTag());
                mLlDelete.setVisibility(View.GONE);
                mIvAdd.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete2:
                mEditorPhotoBean.remove(v.getTag());
                mLlDelete2.setVisibility(View.GONE);
                mIvAdd2.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete3:
                mEditorPhotoBean.remove(v.getTag());
                mIvAdd3.setVisibility(View.INVISIBLE);
                mLlDelete3.setVisibility(View.GONE);
                break;
        }
    }

    private void postAlbumToUPaiYun(List<LocalMedia> listpath) {
        DialogMaker.showProgressDialog(EditorPhotoActivity.this);
        //每次提交重新计数，上传好的照片先放在这次的列表里，失败重试时不会重复
        count = 0;
        // Starts from a copy of the saved photos, so uploaded entries are appended after them
        // without touching mEditorPhotoBean.
        final List<EditorPhotoBean> imgs = new ArrayList<>(mEditorPhotoBean);
        for (int i = 0; i < listpath.size(); i++) {
            // Entries without a local path are not uploaded.
            if (TextUtils.isEmpty(listpath.get(i).getPath())) {
                continue;
            }
            final LocalMedia mLocalMedia = listpath.get(i);
            final int finalI = i;
            final File file = new File(listpath.get(i).getPath());
            // Remote file name from FileUtil.getTenFileName() with a .png suffix; it is reused for
            // the save key, the bean's url and its text.
            final String uploadpath = FileUtil.getTenFileName() + ".png";
            Map<String, String> params = new ArrayMap<>();
            params.put("method", "POST");
            params.put("uri", "/mf-image");
            params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
            // The file's MD5 goes into the signature request; it is computed again for the log
            // line and for the bean.
            params.put("contentMd5", FileUtil.getFileMD5(file));
            L.v("PhotoAlbumActivity", "上传图片的MD5值" + FileUtil.getFileMD5(file));
            NetRequestUtils.netRequest(EditorPhotoActivity.this, params, ApiConfig.GetUpYunSignUrl,
                    false, new NetResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                            // The server reply carries the policy, operator and sign that
                            // UploadEngine needs for a form upload, plus the directory used to
                            // build the stored url.
                            UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(),
                                    upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                                        @Override
                                        public void onComplete(boolean isSuccess, String result) {
                                            synchronized (this) {
                                                if (isSuccess) {
                                                    // count only rises on success, so a single failed
                                                    // file means this round never reaches the submit
                                                    // call; pressing submit again restarts with count at
                                                    // zero and a fresh copy.
                                                    count++;
                                                    EditorPhotoBean photo = new EditorPhotoBean();
                                                    // The stored url is the relative path /dir/name
                                                    // built from the signature reply.
                                                    photo.setUrl("/" + upaiyunInfo.getDir() + "/" + uploadpath);
                                                    photo.setText(uploadpath);
                                                    photo.setSize((int) file.length());
                                                    photo.setMd5(FileUtil.getFileMD5(file));
                                                    photo.setExt("jpg");
                                                    photo.setWidth(mLocalMedia.getWidth());
                                                    photo.setHeight(mLocalMedia.getHeight());
                                                    imgs.add(photo);
                                                    L.v("PhotoAlbumActivity", "上传第" + finalI + "张图片成功" + count);
                                                    // Example: two picked files give submit(imgs) after
                                                    // the second success, with imgs holding the saved
                                                    // photos plus both uploads in completion order.
                                                    if (count == listpath.size()) {
                                                        count = 0;
                                                        //提交所有照片路径和对应属性
                                                        submit(imgs);
                                                    }
                                                } else {
                                                    // A failed upload shows a toast and closes the
                                                    // progress dialog; other uploads in the same round
                                                    // keep running.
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
                        public void onFail(String status, String error) {
                            // Failing to get a signature ends like a failed upload: that file is
                            // not uploaded and no submit happens this round.
                            ToastUtils.showLong(getString(R.string.uploading_image_failed));
                            DialogMaker.dismissProgressDialog();
                        }
                    });
        }
    }

}
