// Stand-in for PictureSelector 2.2.x's PictureSelectionModel: collects the options of one pick and starts the
// stand-in gallery PictureSelectorActivity for a result. Options that only shape the real UI (sounds, crop
// grid, frame, dimmed layer, free-style, rotate/scale gestures, compression) are accepted and left out.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {

    private final Activity mActivity;
    private final Intent mIntent;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        mActivity = activity;
        mIntent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType)
                .putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_THEME, themeStyleId);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_MAX_SELECT, maxSelectNum);
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_SELECTION_MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_VIDEO_MAX_SECOND, videoMaxSecond);
        return this;
    }

    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_VIDEO_MIN_SECOND, videoMinSecond);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_CROP, enable);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        mIntent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_X, aspectRatioX);
        mIntent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_Y, aspectRatioY);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) {
        return this;
    }

    /**
     * Ignored: no compressed copy is made. With compress(true) the library writes one and sets it
     * as the media's compress path.
     */
    public PictureSelectionModel compress(boolean enable) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean enable) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean enable) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean enable) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean enable) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean enable) {
        return this;
    }

    public void forResult(int requestCode) {
        mActivity.startActivityForResult(mIntent, requestCode);
    }

    // 预览已选的媒体：交给系统查看器
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        // Opens only the one media at position, unlike the library's preview screen, which pages
        // through the whole list starting there.
        LocalMedia media = medias.get(position);
        int kind = PictureMimeType.pictureToVideo(media.getPictureType());
        PictureSelector.view(mActivity, media.getPath(), kind == 2 ? "video/*" : kind == 3 ? "audio/*" : "image/*");
    }
}
