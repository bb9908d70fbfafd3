/*
 * Home screen that hosts five bottom tabs in one content container. Each tab's fragment is created
 * on its first selection and kept in mFragments; later switches hide the current fragment and show
 * the target in one transaction, then recolor the tab labels. Which fragment a tab gets depends on
 * the audit flag read from UserInfoManager and, for the home tab, on the anchor flag. Pictures
 * chosen in the picture selector come back through onActivityResult and are posted on EventBus.
 */
package com.project.haocai.voicechat.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.sylavex.lib.UserInfoManager;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.audit.fragment.DynamicsAuditFragment;
import com.project.haocai.voicechat.module.audit.fragment.TribeFragment;
import com.project.haocai.voicechat.module.discovery.DynamicFragment;
import com.project.haocai.voicechat.module.discovery.fragment.DiscoveryFragment;
import com.project.haocai.voicechat.module.discovery.fragment.HotVideoFragment;
import com.project.haocai.voicechat.module.home.nearby.fragment.NearbyFragment;
import com.project.haocai.voicechat.module.home.recommend.bean.PictureMessageEvent;
import com.project.haocai.voicechat.module.home.recommend.fragment.RecommendFragment;
import com.project.haocai.voicechat.module.message.fragment.MessageFragment;
import com.project.haocai.voicechat.module.message.fragment.NoticeFragment;
import com.project.haocai.voicechat.module.mine.MineFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 底部五个标签, 首页(推荐/附近/视频)、动态、消息、通知、我的;
 * 审核模式下前两个是部落和动态
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels in tab order; index i matches mFragments[i] and the cases in createFragment.
     */
    private TextView[] mTabs;
    private Fragment[] mFragments = new Fragment[5];
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_dynamic),
                findViewById(R.id.tv_tab_message), findViewById(R.id.tv_tab_notice), findViewById(R.id.tv_tab_mine)};
        if (savedInstanceState != null) {
            //系统重建时恢复的标签页不再用(mFragments 是空的), 去掉后由 selectTab 重新创建
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Only fragments in the main container are removed; other fragments in the same
                // manager stay.
                if (fragment.getId() == R.id.fl_main_content) {
                    transaction.remove(fragment);
                }
            }
            // State loss is allowed so the removal still commits if the state was already saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {
        // Any value other than 1 means audit mode, matching the check in createFragment.
        if (UserInfoManager.getIsShowVideoChat() != 1) {
            //审核模式
            mTabs[0].setText("部落");
        }
        selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到首页后又可以弹出匹配邀请
        UserInfoManager.setIsShowOneKeyMatch(true);
    }

    @Override
    public void setListener() {
        // Needs mTabs from initView, so initView must run first.
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                selectTab(0);
                break;
            case R.id.tv_tab_dynamic:
                selectTab(1);
                break;
            case R.id.tv_tab_message:
                selectTab(2);
                break;
            case R.id.tv_tab_notice:
                selectTab(3);
                break;
            case R.id.tv_tab_mine:
                selectTab(4);
                break;
        }
    }

    private Fragment createFragment(int index) {
        // The flag is read when a fragment is created, so a later change does not affect tabs
        // already built.
        boolean audit = UserInfoManager.getIsShowVideoChat() != 1;
        switch (index) {
            case 0:
                if (audit) {
                    return TribeFragment.newInstance();
                }
                List<Fragment> fragments = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                fragments.add(RecommendFragment.newInstance());
                titles.add("推荐");
                fragments.add(NearbyFragment.newInstance());
                titles.add("附近");
                if (UserInfoManager.getIsAnchor() != 1) {//主播只有两个列表
                    fragments.add(HotVideoFragment.newInstance());
                    titles.add("视频");
                }
                // Both lists are built in the same order, so titles[i] labels fragments[i]; the
                // home tab gets 2 or 3 pages.
                return DiscoveryFragment.newInstance(fragments, titles, 0);
            case 1:
                return audit ? DynamicsAuditFragment.newInstance() : DynamicFragment.newInstance();
            case 2:
                return MessageFragment.newInstance();
            case 3:
                return NoticeFragment.newInstance();
            // Index 4, and any other value, falls through to the mine tab.
            default:
                return MineFragment.newInstance();
        }
    }

    private void selectTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            // The fragment is hidden rather than removed, so it keeps its views and state.
            transaction.hide(mFragments[mCurrent]);
            mTabs[mCurrent].setTextColor(ContextCompat.getColor(this, R.color.color_text_title));
        }
        if (mFragments[index] == null) {
            // Created once per tab and cached; later visits show the same instance.
            mFragments[index] = createFragment(index);
            transaction.add(R.id.fl_main_content, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        // The commit allows state loss, so a switch made after state saving does not throw.
        transaction.commitAllowingStateLoss();
        mTabs[index].setTextColor(ContextCompat.getColor(this, R.color.color_pink));
        // Updated after the commit, so the next call hides this tab.
        mCurrent = index;
    }

    /**
     * 首页悬浮菜单“一键发图片”在相册选好的图片，交给对话框
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of the picture choose request are forwarded; the list of chosen
        // pictures goes to subscribers of PictureMessageEvent.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new PictureMessageEvent(PictureSelector.obtainMultipleResult(data)));
        }
    }
}
