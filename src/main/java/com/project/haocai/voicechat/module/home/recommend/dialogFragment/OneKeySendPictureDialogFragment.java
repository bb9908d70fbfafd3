/*
 * Lets the user pick one image, upload it to UpYun storage and send it to the server together with
 * a greeting text. The add-picture tile opens the gallery picker, and the chosen images reach this
 * dialog through a PictureMessageEvent on the EventBus, which replaces selectList and refreshes
 * the grid. Tapping send runs postImgToUPaiYun: for each picked image a signature is fetched from
 * the server, the file is form-uploaded, and once the success count reaches the list size
 * sendImageContent posts the text and the first photo's metadata. The EventBus registration made
 * in onCreateView is dropped either by dismissDialog or by onDestroyView.
 */
package com.project.haocai.voicechat.module.home.recommend.dialogFragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.discovery.adapter.GridImageAdapter;
import com.project.haocai.voicechat.module.discovery.helper.FullyGridLayoutManager;
import com.project.haocai.voicechat.module.home.recommend.bean.PictureMessageEvent;
import com.project.haocai.voicechat.module.mine.bean.EditorPhotoBean;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneKeySendPictureDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach and used to inflate the layout and build the grid manager and adapter, so it
     * must be set before onCreateView runs.
     */
    private Context mContext;

    private EditText mEtSayHi;

    private TextView mTvSendSayHi;

    private int themeId;
    private GridImageAdapter adapter;
    /**
     * Shared by reference with the adapter and read by the send step; Event replaces the whole
     * list, so the adapter must be given the new reference each time.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private RecyclerView recyclerView;

    /**
     * Collects one bean per successful upload; sendImageContent sends only the first element.
     */
    private List<EditorPhotoBean> mEditorPhotoBean = new ArrayList<>();

    /**
     * Number of successful uploads in the current send; it is reset to 0 once it equals the number
     * of images.
     */
    private int count = 0;

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens an images-only gallery limited to one pick, with the result delivered to the
            // hosting activity; this dialog only learns of the selection through Event.
            PictureSelector.create(OneKeySendPictureDialogFragment.this.getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        UserInfoManager.setIsShowOneKeyMatch(false);
        // Inflated with a null parent, so the root's layout params are not applied and the dialog
        // window decides the size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_key_send_picture, null);

        mEtSayHi = view.findViewById(R.id.et_say_hi);
        mTvSendSayHi = view.findViewById(R.id.tv_send_say_hi);

        themeId = R.style.picture_default_style;
        recyclerView = view.findViewById(R.id.rv_picture_recycler);
        // Two-column vertical grid of picked images plus the add tile.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(mContext, 2,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(mContext, onAddPicClickListener);
        adapter.setList(selectList);
        // Matches maxSelectNum(1) in the picker, so the grid and the picker agree on one image.
        adapter.setSelectMax(1);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            break;
                        case 2:
                            break;
                        case 3:
                            break;
                    }
                }
            }
        });

        mTvSendSayHi.setOnClickListener(this);

        // A transparent window background leaves only the layout's own drawn background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击back键让dialog关闭
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed and routed through dismissDialog so the EventBus
                // registration is dropped as well; every other key returns false and keeps its
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Registered last, after the views and adapter exist, because Event touches the adapter;
        // EventBus accepts the registration because this class declares a Subscribe method.
        EventBus.getDefault().register(this);

        return view;
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly; a null event or a null
     * list leaves the current selection unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PictureMessageEvent event) {
        if (event != null) {
            if (event.getSelectList() != null) {
                selectList = event.getSelectList();
                adapter.setList(selectList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Activity context) {
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // Only the send button is wired to this listener.
        if (view == mTvSendSayHi) {
            postImgToUPaiYun(selectList);
        }
    }

    /**
     * Posts the greeting text, which may be empty, and the JSON of the first uploaded photo;
     * callers only reach here after at least one bean was added, so data.get(0) exists. Either
     * outcome closes the progress dialog and this dialog, and only success shows a toast.
     */
    private void sendImageContent(List<EditorPhotoBean> data) {

        Map<String, String> params = new ArrayMap<>();
        params.put("text", mEtSayHi.getText().toString());
        params.put("image", JSON.toJSONString(data.get(0)));

        NetRequestUtils.netRequest(mContext, params, ApiConfig.SendOneKeySendImageUrl, true, new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                dismissDialog();
                ToastUtils.showLong("图片消息发送成功，请静等回复");
            }

            @Override
            public void onFail(String result, String errorInfo) {
                DialogMaker.dismissProgressDialog();
                dismissDialog();
            }
        });
    }


    /**
     * 解决 java.lang.IllegalStateException:
     * Fragment already added 错误
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // If the fragment is already added, the exception is swallowed and the call simply does
        // nothing.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * 点外面、系统关闭或页面结束时也注销EventBus
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check avoids a second unregister when dismissDialog already removed the subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 注销EventBus并关闭该对话框
     */
    public void dismissDialog() {
        // With no activity or a finishing one nothing happens here; onDestroyView still
        // unregisters later.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Allowing state loss keeps the dismissal from throwing when it runs from a network
            // callback after the activity saved its state.
            super.dismissAllowingStateLoss();
        }
    }

    private void postImgToUPaiYun(List<LocalMedia> listpath) {
        //没有可上传的图片就不会发送，也就没人关闭进度框
        if (listpath.isEmpty() || TextUtils.isEmpty(listpath.get(0).getPath())) {
            ToastUtils.showShort("请先选择图片");
            return;
        }
        // Shown once for the whole batch and closed by sendImageContent's callbacks or by any
        // signature or upload failure.
        DialogMaker.showProgressDialog(getActivity());
        for (int i = 0; i < listpath.size(); i++) {

            if (!TextUtils.isEmpty(listpath.get(i).getPath())) {

                // Copied to an effectively final local so the callback can log the image index.
                int finalI = i;
                LocalMedia mLocalMedia = listpath.get(i);
                final File file = new File(listpath.get(i).getPath());
                // One generated name with a .png suffix is reused in the storage key, the stored
                // URL and the bean text so they all refer to the same object.
                final String uploadpath = FileUtil.getTenFileName() + ".png";

                final Map<String, String> params = new ArrayMap<>();
                params.put("method", "POST");
                params.put("uri", "/mf-image");
                // The save key is "/" plus the string resource plus "/" plus the generated name;
                // the server signs for exactly this key.
                params.put("saveKey", "/" + getString(R.string.ta) + "/" + uploadpath );

                // The file's MD5 is sent so the signature covers the file content.
                params.put("contentMd5", FileUtil.getFileMD5(file));
                NetRequestUtils.netRequest(getActivity(), params, ApiConfig.GetUpYunSignUrl, false, new NetResultCallback() {
                    @Override
                    public void onSuccess(String result) {

                        // The parsed reply supplies the policy, operator and sign for the upload
                        // and the directory used to build the stored URL.
                        final UpaiyunInfo upaiyunInfo = DataAnalysisUtil.jsonToBean(result, UpaiyunInfo.class);

                        UploadEngine.getInstance().formUpload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator()
                                , upaiyunInfo.getSign(), new UpCompleteListener() {

                                    @Override
                                    public void onComplete(boolean isSuccess, String result) {
                                        synchronized (this) {
                                            if (isSuccess) {
                                                count++;
                                                EditorPhotoBean data = new EditorPhotoBean();
                                                // The URL is built from the directory returned by
                                                // the signature service rather than from the save
                                                // key, e.g. dir "img" and name "a.png" give
                                                // "/img/a.png".
                                                data.setUrl("/" + upaiyunInfo.getDir() + "/" + uploadpath);
                                                data.setText(uploadpath);
                                                // The file length is cast to int for the bean's size
                                                // field.
                                                data.setSize((int) file.length());
                                                data.setMd5(FileUtil.getFileMD5(file));
                                                data.setExt("jpg");
                                                // Width and height come from the picker's media
                                                // entry, not from decoding the file.
                                                data.setWidth(mLocalMedia.getWidth());
                                                data.setHeight(mLocalMedia.getHeight());
                                                mEditorPhotoBean.add(data);
                                                L.v("动态图片", "上传第" + finalI + "张图片成功" + count);
                                                // With one picked image the first success makes
                                                // count 1, which equals the list size, so count goes
                                                // back to 0 and the text is sent.
                                                if (count == listpath.size()) {
                                                    count = 0;
                                                    sendImageContent(mEditorPhotoBean);
                                                }
                                            } else {
                                                L.v("PersoninfoActivity", "上传图片结果" + result);
                                                // On an upload failure the progress dialog is closed
                                                // but this dialog stays open, so the user can tap
                                                // send again.
                                                ToastUtils.showLong(OneKeySendPictureDialogFragment.this.getString(R.string.uploading_image_failed));
                                                DialogMaker.dismissProgressDialog();
                                            }
                                        }
                                    }
                                }
                                , new UpProgressListener() {
                                    @Override
                                    public void onRequestProgress(long bytesWrite, long contentLength) {
                                    }

                                }
                        );
                    }

                    @Override
                    public void onFail(String result, String errorInfo) {
                        // A failed signature request ends the same way as a failed upload, with a
                        // toast and the progress dialog closed.
                        ToastUtils.showLong(OneKeySendPictureDialogFragment.this.getString(R.string.uploading_image_failed));
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        }
    }
}
