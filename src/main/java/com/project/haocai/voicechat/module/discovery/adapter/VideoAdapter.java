/*
 * Pager adapter over a list of prebuilt views: each page is the view at its position, added to the
 * pager when needed and removed when the pager drops it.
 */
package com.project.haocai.voicechat.module.discovery.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 竖屏视频翻页，每页一个现成的视图
 */
public class VideoAdapter extends PagerAdapter {
    private List<View> mViews;

    public VideoAdapter(List<View> views) {
        this.mViews = views;
    }

    /**
     * Follow with notifyDataSetChanged so the pager rebuilds its pages from the new list.
     */
    public void setmViews(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view still attached to another parent has to be detached first, because adding a view
        // that already has a parent throws.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        //刷新时页面全部重建
        return POSITION_NONE;
    }
}
