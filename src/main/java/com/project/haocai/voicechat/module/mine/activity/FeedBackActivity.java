/*
 * Collects a contact, a suggestion and up to six images, and submits them as a complaint with taId
 * 0. Picked images live in selectList, which the grid adapter shows and the picker result
 * replaces. On submit, once both text fields pass, a submit with no images goes straight to send.
 * Otherwise postImgToUPaiYun gets an upload signature for each image, uploads it to UpYun and
 * gathers the stored paths. When the success count reaches the list size, postPhotoUrlToMineServer
 * sends the paths with the text. A progress dialog covers the upload path and is dismissed on a
 * failure or the final result.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.adapter.GridImageAdapter;
import com.project.haocai.voicechat.module.discovery.helper.FullyGridLayoutManager;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 功能：意见反馈页面
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvsumit;
    private EditText mEdContent;
    private EditText mEdNickName;
    /**
     * Picker style, reused when previewing a tapped image.
     */
    private int themeId;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the picker. onActivityResult swaps in a new list object, so the
     * adapter must be given it again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Server paths of uploaded images, added in upload completion order rather than selection
     * order.
     */
    private List<String> mMinePotoList;
    /**
     * Number of uploads finished in the current submission. It is compared with the image count to
     * tell when all are done.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        themeId = R.style.picture_default_style;
        recyclerView = findViewById(R.id.rv_feedback_recycler);
        mTvsumit = findViewById(R.id.tv_save_person_data);
        mEdContent = findViewById(R.id.ed_content);
        mEdNickName = findViewById(R.id.et_nick_name);
        mTvsumit.setVisibility(View.VISIBLE);
        mTvsumit.setText("提交");
        // Three columns. The adapter and the picker both cap the selection at 6.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(FeedBackActivity.this,3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this,onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(6);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // pictureToVideo returns 1 for images, so only images open in preview; other media
                // types do nothing on tap.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(FeedBackActivity.this).themeStyle(themeId).openExternalPreview(position, selectList);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // 图片选择结果回调
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // The picker returns the full selection, which replaces the old list rather
                    // than adding to it.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private GridImageAdapter adapter;
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
                PictureSelector.create(FeedBackActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(6)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Override
    public void initData() {
        initTitle("意见反馈");
        mMinePotoList = new ArrayList<>();
    }

    @Override
    public void setListener() {
        mTvsumit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_person_data:
                // mEdNickName holds the contact entry, and its text is sent as phone. The fields
                // are checked in this order, so the contact is reported first when both are empty.
                if (TextUtils.isEmpty(mEdNickName.getText().toString())) {
                    ToastUtils.showLong("联系方式不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mEdContent.getText().toString())) {
                    ToastUtils.showLong("建议不能为空");
                    return;
                }
                if (selectList.size()==0){
                    send();
                }else {
                    postImgToUPaiYun(selectList);
                }
                break;
        }
    }

     private void send(){
                Map<String, String> map = new ArrayMap<>();
                map.put("phone", mEdNickName.getText().toString());
                map.put("content", mEdContent.getText().toString());
                map.put("taId", "0");
                // Text-only submission, with no pics field and no progress dialog. The page closes
                // on success and stays open on failure.
                NetRequestUtils.netRequest(FeedBackActivity.this, map, ApiConfig.ComplainUrL, new NetResultCallback() {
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


    private void postImgToUPaiYun(List<LocalMedia > path) {
        DialogMaker.showProgressDialog(FeedBackActivity.this);
        // 重新提交时丢掉上次上传的计数和图片
        count = 0;
        mMinePotoList.clear();
        for (int i = 0; i < path.size(); i++) {
            // Entries with an empty path are skipped without a request.
            if (!TextUtils.isEmpty(path.get(i).getPath())) {
                File file = new File(path.get(i).getPath());
                // Each file gets a new name ending in .png whatever its real format. The same name
                // goes into saveKey and into the stored path, so the two match.
                final String uploadpath = FileUtil.getTenFileName() + ".png";
                Map<String, String> map = new ArrayMap<>();
                map.put("method", "POST");
                map.put("uri", "/mf-image");
                map.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath);
                map.put("contentMd5", FileUtil.getFileMD5(file));
                final int index = i;
                // Signature requests run side by side, so uploads can finish in any order.
                NetRequestUtils.netRequest(this, map, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);
                        UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                synchronized (this) {
                                    if (isSuccess) {
                                        count++;
                                        mMinePotoList.add("/" + upaiyunInfo.getDir() + "/" + uploadpath);
                                        L.v("动态图片", "上传第" + index + "张图片成功" + count);
                                        // Example: with three images, count reaches 3 on the last
                                        // success, is reset to 0, and the list of three paths is
                                        // posted.
                                        if (count == path.size()) {
                                            count = 0;
                                            postPhotoUrlToMineServer(mMinePotoList);
                                        }
                                    } else {
                                        // A failed upload shows a toast and dismisses the dialog.
                                        // The other uploads keep running and count is left as it
                                        // is.
                                        L.v("PersoninfoActivity", "上传图片结果" + result);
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
                    public void onFail(String code, String msg) {
                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        }
    }

    private void postPhotoUrlToMineServer(List<String> mMinePotoList) {

            Map<String, String> map = new ArrayMap<>();
            map.put("phone", mEdNickName.getText().toString());
            map.put("content", mEdContent.getText().toString());
            map.put("taId", "0");
            // The paths are sent as one JSON array string, for example
            // ["/dir/a.png","/dir/b.png"].
            map.put("pics", new JSONArray(mMinePotoList).toString());
            NetRequestUtils.netRequest(FeedBackActivity.this, map, ApiConfig.ComplainUrL, new NetResultCallback() {
                @Override
                public void onSuccess(String result) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showShort("提交成功");
                    finish();
                }

                @Override
                public void onFail(String code, String msg) {
                    // The dialog also closes on failure, leaving the page open for another submit,
                    // which postImgToUPaiYun restarts with count at zero and an empty path list.
                    DialogMaker.dismissProgressDialog();

                }
            });

    }

}
