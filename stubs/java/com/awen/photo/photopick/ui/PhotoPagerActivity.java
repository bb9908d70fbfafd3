// Stand-in for awen PhotoPick's PhotoPagerActivity: a plain image viewer, one page per image url (loaded with
// Glide), opened at the given position; a tap closes it.
package com.awen.photo.photopick.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerActivity extends Activity {

    public static final String EXTRA_IMAGE_URLS = "photo_pager_image_urls";
    public static final String EXTRA_POSITION = "photo_pager_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        final List<String> images = urls == null ? new ArrayList<String>() : urls;
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(0xFF000000);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoPagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(PhotoPagerActivity.this).load(images.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(viewPager);
    }
}
