// Stand-in for PictureSelector 2.2.x (com.luck.picture.lib; a device gallery and camera): opens the stand-in
// gallery PictureSelectorActivity for a result, hands media to the system viewer, and reads the picked
// LocalMedia list back out of the result Intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, true);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(mActivity, 1, false).theme(themeStyleId);
    }

    /**
     * The library plays audio and video in its own player screens, where this stub hands the path
     * to any app that handles ACTION_VIEW.
     */
    public void externalPictureAudio(String path) {
        view(mActivity, path, "audio/*");
    }

    public void externalPictureVideo(String path) {
        view(mActivity, path, "video/*");
    }

    // 交给系统的查看器；没有可用的应用时什么也不做
    static void view(Activity activity, String path, String type) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), type);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 无查看器
        }
    }

    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(data));
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == null) {
            return new ArrayList<>();
        }
        Serializable result = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<LocalMedia>() : (List<LocalMedia>) result;
    }
}
