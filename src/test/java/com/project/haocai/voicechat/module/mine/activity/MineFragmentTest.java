package com.project.haocai.voicechat.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.initial.HostActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * “我的”标签：自己的资料和计数，各菜单打开的页面和带的参数，申请主播的规则
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() {
        sBackend = Backend.start();
    }

    /**
     * 以 token 登录，打开首页，切到“我的”，等资料加载完
     */
    private static MainActivity openMineTab(String token) {
        UserInfoManager.setUserToken(token);
        UserInfoManager.setIsShowVideoChat(1);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineTestUtil.click(main.findViewById(R.id.tv_tab_mine));
        TestWait.until(() -> main.findViewById(R.id.mine_nikename) != null && text(main, R.id.mine_nikename).length() > 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent clickAndGetStarted(MainActivity main, int id) {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // 之前别的标签打开的页面
        }
        MineTestUtil.click(main.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loadsTheOwnProfileAndCounters() {
        JSONObject user = sBackend.findUser("token", "t1");
        MainActivity main = openMineTab("t1");
        assertEquals("小雨", text(main, R.id.mine_nikename));
        assertEquals("ID:1", text(main, R.id.mine_id));
        // 用户表里有的字段优先，没有的取默认资料
        JSONObject profile = sBackend.db.getJSONObject("profileDefaults");
        assertEquals("Lv." + (user.containsKey("level") ? user.get("level") : profile.get("level")), text(main, R.id.mine_level_value));
        assertEquals(String.valueOf(user.containsKey("charmNum") ? user.get("charmNum") : profile.get("charmNum")),
                text(main, R.id.mine_charm_value));
        assertEquals(String.valueOf(user.getIntValue("diamondNum")), text(main, R.id.tv_diamond_balance_num));
        assertEquals(String.valueOf(user.getIntValue("coinNum")), text(main, R.id.tv_balance_query_num));
        // 小雨喜欢阿杰、看过阿杰：“我喜欢”1，红点亮
        assertEquals("1", text(main, R.id.tv_ilike_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_ilike_message).getVisibility());
        // 女主播：钱包、呼叫视频、缘分助手都在，“已是主播”
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_wallet).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_call_video).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_fate).getVisibility());
        assertEquals("已是主播", text(main, R.id.tv_as_host));
        assertEquals(1, UserInfoManager.getIsAnchor());
    }

    @Test
    public void menuEntriesOpenTheirScreensWithTheirExtras() {
        MainActivity main = openMineTab("t1");
        Intent wallet = clickAndGetStarted(main, R.id.rb_wallet);
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        Bundle extras = wallet.getExtras();
        assertEquals(sBackend.findUser("token", "t1").getIntValue("diamondNum"), extras.getInt("diamondNum"));
        assertEquals(0.05, extras.getDouble("diamondWithdrawRate"), 0);
        assertEquals(1, extras.getInt("sex"));

        Intent likesMe = clickAndGetStarted(main, R.id.rb_wlike);
        assertEquals(RelatedUserActivity.class.getName(), likesMe.getComponent().getClassName());
        assertEquals("谁喜欢我", likesMe.getStringExtra("topTitle"));
        assertEquals("2", likesMe.getStringExtra("type"));
        Intent seen = clickAndGetStarted(main, R.id.rb_seen);
        assertEquals(WhoSeenMeActivity.class.getName(), seen.getComponent().getClassName());
        assertEquals(sBackend.findUser("token", "t1").getString("avatar"), seen.getStringExtra("userIcon"));
        assertEquals(text(main, R.id.tv_seen_num), seen.getStringExtra("viewNum"));
        Intent dynamic = clickAndGetStarted(main, R.id.rb_dynamic);
        assertEquals(MyDynamicActivity.class.getName(), dynamic.getComponent().getClassName());
        assertEquals(1, dynamic.getIntExtra("id", 0));
        Intent setting = clickAndGetStarted(main, R.id.rb_setting);
        assertEquals(SetUpActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("1", setting.getStringExtra("phoneAuth"));
        assertEquals("1", setting.getStringExtra("sex"));

        int[] rows = {R.id.rb_level, R.id.rb_diamond_balance, R.id.rb_balance_query, R.id.rb_fate, R.id.rb_call_video};
        Class<?>[] screens = {MyGradesActivity.class, DiamondTopUpActivity.class, ChatCoinTopUpActivity.class,
                FateAssistantActivity.class, CallVideoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), clickAndGetStarted(main, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void levelScreenShowsTheExperienceToTheNextLevel() {
        UserInfoManager.setUserToken("t1");
        MyGradesActivity grades = Robolectric.buildActivity(MyGradesActivity.class).setup().get();
        final TextView next = grades.findViewById(R.id.tv_next_level);
        TestWait.until(() -> next.getText().length() > 0);
        // 5 级 1260 经验，升 6 级要 2100
        assertEquals("Lv.5", ((TextView) grades.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("距离Lv.6还需840经验", next.getText().toString());
    }

    @Test
    public void applyAsHostFollowsTheRules() {
        // 已是主播
        MainActivity main = openMineTab("t1");
        MineTestUtil.click(main.findViewById(R.id.rb_as_host));
        assertEquals("已经是主播啦，无需再认证", ShadowToast.getTextOfLatestToast());

        // 男用户：不支持
        main = openMineTab("t2");
        assertEquals(View.GONE, main.findViewById(R.id.rb_as_host).getVisibility());
        assertEquals(null, clickAndGetStarted(main, R.id.rb_as_host));
        assertEquals("暂不支持男主播", ShadowToast.getTextOfLatestToast());

        // 女用户认证审核中：记下状态 7，打开主播认证
        JSONObject user = sBackend.findUser("token", "t1");
        user.put("isAnchor", 2);
        try {
            main = openMineTab("t1");
            Intent host = clickAndGetStarted(main, R.id.rb_as_host);
            assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
            assertEquals("7", UserInfoManager.getHostCertificationState());
        } finally {
            user.put("isAnchor", 1);
        }
    }
}
