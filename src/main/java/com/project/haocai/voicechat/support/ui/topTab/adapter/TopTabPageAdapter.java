/*
 * Feeds a ViewPager from two parallel lists: fragments by position and tab titles by the same
 * position.
 */
package com.project.haocai.voicechat.support.ui.topTab.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 顶部标签页适配器
 */
public class TopTabPageAdapter extends FragmentPagerAdapter {
    /**
     * The context is stored by the constructor, but none of the overrides below reads it.
     */
    private Context mContext;
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;

    public TopTabPageAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.mContext = context;
        this.mFragmentList = fragmentList;
        this.mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not checked here; the pager asks only for positions below getCount.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, and a null list yields no pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be missing or shorter than the fragment list: with 3 fragments and 2 titles,
        // position 2 gets an empty title.
        return mTitleList != null && position < mTitleList.size() ? mTitleList.get(position) : "";
    }
}
