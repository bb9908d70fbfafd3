/*
 * Lets the user edit a profile album of up to three photos shown in three image slots. On start it
 * fetches the photos already saved for type "image", fills the slots from the left and lowers max,
 * the number of new pictures still allowed. Gallery results for each slot land in selectList1–3.
 * Delete buttons clear a slot, and for slots 1 and 2 also the slots after it. Submitting either
 * sends the kept saved paths directly, or first uploads each new picture to UpYun with a
 * server-issued signature and then sends the kept paths plus the new storage keys as one JSON
 * array.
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
import com.project.haocai.voicechat.module.mine.bean.EditorPhotoBean;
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
 * Implements View.OnClickListener itself so one onClick switch, keyed on view id, handles all
 * seven views registered in setListener.
 */
public class EditorPhotosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each slot opens the gallery with its own request code (1, 2 or 3), which onActivityResult
     * uses to decide which slot and list to fill.
     */
    private ImageView mIvAdd, mIvAdd2, mIvAdd3;
    /**
     * Delete buttons over the slots, made visible when their slot receives a picture.
     */
    private LinearLayout mLlDelete, mLlDelete2, mLlDelete3;
    /**
     * Pictures picked locally for slot 1; after a multi-pick from slot 1 only the first stays
     * here, and the others move to selectList2 and selectList3.
     */
    private List<LocalMedia> selectList1 = new ArrayList<>();
    private List<LocalMedia> selectList2 = new ArrayList<>();
    private List<LocalMedia> selectList3 = new ArrayList<>();
    /**
     * Scratch list rebuilt on each submit by concatenating the three slot lists in slot order.
     */
    private List<LocalMedia> selectLists = new ArrayList<>();
    private TextView mTvsumit, mTvAudit;
    /**
     * Successful uploads in the current submit, compared against the number of pictures passed to
     * postAlbumToUPaiYun.
     */
    private int count = 0;//上传图片count++
    /**
     * Gallery limit: 3 minus the number of saved photos loaded, raised by one each time a saved
     * photo is deleted.
     */
    private int max = 3;//控制选择图片的个数
    /**
     * Saved photo URLs still wrapped in JSON quote characters; null until the load returns a
     * non-empty list, which the delete handlers check.
     */
    private List<String> mPhotoList;
    /**
     * Saved paths, quotes stripped, that the user keeps; submit sends these ahead of any newly
     * uploaded keys.
     */
    private List<String> mMinePotoList;

    /**
     * Only sets the layout; the views are looked up in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_photo);
    }

    /**
     * Binds the slots and delete buttons, and shows the submit text labelled for submitting.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        mIvAdd = findViewById(R.id.iv_add);
        mIvAdd2 = findViewById(R.id.iv_add2);
        mIvAdd3 = findViewById(R.id.iv_add3);
        mLlDelete = findViewById(R.id.iv_delete);
        mLlDelete2 = findViewById(R.id.iv_delete2);
        mLlDelete3 = findViewById(R.id.iv_delete3);
        mTvsumit = findViewById(R.id.tv_save_person_data);
        mTvAudit = findViewById(R.id.tv_audit);

        mTvsumit.setVisibility(View.VISIBLE);
        mTvsumit.setText("提交");

    }

    /**
     * mMinePotoList must exist before getSwitchData runs, because its success callback adds to it.
     */
    @Override
    public void initData() {
        mMinePotoList = new ArrayList<>();
        initTitle("编辑照片");
        getSwitchData();
    }

    /**
     * On failure the screen closes, so a submit can never replace the saved album without first
     * seeing it.
     */
    private void getSwitchData() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("type", "image");
        NetRequestUtils.netRequest(EditorPhotosActivity.this, map, ApiConfig.GetSelfEditedDataUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Cuts the outer brackets of the JSON array, so an empty array "[]" leaves "" and
                // takes the first branch.
                String substring = response.substring(1, response.length() - 1);
                // With a single string argument String.join returns it unchanged, so join equals
                // substring.
                String join = String.join(",", substring);
                if (join.equals("")) {
                    mTvAudit.setVisibility(View.GONE);
                } else {
                    List<String> list = new ArrayList<String>();
                    // toJSONString on a URL string yields it wrapped in quotes, e.g. "/d/a.png"
                    // becomes "\"/d/a.png\"", which is why later reads cut one character from each
                    // end.
                    for (EditorPhotoBean bean : JSON.parseArray(response, EditorPhotoBean.class)) {
                        list.add(JSON.toJSONString(bean.getUrl()));
                    }
                    mPhotoList = new ArrayList<String>(list);
                    if (mPhotoList == null) {
                        mPhotoList = new ArrayList<String>();
                        max = 3;
                    } else {
                        // Fills slots in order and sets max to 3 minus the photos loaded, e.g. two
                        // saved photos leave max = 1; entries past the third are ignored.
                        for (int i = 0; i < mPhotoList.size(); i++) {
                            if (i == 0) {
                                // Strips the surrounding quotes before loading the image and
                                // keeping the path.
                                ImageloaderUtil.load(mIvAdd, mPhotoList.get(0).substring(1, list.get(0).length() - 1));
                                mMinePotoList.add(mPhotoList.get(0).substring(1, mPhotoList.get(0).length() - 1));
                                mLlDelete.setVisibility(View.VISIBLE);
                                max = 2;
                            } else if (i == 1) {
                                mIvAdd2.setVisibility(View.VISIBLE);
                                ImageloaderUtil.load(mIvAdd2, mPhotoList.get(1).substring(1, list.get(1).length() - 1));
                                mMinePotoList.add(mPhotoList.get(1).substring(1, list.get(1).length() - 1));
                                mLlDelete2.setVisibility(View.VISIBLE);
                                mIvAdd3.setVisibility(View.VISIBLE);
                                max = 1;
                            } else if (i == 2) {
                                mIvAdd3.setVisibility(View.VISIBLE);
                                ImageloaderUtil.load(mIvAdd3, mPhotoList.get(2).substring(1, list.get(2).length() - 1));
                                mMinePotoList.add(mPhotoList.get(2).substring(1, list.get(2).length() - 1));
                                mLlDelete3.setVisibility(View.VISIBLE);
                                max = 0;
                            }
                        }
                    }
                    mTvAudit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String code, String message) {
                //没取到已保存的照片，不能提交覆盖
                finish();
            }
        });
    }

    /**
     * Sends the final album as a JSON array string, e.g. ["/a.png","/b.png"], under "content" with
     * type "image"; on success it toasts and closes the screen.
     */
    private void submit(List<String> strings) {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("type", "image");
        map.put("content", new JSONArray(strings).toString());
        NetRequestUtils.netRequest(EditorPhotosActivity.this, map, ApiConfig.MessageHelperSubmitUrL, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.showShort("提交成功");
                finish();
            }

            @Override
            public void onFail(String code, String message) {

            }
        });
    }

    @Override
    public void setListener() {
        mIvAdd.setOnClickListener(this);
        mIvAdd2.setOnClickListener(this);
        mIvAdd3.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
        mLlDelete2.setOnClickListener(this);
        mLlDelete3.setOnClickListener(this);
        mTvsumit.setOnClickListener(this);
    }

    /**
     * 因为返回的是多张图片 会有集合返回  所以做处理
     *
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves every slot and list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Slot 1 may return up to max pictures and spreads them over the three slots in pick
        // order.
        if (requestCode == 1) {
            // Below Lollipop the result is not read; only a failure toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selectList1 = PictureSelector.obtainMultipleResult(data);
                if (selectList1.size() != 0) {
                    // With one pick, slot 2 is revealed so the user can add the next picture
                    // there.
                    if (selectList1.size() == 1) {
                        Bitmap bitmap0 = ImageUploadUtils.getSmallBitmap(selectList1.get(0).getPath());
                        mIvAdd.setImageBitmap(bitmap0);
                        mIvAdd.setClickable(false);
                        mIvAdd2.setVisibility(View.VISIBLE);
                        mLlDelete.setVisibility(View.VISIBLE);
                    } else if (selectList1.size() == 2) {
                        Bitmap bitmap0 = ImageUploadUtils.getSmallBitmap(selectList1.get(0).getPath());
                        mIvAdd.setImageBitmap(bitmap0);
                        Bitmap bitmap1 = ImageUploadUtils.getSmallBitmap(selectList1.get(1).getPath());
                        mIvAdd2.setVisibility(View.VISIBLE);
                        selectList2.add(selectList1.get(1));//将第二张添加到集合中以便下次点击清除
                        mIvAdd2.setImageBitmap(bitmap1);
                        mIvAdd.setClickable(false);
                        mIvAdd2.setClickable(false);
                        mLlDelete2.setVisibility(View.VISIBLE);
                    } else if (selectList1.size() == 3) {
                        Bitmap bitmap0 = ImageUploadUtils.getSmallBitmap(selectList1.get(0).getPath());
                        mIvAdd.setImageBitmap(bitmap0);
                        Bitmap bitmap1 = ImageUploadUtils.getSmallBitmap(selectList1.get(1).getPath());
                        mIvAdd2.setImageBitmap(bitmap1);
                        mIvAdd2.setVisibility(View.VISIBLE);
                        selectList2.add(selectList1.get(1));
                        Bitmap bitmap2 = ImageUploadUtils.getSmallBitmap(selectList1.get(2).getPath());
                        mIvAdd3.setVisibility(View.VISIBLE);
                        mIvAdd3.setImageBitmap(bitmap2);
                        selectList3.add(selectList1.get(2));
                        mLlDelete.setVisibility(View.VISIBLE);
                        mLlDelete2.setVisibility(View.VISIBLE);
                        mLlDelete3.setVisibility(View.VISIBLE);
                        mIvAdd.setClickable(false);
                        mIvAdd2.setClickable(false);
                        mIvAdd3.setClickable(false);
                    }
                    //第二、三张已放入selectList2、selectList3，这里只留第一张
                    selectList1 = new ArrayList<>(selectList1.subList(0, 1));
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A slot-2 result replaces selectList2 entirely; when two come back, the second is
                // drawn in slot 3 but stays in selectList2, so submit still uploads both.
                selectList2 = PictureSelector.obtainMultipleResult(data);
                if (selectList2.size() != 0) {
                    if (selectList2.size() == 1) {
                        Bitmap bitmap0 = ImageUploadUtils.getSmallBitmap(selectList2.get(0).getPath());
                        if (selectList1.size() > 1) {
                            selectList1.remove(selectList1.get(1));
                        }
                        mIvAdd2.setImageBitmap(bitmap0);
                        mIvAdd3.setVisibility(View.VISIBLE);
                    } else if (selectList2.size() == 2) {   //选了两张 两张替换
                        Bitmap bitmap0 = ImageUploadUtils.getSmallBitmap(selectList2.get(0).getPath());
                        mIvAdd2.setImageBitmap(bitmap0);
                        if (selectList1.size() > 2) {
                            selectList1.remove(selectList1.get(2));
                        }
                        Bitmap bitmap1 = ImageUploadUtils.getSmallBitmap(selectList2.get(1).getPath());
                        // Reveals slot 3 for the second picture of a two-picture result.
                        mIvAdd3.setVisibility(View.VISIBLE);
                        mIvAdd3.setImageBitmap(bitmap1);

                    }
                }

            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A slot-3 result replaces selectList3; only a single-picture result is drawn.
                selectList3 = PictureSelector.obtainMultipleResult(data);
                if (selectList3.size() != 0) {
                    if (selectList3.size() == 1) {
                        if (selectList1.size() > 2) {
                            selectList1.remove(selectList1.get(2));
                        }
                        if (selectList2.size() > 1) {
                            selectList2.remove(selectList2.get(1));
                        }
                        Bitmap bitmap0 = ImageUploadUtils.getSmallBitmap(selectList3.get(0).getPath());
                        mIvAdd3.setImageBitmap(bitmap0);
                    }
                }

            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets slot 1 and drops every local pick, since slots 2 and 3 are hidden below.
            case R.id.iv_delete:
                mIvAdd.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                //删的是已保存的照片还是本地选的图片（后两格随之隐藏，其中选的图片也一起去掉）
                if (selectList1.size() == 0 && mPhotoList != null) {
                    // With no local pick in slot 1 the shown image is saved photo 0, so its
                    // unquoted path leaves the kept list and one more pick is allowed, e.g. max 0
                    // becomes 1.
                    mMinePotoList.remove(mPhotoList.get(0).substring(1, mPhotoList.get(0).length() - 1));
                    max = max + 1;
                }
                selectList1.clear();
                selectList2.clear();
                selectList3.clear();
                mLlDelete.setVisibility(View.GONE);
                mIvAdd.setClickable(true);
                mIvAdd3.setVisibility(View.INVISIBLE);
                mIvAdd2.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete2:
                mIvAdd2.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                // Saved photo 2 is removed only when slot 2 holds no local pick and at least two
                // saved photos were loaded.
                if (selectList2.size() == 0 && mPhotoList != null && mPhotoList.size() > 1) {
                    mMinePotoList.remove(mPhotoList.get(1).substring(1, mPhotoList.get(1).length() - 1));
                    max = max + 1;
                }
                // Slot 3 is hidden below, so its pick is dropped along with slot 2's.
                selectList2.clear();
                selectList3.clear();
                mLlDelete2.setVisibility(View.GONE);
                mIvAdd3.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete3:
                mIvAdd3.setImageDrawable(getResources().getDrawable(R.drawable.img_mine_add_photo));
                // Same rule for the third saved photo, which needs at least three loaded.
                if (selectList3.size() == 0 && mPhotoList != null && mPhotoList.size() > 2) {
                    mMinePotoList.remove(mPhotoList.get(2).substring(1, mPhotoList.get(2).length() - 1));
                    max = max + 1;
                }
                selectList3.clear();
                mLlDelete3.setVisibility(View.GONE);
                break;
            // Slot 1 may pick up to max at once; the result returns with request code 1.
            case R.id.iv_add:
                PictureSelector.create(EditorPhotosActivity.this)
                        .openGallery(PictureMimeType.ofImage())     //相册功能
                        .maxSelectNum(max)                        //设置最大选择张数
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(1);
                break;
            case R.id.iv_add2:
                // The limit subtracts picks held by the other slots, e.g. max 3 with one picture
                // in selectList1 and none in selectList3 allows 2.
                PictureSelector.create(EditorPhotosActivity.this)
                        .openGallery(PictureMimeType.ofImage())     //相册功能
                        .maxSelectNum(max - selectList1.size() - selectList3.size())                        //设置最大选择张数（去掉其他格已选的）
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(2);
                break;
            case R.id.iv_add3:
                // Same limit for slot 3, leaving out picks held by slots 1 and 2.
                PictureSelector.create(EditorPhotosActivity.this)
                        .openGallery(PictureMimeType.ofImage())     //相册功能
                        .maxSelectNum(max - selectList1.size() - selectList2.size())                        //设置最大选择张数（去掉其他格已选的）
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(3);
                break;
            case R.id.tv_save_person_data:
                //保存相册的图片（上传又拍云返回图片的地址）
                selectLists.clear();
                // Order here becomes upload order, slot 1 first.
                selectLists.addAll(selectList1);
                selectLists.addAll(selectList2);
                selectLists.addAll(selectList3);
                // Both branches act the same: with no local picks the kept saved paths go straight
                // to submit, and an empty list is sent as []; otherwise the picks are uploaded
                // first.
                if (mMinePotoList.size() == 0) {
                    if (selectLists.size() == 0) {
                        submit(mMinePotoList);
                    } else {
                        postAlbumToUPaiYun(selectLists);
                    }
                } else {
                    if (selectLists.size() == 0) {
                        submit(mMinePotoList);
                    } else {
                        postAlbumToUPaiYun(selectLists);
                    }
                }
                break;

        }
    }

    /**
     * 上传又拍云
     * @param listpath
     */
    private void postAlbumToUPaiYun(final List<LocalMedia> listpath) {
        // The progress dialog stays up during uploads and is dismissed here only on failure.
        DialogMaker.showProgressDialog(this);
        //每次提交重新计数，上传好的地址先放在这次的列表里，失败重试时不会重复
        count = 0;
        // photos starts as a copy of the kept saved paths, so new keys follow them and
        // mMinePotoList itself is not changed.
        final List<String> photos = new ArrayList<>(mMinePotoList);
        for (int i = 0; i < listpath.size(); i++) {
            // Items with an empty path get no request.
            if (!TextUtils.isEmpty(listpath.get(i).getPath())) {
                final File file = new File(listpath.get(i).getPath());
                // Each picture gets a name from FileUtil.getTenFileName with ".png" appended; it
                // is final so the callbacks can build the stored key from it.
                final String mFileName = FileUtil.getTenFileName() + ".png";
                Map<String, String> map = new ArrayMap<>();
                map.put("method", "POST");
                map.put("uri", "/mf-image");
                // Asks the server for an UpYun form-upload signature covering the method, uri
                // "/mf-image", target saveKey and the file's MD5.
                map.put("saveKey", "/" + getString(R.string.ta) + "/" + mFileName);
                map.put("contentMd5", FileUtil.getFileMD5(file));
                L.v("PhotoAlbumActivity", "上传图片的MD5值" + FileUtil.getFileMD5(file));
                final int finalI = i;
                NetRequestUtils.netRequest(this, map, ApiConfig.GetUpYunSignUrl, true, new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(response, UpaiyunInfo.class);
                        // Uploads the file with the returned policy, operator and sign; the
                        // progress listener does nothing.
                        UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                //同步处理上传结果
                                synchronized (this) {
                                    // Keys are appended in completion order, not pick order, as
                                    // "/" + dir from the signature response + "/" + file name.
                                    if (isSuccess) {
                                        count++;
                                        photos.add("/" + upaiyunInfo.getDir() + "/" + mFileName);
                                        L.v("PhotoAlbumActivity", "上传第" + finalI + "张图片成功" + count);
                                        // When every picture has succeeded, e.g. count reaches 2
                                        // for two picks, the combined list is submitted and count
                                        // is reset.
                                        if (count == listpath.size()) {
                                            count = 0;
                                            submit(photos);
                                        }
                                    } else {
                                        // A failed upload only toasts and dismisses the dialog, so
                                        // keys from uploads that already finished are not
                                        // submitted.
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

                    // A failed signature request ends the same way, and that picture is never
                    // uploaded.
                    @Override
                    public void onFail(String code, String message) {
                        ToastUtils.showLong(getString(R.string.uploading_image_failed));
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }

        }
    }



}
