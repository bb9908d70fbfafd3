/*
 * Tests the recommend list inside the main screen as user "t2", checking the adapter's item count,
 * which is always one more than the user rows. Row clicks only record intents: the profile intent
 * captured from the first row is started later to check like and chat, and the like is checked
 * against the backend's likes table through liked().
 */
package com.project.haocai.voicechat.module.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.discovery.fragment.DiscoveryFragment;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserVideoDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.fragment.RecommendFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommend list loads, refreshes and loads more; a row opens the profile, where like and chat work;
 * the row's video button calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendListTest extends HomeTestBase {

    /**
     * Covers paging, which screen each row opens, the row's call button, and the profile's like
     * and chat buttons.
     */
    @Test
    public void listPagesOpensProfileLikesChatsAndCalls() {
        login("t2", 0);
        grantCallPermissions();
        MainActivity host = main();
        View list = list(host, RecommendFragment.class);
        final RecyclerView rv = list.findViewById(R.id.rv_recommend);
        // a man sees women, 4 a page; loading more adds page 2, refreshing goes back to page 1
        TestWait.until(() -> rv.getAdapter().getItemCount() == 1 + 4);
        SmartRefreshLayout refresh = list.findViewById(R.id.smart_refresh);
        // autoLoadMore triggers the load-more request without a swipe.
        refresh.autoLoadMore();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 1 + 6);
        refresh.autoRefresh();
        // A refresh replaces the rows instead of adding to them.
        TestWait.until(() -> rv.getAdapter().getItemCount() == 1 + 4);

        // a woman of profile type 1 opens UserDetailActivity, type 2 the video profile
        click(row(rv, 1));
        // Only the intent is kept here; the same intent later starts the profile screen.
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("userId", 0));
        click(row(rv, 2));
        // Row 2 is a type-2 user, so it opens the video profile.
        assertEquals(UserVideoDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the row's video chat: a VIP with enough diamonds calls at once
        click(row(rv, 1).findViewById(R.id.img_recommend_video_chat));
        // Row 1 belongs to user 1, whose account acc1 is the one called.
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertEquals("acc1", AVChatKit.sLastCall.account);
        assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);

        // the profile: like, message
        UserDetailActivity detail = start(UserDetailActivity.class, profile);
        // The screen has loaded once the name matches; the like is read only after that.
        TestWait.until(() -> "小雨".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tv_user_name)).getText()));
        // The like state is read first and the wait is for it to flip, so the check holds whether
        // or not user 2 already liked user 1.
        boolean liked = liked(2, 1);
        click(detail.findViewById(R.id.img_isLike));
        TestWait.until(() -> liked(2, 1) != liked);
        click(detail.findViewById(R.id.ll_text_chat));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc1", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    /**
     * Swiping the discovery pager away and back must leave the recommend list with its first page.
     */
    @Test
    public void pagerGoesToVideosAndBackToTheList() {
        login("t2", 0);
        MainActivity host = main();
        ViewPager pager = list(host, DiscoveryFragment.class).findViewById(R.id.vp);
        swipeTo(pager, 2);
        swipeTo(pager, 0);
        final RecyclerView rv = list(host, RecommendFragment.class).findViewById(R.id.rv_recommend);
        TestWait.until(() -> rv.getAdapter().getItemCount() == 1 + 4);
    }
}
