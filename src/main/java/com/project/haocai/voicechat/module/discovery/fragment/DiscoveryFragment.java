/*
 * Shows the discovery screen as three text labels acting as tabs over a ViewPager of child
 * fragments. newInstance keeps the pages, titles and start index in fields, and also stores page
 * class names, titles and index in the arguments bundle so that a recreated instance can rebuild
 * them in initView. initView highlights the starting label, setListener ties label clicks and page
 * swipes to the same highlighting, and initData sets the label texts and attaches the pager
 * adapter. Every tab switch, by click or by swipe, posts a VideoMessageEvent on the default
 * EventBus.
 */
package com.project.haocai.voicechat.module.discovery.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavex.lib.UserInfoManager;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseFragment;
import com.project.haocai.voicechat.module.discovery.bean.VideoMessageEvent;
import com.project.haocai.voicechat.support.ui.topTab.adapter.TopTabPageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoveryFragment extends BaseFragment {

    private static DiscoveryFragment sFragment;
    private View mView;
    private TabLayout mTl;
    private ViewPager mVp;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTopTitleList = new ArrayList<>();
    /**
     * Index of the tab shown first; initView treats 0 and 1 as the first two labels and any other
     * value as the third.
     */
    private int currentItem;
    private TextView mTvTabFirst;
    private TextView mTvTabSecond;
    private TextView mTvTabThird;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView must be set here before initView, setListener or initData, since they all look up
        // views through it.
        mView = inflater.inflate(R.layout.fragment_discovery, container, false);
        return mView;
    }

    /**
     * Both lists must be non-null; the page and title lists are held by reference in fields, while
     * the bundle gets only copies of names and titles.
     */
    public static DiscoveryFragment newInstance(List<Fragment> fragmentList, List<String> topTabRecommended, int currentRecommendedTag) {
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.mFragmentList = fragmentList;
        fragment.mTopTitleList = topTabRecommended;
        fragment.currentItem = currentRecommendedTag;
        //系统重建页面时据此恢复标签页
        Bundle args = new Bundle();
        ArrayList<String> fragmentNames = new ArrayList<>();
        for (Fragment page : fragmentList) {
            // Only class names are saved, so each page class must be creatable through
            // Fragment.instantiate, and any state set on the original page objects is not rebuilt
            // from here.
            fragmentNames.add(page.getClass().getName());
        }
        args.putStringArrayList("fragmentNames", fragmentNames);
        args.putStringArrayList("titles", new ArrayList<>(topTabRecommended));
        args.putInt("currentItem", currentRecommendedTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTl = mView.findViewById(R.id.tl);
        mVp = mView.findViewById(R.id.vp);
        mTvTabFirst = mView.findViewById(R.id.tab);
        mTvTabSecond = mView.findViewById(R.id.tab1);
        mTvTabThird = mView.findViewById(R.id.tab2);
        // The list is empty on an instance the system recreated, since only the field initializer
        // ran; if newInstance was given an empty list, the saved names are empty too and the loop
        // adds nothing.
        if (mFragmentList.isEmpty() && getArguments() != null) {
            //重建后的新实例：已添加过的页面由 FragmentManager 恢复，其余按类名新建
            for (String name : getArguments().getStringArrayList("fragmentNames")) {
                mFragmentList.add(Fragment.instantiate(getContext(), name));
            }
            mTopTitleList = getArguments().getStringArrayList("titles");
            currentItem = getArguments().getInt("currentItem");
        }
        // For example, a saved index of 5 falls through to the else branch and highlights the
        // third label.
        if (currentItem == 0){
            selectFirstItem();
        }else if (currentItem == 1){
            selectSecondItem();
        }else {
            selectThirdItem();
        }
    }

    /**
     * Each select method sets all three labels to size 17, pink and bold for the chosen one and
     * white and normal for the others, so calling one fully replaces the previous highlight.
     */
    private void selectFirstItem() {
        mTvTabFirst.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_pink));
        mTvTabFirst.setTextSize(17f);
        mTvTabFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvTabSecond.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        mTvTabSecond.setTextSize(17f);
        mTvTabSecond.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvTabThird.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        mTvTabThird.setTextSize(17f);
        mTvTabThird.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private void selectSecondItem() {
        mTvTabFirst.setTextSize(17f);
        mTvTabFirst.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        mTvTabFirst.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvTabSecond.setTextSize(17f);
        mTvTabSecond.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_pink));
        mTvTabSecond.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvTabThird.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        mTvTabThird.setTextSize(17f);
        mTvTabThird.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
    private void selectThirdItem() {
        mTvTabFirst.setTextSize(17f);
        mTvTabFirst.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        mTvTabFirst.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvTabSecond.setTextSize(17f);
        mTvTabSecond.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        mTvTabSecond.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvTabThird.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_pink));
        mTvTabThird.setTextSize(17f);
        mTvTabThird.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvTabFirst.setOnClickListener(this);
        mTvTabSecond.setOnClickListener(this);
        mTvTabThird.setOnClickListener(this);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The event has no payload, so subscribers learn only that a switch happened; a
                // click on another tab posts once in onClick and again here when setCurrentItem
                // changes the page.
                EventBus.getDefault().post(new VideoMessageEvent());
                // Positions above 2 leave the labels as they were, unlike initView, which
                // highlights the third label for them.
                if (position == 0){
                    selectFirstItem();
                }else if (position == 1){
                    selectSecondItem();
                }else if (position == 2){
                    selectThirdItem();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // With no titles the method returns before setting an adapter, so the pager stays empty
        // and the labels keep their layout text.
        if (mTopTitleList == null){
            return;
        }
        if (mTopTitleList.size() == 0){
            return;
        }

        mTvTabFirst.setText(mTopTitleList.get(0));
        // Anchors need at least two titles and their third label keeps its layout text; other
        // users with the switch on need three, and with it off only the first label is set, while
        // too short a list throws IndexOutOfBoundsException.
        if (UserInfoManager.getIsAnchor() == 1) {//主播显示两个列表
            mTvTabSecond.setText(mTopTitleList.get(1));
        } else {
            if (UserInfoManager.getIsShowVideoChat() == 1) {//用户根据开关判断使用哪种数据列表
                mTvTabSecond.setText(mTopTitleList.get(1));
                mTvTabThird.setText(mTopTitleList.get(2));
            }
        }
        // The adapter receives the full page and title lists whatever number of labels were filled
        // above.
        TopTabPageAdapter topTabPageAdapter = new TopTabPageAdapter(getChildFragmentManager(), getBaseActivity(), mFragmentList, mTopTitleList);
        mVp.setAdapter(topTabPageAdapter);
        // Setting the item after the adapter makes the saved start index the visible page.
        mVp.setCurrentItem(currentItem);
    }

    @Override
    public void onClick(View v) {
        // Posted for every click, including on the tab already shown, where no page change
        // follows.
        EventBus.getDefault().post(new VideoMessageEvent());
        switch (v.getId()) {
            case R.id.tab:
                mVp.setCurrentItem(0);
                break;
            case R.id.tab1:
                mVp.setCurrentItem(1);
                break;
            case R.id.tab2:
                mVp.setCurrentItem(2);
                break;
        }
    }
}
