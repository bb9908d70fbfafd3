// Stand-in for awen PhotoPick's PhotoPagerConfig (Fresco-based, not served): build() opens the plain image
// viewer PhotoPagerActivity on the big image urls at the given position. No Fresco init is needed.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.content.Intent;

import com.awen.photo.photopick.ui.PhotoPagerActivity;

import java.util.ArrayList;

public class PhotoPagerConfig {

    public static class Builder {

        private final Activity mActivity;
        private ArrayList<String> mBigImageUrls = new ArrayList<>();
        private ArrayList<String> mSmallImageUrls = new ArrayList<>();
        private boolean mSaveImage;
        private int mPosition;
        private boolean mOpenDownAnimate;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setBigImageUrls(ArrayList<String> bigImageUrls) {
            mBigImageUrls = bigImageUrls;
            return this;
        }

        public Builder setSmallImageUrls(ArrayList<String> smallImageUrls) {
            mSmallImageUrls = smallImageUrls;
            return this;
        }

        public Builder setSavaImage(boolean saveImage) {
            mSaveImage = saveImage;
            return this;
        }

        public Builder setPosition(int position) {
            mPosition = position;
            return this;
        }

        public Builder setOpenDownAnimate(boolean openDownAnimate) {
            mOpenDownAnimate = openDownAnimate;
            return this;
        }

        /**
         * Only the big urls and position reach the viewer in this stub; small urls, save-image and
         * down-animation settings are stored but ignored, unlike the library, which passes them
         * on.
         */
        public PhotoPagerConfig build() {
            Intent intent = new Intent(mActivity, PhotoPagerActivity.class);
            intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_IMAGE_URLS, mBigImageUrls);
            intent.putExtra(PhotoPagerActivity.EXTRA_POSITION, mPosition);
            mActivity.startActivity(intent);
            return new PhotoPagerConfig();
        }
    }
}
