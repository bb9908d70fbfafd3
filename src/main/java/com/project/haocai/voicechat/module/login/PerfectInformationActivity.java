/*
 * Completes a user's profile: a cropped square avatar, a nickname, a birthday and a sex are
 * gathered and then saved to the server. The avatar goes through two network steps. First a
 * signature is fetched from the app server, then the file is form-uploaded to UpYun with that
 * signature, and only on success are `dir` and `upload` filled. The birthday and sex pickers write
 * into `birthdayStr` and `mStrSex`. Submit checks all four values before `saveUserInfo` posts
 * them, and the success callback picks the next screen from stored user flags.
 */
package com.project.haocai.voicechat.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.gcssloop.widget.RCImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.initial.HostCertificationActivity;
import com.project.haocai.voicechat.support.utils.ImageUploadUtils;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 功能: 完善信息界面.
 */

public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shows a scaled-down bitmap of the cropped file, set only once its upload has succeeded.
     */
    private RCImageView Ivhead;
    private EditText  EdNickName;
    private TextView   Tvbirthday,Tvsex,Tvsubmit;

    /**
     * Empty until a date is picked, then "yyyy-MM-dd"; submit refuses to continue while it is
     * empty.
     */
    private String birthdayStr = "";
    private List<String> sexList;
    /**
     * Holds the picked label "男" or "女", not the code; `saveUserInfo` maps it to "2" or "1".
     */
    private String mStrSex = "";
    private RelativeLayout mRlBirthday;
    private  RelativeLayout mRlSex;
    /**
     * Both stay empty until an upload succeeds; a non-empty `upload` is what lets submit pass its
     * first check, and the pair forms the avatar path sent to the server.
     */
    private String dir = "", upload = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups in `initView` resolve against this layout, so it must be set first.
        setContentView(R.layout.activity_perfect_info);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Ivhead = findViewById(R.id.iv_head);
        EdNickName = findViewById(R.id.et_nick_name);
        Tvbirthday = findViewById(R.id.tv_birthday);
        Tvsex = findViewById(R.id.tv_sex);
        Tvsubmit = findViewById(R.id.tv_submit);
        mRlBirthday = findViewById(R.id.rl_birthday);
        mRlSex = findViewById(R.id.rl_sex);
    }

    @Override
    public void initData() {
        initTitle("完善资料");

        /**
         * 字符串的集合
         *
         */

        sexList = new ArrayList<>(Arrays.asList("男", "女"));


    }

    @Override
    public void setListener() {
        Ivhead.setOnClickListener(this);
        Tvsubmit.setOnClickListener(this);
        mRlBirthday.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                // Opens the gallery for a single image with a fixed 1:1 crop and no compression;
                // request code 1 is matched in `onActivityResult`, which reads the cropped path.
                PictureSelector.create(PerfectInformationActivity.this)
                        .openGallery(PictureMimeType.ofImage())       //图片
                        .theme(R.style.picture_default_style)         //主题样式
                        .selectionMode(com.luck.picture.lib.config.PictureConfig.SINGLE)     //多选or单选
                        .enableCrop(true)// 是否裁剪 true or false
                        .compress(false)// 是否压缩
                        .freeStyleCropEnabled(false)     // 裁剪框是否可拖拽
                        .withAspectRatio(1, 1)   // 裁剪宽比例
                        .circleDimmedLayer(false)   // 是否圆形裁剪
                        .showCropFrame(true)   // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)    // 是否显示裁剪矩阵网格 圆形裁剪时建议设为false
                        .openClickSound(false)   // 是否开启点击声音
                        .previewEggs(true)       //  预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .rotateEnabled(true) // 裁剪是否可旋转图片
                        .scaleEnabled(true) // 裁剪是否可放大缩小图片
                        .forResult(1);    //结果回调onActivityResult code

                break;
            case R.id.rl_birthday:

                //选择日期
                Calendar selectedDate = Calendar.getInstance();
                // Calendar months are zero-based, so this is 1 January 1993; the range below runs
                // from 1 January 1970 to 31 December 2000.
                selectedDate.set(1993, 0, 1);//设置默认选中的日期

                Calendar startDate = Calendar.getInstance();//起始日期
                Calendar endDate = Calendar.getInstance();//结束日期
                startDate.set(1970, 0, 1);
                endDate.set(2000, 11, 31);

                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // A pick of 5 March 1995 yields "1995-03-05", which is both shown and
                        // later sent as "birthday".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        birthdayStr = sdf.format(date);
                        Tvbirthday.setText(birthdayStr);
                    }
                })
                        .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                        .setRangDate(startDate, endDate)//起始终止年月日设定
                        .isDialog(true)//默认no,这里可不设  是否弹出对话框
                        .build();

                // The dialog exists because `isDialog(true)` was set; its container is resized to
                // the full screen width and the window is pinned to the bottom with a slide
                // animation.
                Dialog timeDialog = pvTime.getDialog();
                if (timeDialog != null) {

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics metrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    // The width comes from the current display, e.g. 1080 on a screen 1080 pixels
                    // wide, with zero side margins so the picker spans edge to edge.
                    params.width = metrics.widthPixels;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pvTime.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = timeDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }
                pvTime.show();
                break;
            case R.id.rl_sex:        //弹出选择性别
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    // `options1` is the position in `sexList`, so picking the second row stores
                    // "女".
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mStrSex = sexList.get(options1);
                        Tvsex.setText(mStrSex);
                    }
                })
                        .isDialog(true)
                        .build();

                Dialog optionsDialog = pvOptions.getDialog();
                if (optionsDialog != null) {

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics metrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    params.width = metrics.widthPixels;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pvOptions.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = optionsDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }
                // The options are attached after building but before `show`, so the picker opens
                // with both entries.
                pvOptions.setPicker(sexList);//一级选择器
                pvOptions.show();
                break;
            case R.id.tv_submit:
                // The checks run in the order avatar, nickname, birthday, sex; the first one that
                // fails shows its toast and returns. The nickname check only rejects an exact
                // empty string, so a name of spaces passes.
                if (upload.equals("")) {
                    ToastUtils.showLong("请先上传本人照片");
                    return;
                }
                if (EdNickName.getText().toString().equals("")) {
                    ToastUtils.showLong("请输入昵称");
                    return;
                }
                if (birthdayStr.equals("")) {
                    ToastUtils.showLong("请选择生日");
                    return;
                }
                if (mStrSex.equals("")) {
                    ToastUtils.showLong("请选择性别");
                    return;
                }

                saveUserInfo();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `resultCode` is not checked; on Lollipop and later an empty selection list is skipped
        // and nothing is uploaded.
        if (requestCode == 1) {
            // 图片选择结果回调
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() != 0) {
                    // `getCutPath` gives the cropped file's path, which exists because cropping
                    // was enabled when the gallery was opened.
                    String path = selectList.get(0).getCutPath();
                    postImgToUPaiYun(path);
                }
            } else {
                // Below Lollipop the result is not read at all and a failure toast is shown
                // instead.
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
    }



    //保存完善信息
    private void saveUserInfo() {

        Map<String, String> newInfo = new ArrayMap<>();
        newInfo.put("name", EdNickName.getText().toString());
        // Built from the server-given directory and the generated file name, e.g. dir "a" and
        // upload "b.png" give "/a/b.png".
        newInfo.put("avatar", "/" + dir + "/" + upload);
        newInfo.put("birthday", birthdayStr);
        // "男" maps to "2" and anything else to "1". The same code is stored locally on the next
        // line before the request is sent, and `onSuccess` routes on that stored value.
        newInfo.put("sex", "男".equals(mStrSex) ? "2" : "1");
        UserInfoManager.setUserSex("男".equals(mStrSex) ? 2 : 1);
        // The fields travel as one JSON string under the single form key "newInfoJson".
        String param = JSON.toJSONString(newInfo);
        Map<String, String> params = new ArrayMap<>();
        params.put("newInfoJson", param);
        NetRequestUtils.netRequest(this, params, ApiConfig.ChangeInfoUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // Both branches mark the base info as complete and set the certification state to
                // "2". With the video-chat flag at 1, sex 1 opens `HostCertificationActivity` with
                // anchor state 0, while sex 2 opens `MainActivity`. Without the flag, both sexes
                // open `MainActivity`, and sex 1 also sets anchor state 0.
                if (UserInfoManager.getIsShowVideoChat() == 1) {
                    UserInfoManager.setIsFullBaseInfo(true);
                    if (UserInfoManager.getUserSex() == 1) {

                                    //进入上传身份证界面
                        UserInfoManager.setIsAnchor(0);
                        UserInfoManager.setHostCertificationState("2");
                        startActivity(HostCertificationActivity.class);
                        finish();

                    }else{
                        UserInfoManager.setHostCertificationState("2");
                        startActivity(MainActivity.class);
                        finish();
                    }

                } else {
                    UserInfoManager.setIsFullBaseInfo(true);
                    if (UserInfoManager.getUserSex() == 1) {//女
                        UserInfoManager.setIsAnchor(0);
                        UserInfoManager.setHostCertificationState("2");
                        startActivity(MainActivity.class);
                        finish();
                    }else{
                        UserInfoManager.setHostCertificationState("2");
                        startActivity(MainActivity.class);
                        finish();
                    }

                }
            }

            @Override
            public void onFail(String errCode, String msg) {

            }
        });
    }


    /**
     * 上传图片
     *
     * @param path
     */
    private void postImgToUPaiYun(final String path) {
        // The progress dialog is dismissed on each outcome below: upload success, upload failure,
        // and failure to get the signature.
        DialogMaker.showProgressDialog(PerfectInformationActivity.this);
        final File file = new File(path);
        // A generated name plus ".png"; it becomes the save key "/" + `ta` + "/" + name and, after
        // success, the value of `upload`.
        final String uploadpath = FileUtil.getTenFileName() + ".png";
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("method", "POST");
        params.put("uri", "/mf-image");
        final String ta = getString(R.string.ta);
        params.put("saveKey", "/" + ta + "/" + uploadpath);
        // The file's MD5 digest goes into the signing request together with the method, the target
        // and the save key.
        params.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        NetRequestUtils.netRequest(this, params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The response carries the policy, operator, signature and directory used for the
                // direct upload to UpYun.
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(response, UpaiyunInfo.class);
                UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (isSuccess) {
                            // The directory is taken from the signature response, not from `ta`;
                            // both fields are set only here, so a failed upload leaves submit
                            // blocked.
                            dir = upaiyunInfo.getDir();
                            upload = uploadpath;
                            DialogMaker.dismissProgressDialog();
                            // The local file is decoded at reduced size for the preview rather
                            // than being downloaded again.
                            Bitmap bitmap = ImageUploadUtils.getSmallBitmap(path);
                            Ivhead.setImageBitmap(bitmap);
                        } else {
                            DialogMaker.dismissProgressDialog();
                            L.v("PersoninfoActivity", "上传图片结果" + result);
                            ToastUtils.showLong(getString(R.string.uploading_image_failed));
                        }
                    }
                }, new UpProgressListener() {
                    // Progress is ignored; the user sees only the progress dialog until
                    // completion.
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                    }
                });
            }

            @Override
            public void onFail(String errCode, String msg) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showLong(getString(R.string.uploading_image_failed));
            }
        });
    }




}
