/*
 * Tests DiscoveryFragment's three-title tab bar over a ViewPager. Taps and swipes must move the
 * page and the highlight together, the pages and selected tab must survive recreation, and the
 * number of titles shown follows the anchor and video-chat flags. Unlike the other screen tests it
 * does not extend Screens, so no backend is started and no click reset runs. The test instance
 * subscribes to EventBus only where it counts video events, and tearDown undoes that along with
 * the flags.
 */
package com.project.haocai.voicechat.module.discovery;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.bean.VideoMessageEvent;
import com.project.haocai.voicechat.module.discovery.fragment.DiscoveryFragment;
import com.sylavex.lib.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    /**
     * Counts the VideoMessageEvents delivered while this test instance is registered.
     */
    private int mVideoEvents;

    @Subscribe
    public void onVideoEvent(VideoMessageEvent event) {
        mVideoEvents++;
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test, so a registered instance would keep receiving
        // events. Only one test registers, hence the check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Resets the flags the tests set, so they don't carry into later tests.
        UserInfoManager.setIsAnchor(0);
        UserInfoManager.setIsShowVideoChat(0);
    }

    private DiscoveryFragment show() {
        // Three empty fragments serve as pages, and the fragment is asked to start on index 0.
        List<Fragment> pages = new ArrayList<Fragment>(Arrays.asList(new Fragment(), new Fragment(), new Fragment()));
        DiscoveryFragment fragment = DiscoveryFragment.newInstance(pages, Arrays.asList("推荐", "附近", "视频"), 0);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * A tab counts as selected only if it has both the pink text color and the bold default
     * typeface. The typeface is compared by reference to what defaultFromStyle returns.
     */
    private static boolean selected(TextView tab) {
        return tab.getCurrentTextColor() == ContextCompat.getColor(tab.getContext(), R.color.color_pink)
                && tab.getTypeface() == Typeface.defaultFromStyle(Typeface.BOLD);
    }

    @Test
    public void tabClicksAndSwipesSwitchPages() {
        UserInfoManager.setIsShowVideoChat(1);
        EventBus.getDefault().register(this);
        DiscoveryFragment fragment = show();
        TextView tab = fragment.getView().findViewById(R.id.tab);
        TextView tab1 = fragment.getView().findViewById(R.id.tab1);
        TextView tab2 = fragment.getView().findViewById(R.id.tab2);
        ViewPager vp = fragment.getView().findViewById(R.id.vp);
        assertEquals("推荐", tab.getText().toString());
        assertEquals("附近", tab1.getText().toString());
        assertEquals("视频", tab2.getText().toString());
        assertEquals(true, selected(tab));

        tab2.performClick();
        // TestWait polls until the page and the highlight have both moved to the third tab.
        TestWait.until(() -> vp.getCurrentItem() == 2 && selected(tab2) && !selected(tab));
        // swipe to the second page
        vp.setCurrentItem(1);
        // Changing the page directly must also move the highlight, not just a tab tap.
        TestWait.until(() -> selected(tab1) && !selected(tab2));
        // each tap and swipe tells the videos to pause
        assertNotEquals(0, mVideoEvents);
    }

    @Test
    public void pagesTitlesAndTabComeBackWhenTheSystemRecreatesTheScreen() {
        UserInfoManager.setIsShowVideoChat(1);
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        List<Fragment> pages = new ArrayList<Fragment>(Arrays.asList(new Fragment(), new Fragment(), new Fragment()));
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscoveryFragment.newInstance(pages, Arrays.asList("推荐", "附近", "视频"), 0)).commitNow();
        ((ViewPager) controller.get().findViewById(R.id.vp)).setCurrentItem(2, false);

        // Rebuilds the activity and fragment from saved state; the asserts expect the same 3
        // pages, page 2, and its title selected.
        controller.recreate();
        ViewPager vp = controller.get().findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(2, vp.getCurrentItem());
        assertEquals("视频", ((TextView) controller.get().findViewById(R.id.tab2)).getText().toString());
        assertEquals(true, selected(controller.get().findViewById(R.id.tab2)));
    }

    @Test
    public void anchorSeesTwoTitlesAndUserWithoutVideoChatOne() {
        // With the anchor flag, the second tab has its title and the third is empty, so two titles
        // show.
        UserInfoManager.setIsAnchor(1);
        DiscoveryFragment fragment = show();
        assertEquals("附近", ((TextView) fragment.getView().findViewById(R.id.tab1)).getText().toString());
        assertEquals("", ((TextView) fragment.getView().findViewById(R.id.tab2)).getText().toString());

        UserInfoManager.setIsAnchor(0);
        // With neither flag set, only the first tab has a title.
        UserInfoManager.setIsShowVideoChat(0);
        fragment = show();
        assertEquals("推荐", ((TextView) fragment.getView().findViewById(R.id.tab)).getText().toString());
        assertEquals("", ((TextView) fragment.getView().findViewById(R.id.tab1)).getText().toString());
    }
}
