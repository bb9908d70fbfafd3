/*
 * Drives the main screen under Robolectric into its profile tab for fixture users t1 and t2, and
 * checks the tab against the in-memory backend's users table. It covers the intents the tab's rows
 * start, the badge animation after the tab is removed, the level screen's remaining experience and
 * the rules for applying as an anchor. openMineTab is the entry point of each tab test.
 * clickAndGetStarted empties the queue of started activities first, so the intent it returns
 * belongs to the clicked row. One test changes a backend user and restores it in a finally block.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.mine.MineFragment;
import com.project.haocai.voicechat.module.initial.HostActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "mine" tab: the own profile and counters, the screens its menu opens with their extras, the rules of
 * applying as an anchor
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends Screens {

    /**
     * logs in with the token, opens the main screen, switches to "mine" and waits for the profile
     */
    private static MainActivity openMineTab(String token) {
        // Both values are placed in UserInfoManager before the activity is built, so the screen
        // starts with them already in place.
        UserInfoManager.setUserToken(token);
        UserInfoManager.setIsShowVideoChat(1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_tab_mine));
        // The nickname is polled because the profile arrives asynchronously; waiting only for the
        // view to exist could return before any text is set.
        TestWait.until(() -> main.findViewById(R.id.mine_nikename) != null && text(main, R.id.mine_nikename).length() > 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent clickAndGetStarted(MainActivity main, int id) {
        // Drains every intent still queued by earlier clicks; getNextStartedActivity removes one
        // per call and returns null when the queue is empty, so the loop body can stay empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the other tabs opened before
        }
        click(main.findViewById(id));
        // Null when the click started nothing, which the anchor test relies on for the hidden row.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loadsTheOwnProfileAndCounters() {
        JSONObject user = sBackend.findUser("token", "t1");
        MainActivity main = openMineTab("t1");
        assertEquals("小雨", text(main, R.id.mine_nikename));
        assertEquals("ID:1", text(main, R.id.mine_id));
        // the users table's fields first, the rest from the profile defaults
        JSONObject profile = sBackend.db.getJSONObject("profileDefaults");
        // Level and charm fall back to profileDefaults when the users row lacks the key; for
        // example, a row without level and a default of 5 is expected to show Lv.5.
        assertEquals("Lv." + (user.containsKey("level") ? user.get("level") : profile.get("level")), text(main, R.id.mine_level_value));
        assertEquals(String.valueOf(user.containsKey("charmNum") ? user.get("charmNum") : profile.get("charmNum")),
                text(main, R.id.mine_charm_value));
        // getIntValue yields 0 for a missing key, so a user without a balance must show 0.
        assertEquals(String.valueOf(user.getIntValue("diamondNum")), text(main, R.id.tv_diamond_balance_num));
        assertEquals(String.valueOf(user.getIntValue("coinNum")), text(main, R.id.tv_balance_query_num));
        // Xiaoyu likes Ajie and has seen him: "I like" 1, the red dot on
        assertEquals("1", text(main, R.id.tv_ilike_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_ilike_message).getVisibility());
        // a female anchor: wallet, call video and fate assistant are there, "already an anchor"
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_wallet).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_call_video).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_fate).getVisibility());
        assertEquals("已是主播", text(main, R.id.tv_as_host));
        assertEquals(1, UserInfoManager.getIsAnchor());
    }

    @Test
    public void theVipBadgeStopsTurningWhenTheTabIsRemoved() {
        MainActivity main = openMineTab("t1");
        View badge = main.findViewById(R.id.ll_vip);
        // commitNow removes the fragment synchronously, so the fragment is torn down before the
        // clock is advanced below.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }
        // the badge turned every 2 seconds: no more turns
        shadowOf(badge).clearAnimations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(badge).getAnimations().isEmpty());
    }

    @Test
    public void menuEntriesOpenTheirScreensWithTheirExtras() {
        MainActivity main = openMineTab("t1");
        Intent wallet = clickAndGetStarted(main, R.id.rb_wallet);
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        Bundle extras = wallet.getExtras();
        // The wallet gets the balance it displays, the diamond-to-money rate and the sex;
        // WalletTest opens the wallet with these same three keys.
        assertEquals(sBackend.findUser("token", "t1").getIntValue("diamondNum"), extras.getInt("diamondNum"));
        assertEquals(0.05, extras.getDouble("diamondWithdrawRate"), 0);
        assertEquals(1, extras.getInt("sex"));

        Intent likesMe = clickAndGetStarted(main, R.id.rb_wlike);
        assertEquals(RelatedUserActivity.class.getName(), likesMe.getComponent().getClassName());
        assertEquals("谁喜欢我", likesMe.getStringExtra("topTitle"));
        // The type is passed as a string, not an int; the who-likes-me list uses "2".
        assertEquals("2", likesMe.getStringExtra("type"));
        Intent seen = clickAndGetStarted(main, R.id.rb_seen);
        assertEquals(WhoSeenMeActivity.class.getName(), seen.getComponent().getClassName());
        assertEquals(sBackend.findUser("token", "t1").getString("avatar"), seen.getStringExtra("userIcon"));
        // The extra must equal the count the tab shows, whatever the backend holds.
        assertEquals(text(main, R.id.tv_seen_num), seen.getStringExtra("viewNum"));
        Intent dynamic = clickAndGetStarted(main, R.id.rb_dynamic);
        assertEquals(MyDynamicActivity.class.getName(), dynamic.getComponent().getClassName());
        assertEquals(1, dynamic.getIntExtra("id", 0));
        Intent setting = clickAndGetStarted(main, R.id.rb_setting);
        assertEquals(SetUpActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("1", setting.getStringExtra("phoneAuth"));
        assertEquals("1", setting.getStringExtra("sex"));

        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i, so both must be edited together.
        int[] rows = {R.id.rb_level, R.id.rb_diamond_balance, R.id.rb_balance_query, R.id.rb_fate, R.id.rb_call_video};
        Class<?>[] screens = {MyGradesActivity.class, DiamondTopUpActivity.class, ChatCoinTopUpActivity.class,
                FateAssistantActivity.class, CallVideoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), clickAndGetStarted(main, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void levelScreenShowsTheExperienceToTheNextLevel() {
        // The grades screen is built on its own, with only the token set.
        UserInfoManager.setUserToken("t1");
        MyGradesActivity grades = Robolectric.buildActivity(MyGradesActivity.class).setup().get();
        final TextView next = grades.findViewById(R.id.tv_next_level);
        TestWait.until(() -> next.getText().length() > 0);
        // level 5 with 1260 experience; level 6 takes 2100
        assertEquals("Lv.5", ((TextView) grades.findViewById(R.id.tv_level)).getText().toString());
        // The remaining experience is the next level's threshold minus the current experience:
        // 2100 - 1260 = 840.
        assertEquals("距离Lv.6还需840经验", next.getText().toString());
    }

    @Test
    public void applyAsHostFollowsTheRules() {
        // already an anchor
        MainActivity main = openMineTab("t1");
        // t1 is already an anchor, so the click only shows a toast.
        click(main.findViewById(R.id.rb_as_host));
        assertEquals("已经是主播啦，无需再认证", ShadowToast.getTextOfLatestToast());

        // a man: not supported
        main = openMineTab("t2");
        // For t2, the row is hidden, yet a click is still attempted; it must start no screen and
        // leave the not-supported toast.
        assertEquals(View.GONE, main.findViewById(R.id.rb_as_host).getVisibility());
        assertEquals(null, clickAndGetStarted(main, R.id.rb_as_host));
        assertEquals("暂不支持男主播", ShadowToast.getTextOfLatestToast());

        // a woman under review: state 7 is kept, the anchor application opens
        JSONObject user = sBackend.findUser("token", "t1");
        // isAnchor 2 on the backend row puts t1 under review; the tab is reopened so the profile
        // is loaded again with the new value.
        user.put("isAnchor", 2);
        try {
            main = openMineTab("t1");
            Intent host = clickAndGetStarted(main, R.id.rb_as_host);
            assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
            // For a user under review, the locally stored certification state is 7.
            assertEquals("7", UserInfoManager.getHostCertificationState());
        } finally {
            // The backend row is shared with the other tests, which expect t1 to be an anchor, so
            // it is restored even if an assertion fails.
            user.put("isAnchor", 1);
        }
    }
}
