/*
 * Checks which page MainActivity's tabs show in its content frame with the video-chat flag on and
 * off, and that a recreated activity holds a single page. UserInfoManager values are set before
 * each activity is built, because the asserts depend on what set-up reads from them.
 */
package com.project.haocai.voicechat.main;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.module.audit.fragment.DynamicsAuditFragment;
import com.project.haocai.voicechat.module.audit.fragment.TribeFragment;
import com.project.haocai.voicechat.module.discovery.fragment.DiscoveryFragment;
import com.project.haocai.voicechat.module.mine.MineFragment;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Screens {

    /**
     * Runs pending main-looper work first so fragment transactions are applied. It then returns
     * the class of the first non-hidden fragment in the content frame, or null if there is none.
     */
    private static Class<?> shown(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_main_content && !fragment.isHidden()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    @Test
    public void tabsHostTheScreensAndAuditModeSwapsTheFirstTwo() {
        UserInfoManager.setUserToken("t2");
        UserInfoManager.setIsShowVideoChat(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DiscoveryFragment.class, shown(activity));
        activity.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(MineFragment.class, shown(activity));

        // With the flag off, a fresh activity starts on TribeFragment, and the second tab leads to
        // DynamicsAuditFragment.
        UserInfoManager.setIsShowVideoChat(0);
        MainActivity audit = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(TribeFragment.class, shown(audit));
        audit.findViewById(R.id.tv_tab_dynamic).performClick();
        assertEquals(DynamicsAuditFragment.class, shown(audit));
    }

    @Test
    public void aRecreatedScreenShowsOnlyItsNewFirstPage() {
        UserInfoManager.setUserToken("t2");
        UserInfoManager.setIsShowVideoChat(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tv_tab_mine).performClick();
        // the first screen's replies land before the system recreates it
        answered();
        // recreate() destroys the activity and rebuilds it from saved state; the test expects the
        // first page again, not the tab that was selected.
        MainActivity activity = controller.recreate().get();
        assertEquals(DiscoveryFragment.class, shown(activity));
        // Counts the fragments in the content frame; restored fragments added on top of new ones
        // would make it more than one.
        int pages = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages += fragment.getId() == R.id.fl_main_content ? 1 : 0;
        }
        assertEquals(1, pages);
    }
}
