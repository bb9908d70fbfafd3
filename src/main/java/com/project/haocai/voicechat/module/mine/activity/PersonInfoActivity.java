/*
 * Profile-editing screen: it loads the user's detail record from the server, fills the editable
 * fields, and lets the user pick a birthday, a three-level region, tags from another screen and a
 * square-cropped avatar. The avatar goes to cloud storage in two steps: a signature is requested
 * from the app server, then the file is uploaded with it. A region list is parsed from an asset
 * file into three index-aligned nested lists that the options picker walks by the same positions.
 * The pickers and the upload write shared fields (province, city, mIconStr) that saveUserInfo
 * later reads. saveUserInfo sends every field back as one JSON string and then finishes the
 * screen.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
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
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.L;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.mine.bean.MineUserDetailInfo;
import com.project.haocai.voicechat.support.utils.ImageUploadUtils;
import com.project.haocai.voicechat.support.view.ShapedImageView;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves all five clickable views; onClick dispatches on the view id.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAddress;

    private RelativeLayout mRlBirthday;
    private RelativeLayout mRllabel;
    private EditText mEdNickName;
    private EditText mEdSignature;
    private EditText mEdWeiXin;
    private EditText mEdQq;
    private EditText mEdPhone;
    private TextView mTvBirthday;
    /**
     * Written only by the birthday picker; saveUserInfo reads the birthday from mTvBirthday, so
     * this field is not what gets sent.
     */
    private String birthdayStr = "";
    private TextView mTvaAddress;
    private TextView mTvlabelTitle;

    /**
     * Province names in asset order; index i lines up with cityList.get(i) and
     * districtList.get(i), and the address picker relies on that alignment.
     */
    ArrayList<String> provinceBeanList = new ArrayList<>();
    private String province = "";
    /**
     * cities, districts and district are scratch lists that parseJson replaces for each province
     * or city; after parsing they still point at the last ones added.
     */
    ArrayList<String> cities;
    ArrayList<List<String>> districts;
    ArrayList<String> district;
    /**
     * Second level: cityList.get(p) holds the city names of province p.
     */
    ArrayList<List<String>> cityList = new ArrayList<>();
    private String city = "";
    /**
     * Third level: districtList.get(p).get(c) holds the area names of city c in province p.
     */
    ArrayList<List<List<String>>> districtList = new ArrayList<>();
    private String addressyStr = "";
    private String labelStr = "";
    private ShapedImageView mImgIcon;
    /**
     * Null until the detail request succeeds; the label click falls back to the stored sex while
     * it is null.
     */
    private MineUserDetailInfo mUserDetailInfo;
    private String id;
    private String dir;
    private String upload;
    /**
     * Avatar path sent as "avatar"; it starts as the server value and becomes "/dir/uploadpath"
     * after a successful upload.
     */
    private String mIconStr;
    private TextView mTvsavePersonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView's findViewById lookups resolve against this layout.
        setContentView(R.layout.activity_person_info);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRlBirthday = findViewById(R.id.rl_birthday);
        mRlAddress = findViewById(R.id.rl_address);
        mRllabel = findViewById(R.id.rl_label);
        mEdNickName = findViewById(R.id.et_nick_name);
        mEdSignature = findViewById(R.id.et_signature);
        mEdWeiXin = findViewById(R.id.et_weixin);
        mEdQq = findViewById(R.id.et_qq);
        mEdPhone = findViewById(R.id.et_phone);
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvaAddress = findViewById(R.id.tv_address);
        mTvlabelTitle = findViewById(R.id.tv_label);
        mImgIcon = findViewById(R.id.img_icon);
        mTvsavePersonData = findViewById(R.id.tv_save_person_data);



    }

    @Override
    public void initData() {
        initTitle("编辑资料");
        mTvsavePersonData.setVisibility(View.VISIBLE);
        mTvsavePersonData.setText("保存");
        //解析地址数据
        initJsonData();
        initInfo();


    }

    private void initInfo() {
        getUserDetailInfo();
    }

    private void getUserDetailInfo() {
        Map<String, String> requestParams = new ArrayMap<>();
        NetRequestUtils.netRequest(this, requestParams, ApiConfig.GetUserDetailInfoUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                // If parsing yields null, the fields stay empty and mIconStr, province and city
                // keep their initial values.
                mUserDetailInfo = DataAnalysisUtil.jsonToBean(content, MineUserDetailInfo.class);
                if (mUserDetailInfo == null) {
                    return;
                }
                setUserInfoData(mUserDetailInfo);
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * The parameter shadows the field of the same name; both refer to the same parsed object when
     * called from getUserDetailInfo.
     */
    private void setUserInfoData(MineUserDetailInfo mUserDetailInfo) {
        ImageloaderUtil.load(mImgIcon, mUserDetailInfo.getAvatar());
        mIconStr = mUserDetailInfo.getAvatar();
        mEdNickName.setText(mUserDetailInfo.getName());
        mTvBirthday.setText(mUserDetailInfo.getBirthday());
        mEdWeiXin.setText(mUserDetailInfo.getWeixin());
        mEdQq.setText(mUserDetailInfo.getQq());
        mEdPhone.setText(mUserDetailInfo.getPhone());
        // Expects a non-null province; an empty one shows the city alone, otherwise the display is
        // "province-city", the same form the address picker writes.
        if (mUserDetailInfo.getProvince().equals("")) {
            mTvaAddress.setText(mUserDetailInfo.getCity());
            city = mUserDetailInfo.getCity();
            province = mUserDetailInfo.getProvince();
        } else {
            mTvaAddress.setText(mUserDetailInfo.getProvince() + "-" + mUserDetailInfo.getCity());
            province = mUserDetailInfo.getProvince();
            city = mUserDetailInfo.getCity();
        }
        // Drops the first and last characters of the tags' string form; a list printing as [music,
        // travel] becomes "music, travel", the text saveUserInfo later sends back as tags.
        mTvlabelTitle.setText(mUserDetailInfo.getTags().toString().substring(1, mUserDetailInfo.getTags().toString().length() - 1));
        mEdSignature.setText(mUserDetailInfo.getShortDesc());
    }

    @Override
    public void setListener() {
        mRlBirthday.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mRllabel.setOnClickListener(this);
        mImgIcon.setOnClickListener(this);
        mTvsavePersonData.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_birthday:
                // Calendar months are zero-based, so this is 1 Jan 1990 and the allowed range is 1
                // Jan 1978 to 31 Dec 2005.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(1990, 0, 1);
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                startDate.set(1978, 0, 1);
                endDate.set(2005, 11, 31);
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A date picked as 1 January 1990 is shown as 1990-01-01.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        birthdayStr = sdf.format(date);
                        mTvBirthday.setText(birthdayStr);
                    }
                })
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .isDialog(true)
                        .build();
                Dialog mDialog = pvTime.getDialog();
                if (mDialog != null) {

                    // MATCH_PARENT is requested, but the width is then set to the screen's pixel
                    // width with no side margins, so the picker spans the display.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    params.width = dm.widthPixels;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pvTime.getDialogContainerLayout().setLayoutParams(params);

                    Window dialogWindow = mDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }
                pvTime.show();
                break;
            case R.id.rl_address:
                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(PersonInfoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx;


                        // city briefly holds the province name only for the municipality/SAR test;
                        // both branches overwrite it.
                        city = provinceBeanList.get(options1);
                        //如果是直辖市或者特别行政区，城市取第三级的区/县
                        if ("北京市".equals(city)
                                || "上海市".equals(city)
                                || "天津市".equals(city)
                                || "重庆市".equals(city)
                                || "澳门".equals(city)
                                || "香港".equals(city)) {
                            province = provinceBeanList.get(options1);
                            // For these entries the third level is used; picking positions (0, 0,
                            // 2) yields districtList[0][0][2] as city, shown as
                            // "<province>-<area>".
                            city = districtList.get(options1).get(options2).get(options3);
                            tx = province + "-" + city;

                        } else {
                            province = provinceBeanList.get(options1);
                            // Other provinces use the second level, and the third selection is
                            // ignored.
                            city = cityList.get(options1).get(options2);
                            tx = province + "-" + city;
                        }
                        mTvaAddress.setText(tx);
                    }
                })
                        .isDialog(true)
                        .build();
                Dialog mDialog2 = pvOptions.getDialog();
                if (mDialog2 != null) {

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            Gravity.BOTTOM);

                    WindowManager windowManager = getWindowManager();
                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    params.width = dm.widthPixels;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    pvOptions.getDialogContainerLayout().setLayoutParams(params);
                    Window dialogWindow = mDialog2.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                        dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    }
                }
                // The data lists are attached after the dialog is built, each time the row is
                // clicked; the picker indexes them with the same positions it returns to
                // onOptionsSelect.
                pvOptions.setPicker(provinceBeanList, cityList, districtList);//三级选择器
                pvOptions.show();
                break;
            case R.id.rl_label:
                Bundle bundle = new Bundle();
                //资料还没取到时用登录时存下的性别
                bundle.putInt("sex", mUserDetailInfo == null ? UserInfoManager.getUserSex() : mUserDetailInfo.getSex());
                // Request code 10 is handled in onActivityResult, which reads the "chooseList"
                // extra.
                startActivityForResult(LabelActivity.class, bundle, 10);
                break;
            case R.id.img_icon:
                // Single image, cropped to 1:1 and not compressed; request code 1 matches the
                // branch in onActivityResult that reads the cut path.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .selectionMode(PictureConfig.SINGLE)
                        .enableCrop(true)
                        .compress(false)
                        .freeStyleCropEnabled(false)
                        .withAspectRatio(1, 1)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .previewEggs(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(1);
                //onActivityResult回调监听
                break;
            case R.id.tv_save_person_data:
                // Only the nickname is checked, and only for zero length; a nickname of spaces
                // passes.
                if (TextUtils.isEmpty(mEdNickName.getText().toString())) {
                    ToastUtils.showLong("昵称不能为空");
                    return;
                }
                saveUserInfo();
                break;
        }
    }

    private void saveUserInfo() {
        // Ten keys are sent: text-field values as typed, plus province, city and avatar from the
        // fields set by the pickers, the initial load and the upload.
        Map<String,Object>newInfoJson=new ArrayMap<>();
        newInfoJson.put("name", mEdNickName.getText().toString());
        newInfoJson.put("avatar", mIconStr);
        newInfoJson.put("province", province);
        newInfoJson.put("city", city);
        newInfoJson.put("birthday", mTvBirthday.getText().toString());
        newInfoJson.put("tags", mTvlabelTitle.getText().toString());
        newInfoJson.put("shortDesc", mEdSignature.getText().toString());
        newInfoJson.put("weixin", mEdWeiXin.getText().toString());
        newInfoJson.put("qq", mEdQq.getText().toString());
        newInfoJson.put("phone", mEdPhone.getText().toString());
        // fastjson serialises the map into one string, sent as the single form parameter
        // newInfoJson.
        String jsonString = JSON.toJSONString(newInfoJson);
        Map<String, String> requestParams = new ArrayMap<>();
        requestParams.put("newInfoJson", jsonString);
        NetRequestUtils.netRequest(this, requestParams, ApiConfig.ChangeInfoUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                ToastUtils.showLong("修改成功");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("nikename", mEdNickName.getText().toString());
                intent.putExtras(bundle);
                // Result code 2 with the "nikename" extra passes the new nickname to the caller
                // before the screen closes.
                setResult(2, intent);
                finish();
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the picture selector; below Lollipop a failure toast is shown and the result
        // is not read.
        if (requestCode == 1) {
            // 图片选择结果回调
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList.size() != 0) {
                    // The crop path is used because cropping is enabled; only the first entry
                    // matters in single-selection mode.
                    postImgToUPaiYun(selectList.get(0).getCutPath());
                }
            } else {
                Toast.makeText(getBaseContext(), "上传失败", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == 10) {
            if (data != null) {
                ArrayList<String> chooseList = data.getStringArrayListExtra("chooseList");
                if (chooseList != null && chooseList.size() != 0) {
                    // Same bracket stripping as in setUserInfoData; a missing or empty list leaves
                    // the label text unchanged.
                    mTvlabelTitle.setText(chooseList.toString().substring(1, chooseList.toString().length() - 1));
                }

            }

        }

    }

    private void initJsonData() {//解析数据
        String JsonData = getJson("province.json");//获取assets目录下的json文件数据
        parseJson(JsonData);
    }

    /**
     * Lines are joined without separators; on IOException whatever was read so far is returned,
     * possibly "", and parseJson then catches the JSON error and leaves the lists empty.
     */
    private String getJson(String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Expects an array of {name, city:[{name, area:[string]}]}; each province adds one entry to
     * each of the three top-level lists, keeping their indexes aligned.
     */
    public void parseJson(String json) {
        try {
            JSONArray province_array = new JSONArray(json);
            for (int i = 0; i < province_array.length(); i++) {
                JSONObject jsonObject = province_array.optJSONObject(i);
                String pro = jsonObject.getString("name");
                provinceBeanList.add(pro);
                JSONArray city_array = jsonObject.optJSONArray("city");
                cities = new ArrayList<>();
                districts = new ArrayList<>();
                // Per city, one name goes into cities and one area list into districts, so
                // cities.get(c) and districts.get(c) describe the same city.
                for (int j = 0; j < city_array.length(); j++) {
                    JSONObject jsonObject_city = city_array.optJSONObject(j);
                    String cit = jsonObject_city.optString("name");
                    cities.add(cit);
                    district = new ArrayList<>();
                    JSONArray district_array = jsonObject_city.optJSONArray("area");
                    for (int k = 0; k < district_array.length(); k++) {
                        String diss = district_array.getString(k);
                        district.add(diss);
                    }
                    districts.add(district);
                }
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The progress dialog stays up until the signature request fails or the upload finishes,
     * whether it succeeds or not.
     */
    private void postImgToUPaiYun(String imageurl) {
        DialogMaker.showProgressDialog(this);
        final File file = new File(imageurl);
        String ta = getString(R.string.ta);
        // The object key is "/" + the ta string + "/" + a generated name ending in .png; the
        // server signs these parameters.
        final String uploadpath = FileUtil.getTenFileName() + ".png";
        final Map<String, String> paramsUpyun = new ArrayMap<>();
        paramsUpyun.put("method", "POST");
        paramsUpyun.put("uri", "/mf-image");
        paramsUpyun.put("saveKey", "/" + ta + "/" + uploadpath);
        // The file's MD5 is sent with the signing request and computed again for the log line.
        paramsUpyun.put("contentMd5", FileUtil.getFileMD5(file));
        L.v("MineFragment", "上传图片的MD5值" + FileUtil.getFileMD5(file));
        NetRequestUtils.netRequest(PersonInfoActivity.this, paramsUpyun, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
            @Override
            public void onSuccess(String content) {
                final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(content, UpaiyunInfo.class);
                // policy, operator and sign from the app server authorise the direct form upload
                // of the local file.
                UploadEngine.getInstance().
                        formUpload(
                                file,
                                upaiyunInfo.getPolicy(),
                                upaiyunInfo.getOperator(),
                                upaiyunInfo.getSign(),
                                new UpCompleteListener() {
                                    @Override
                                    public void onComplete(boolean isSuccess, String result) {
                                        if (isSuccess) {
                                            dir = upaiyunInfo.getDir();
                                            upload = uploadpath;
                                            // Built from the dir returned by the server, not from
                                            // the ta string; the new path reaches the server only
                                            // when the user taps save.
                                            mIconStr = "/" + dir + "/" + upload;
                                            DialogMaker.dismissProgressDialog();
                                            // The preview is decoded from the local cropped file,
                                            // not downloaded from the uploaded URL.
                                            Bitmap bitmap = ImageUploadUtils.getSmallBitmap(imageurl);
                                            mImgIcon.setImageBitmap(bitmap);

                                        } else {
                                            L.v("PersoninfoActivity", "上传图片结果" + result);
                                            DialogMaker.dismissProgressDialog();
                                            ToastUtils.showLong(getString(R.string.uploading_image_failed));
                                        }
                                    }
                                }, new UpProgressListener() {
                                    // Progress is not shown; only completion is handled.
                                    @Override
                                    public void onRequestProgress(long bytesWrite, long contentLength) {
                                    }
                                });
            }

            @Override
            public void onFail(String code, String msg) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showLong(getString(R.string.uploading_image_failed));
            }
        });

    }


}
