package com.project.haocai.voicechat.module.home;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.home.nearby.fragment.NearbyFragment;
import com.project.haocai.voicechat.module.home.recommend.activity.UserVideoDetailActivity;
import com.project.haocai.voicechat.module.initial.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby list, nearest first with the distance; its message button opens the chat; a video user
 * opens the video pager, whose last page loads the next page of the nearby list.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyListTest extends HomeTestBase {

    /** the url of the one video view the pager plays, "" when none */
    private static String playing(ViewPager pager) {
        // The pager's children are its built pages. Only the page that plays has a view in its
        // container, and the first such page wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            FrameLayout container = pager.getChildAt(i).findViewById(R.id.container);
            if (container.getChildCount() > 0) {
                return ((IjkVideoView) container.getChildAt(0)).getUrl();
            }
        }
        return "";
    }

    @Test
    public void nearestFirstChatAndVideoPagerLoadsNearby() {
        login("t2", 0);
        MainActivity host = main();
        View list = list(host, NearbyFragment.class);
        final RecyclerView rv = list.findViewById(R.id.rv_nearby);
        // Item 0 is not a user row. Rows 1 to 4 are the first page of four users.
        TestWait.until(() -> rv.getAdapter().getItemCount() == 1 + 4);
        // Ajie is in Shanghai: the nearest is Keke of Shanghai
        assertEquals("可可", ((TextView) row(rv, 1).findViewById(R.id.tv_user_name)).getText().toString());
        // The format is two spaces, the city, a space, then the distance with one decimal and
        // "km".
        assertTrue(((TextView) row(rv, 1).findViewById(R.id.tv_user_city)).getText().toString().matches("  上海 \\d+\\.\\dkm"));

        click(row(rv, 2).findViewById(R.id.img_nearby_message));
        // peek waits without consuming, and get then takes the intent, so later checks see only
        // newer starts.
        TestWait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("acc5", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        // Tingting (video profile): the pager holds her and the next video user Tangtang; its last page loads Anqi of nearby page 2
        click(row(rv, 3));
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(UserVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        // "near" ties the pager's paging to the nearby list.
        assertEquals("near", video.getStringExtra("type"));
        UserVideoDetailActivity pagerActivity = start(UserVideoDetailActivity.class, video);
        final ViewPager pager = pagerActivity.findViewById(R.id.verticalviewpager);
        // Two pages, this user and the next video user.
        assertEquals(2, pager.getAdapter().getCount());
        // Showing the last page loads the next nearby page, which adds a third page.
        pager.setCurrentItem(1);
        TestWait.until(() -> pager.getAdapter().getCount() == 3);
        // on Tangtang's page her video plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestWait.until(() -> playing(pager).equals("http://video.voicechat.example/v3.mp4"));
    }

    @Test
    public void withoutLocationTheListShowsCities() {
        login("t6", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the device has no fix: the start screen reports "0" / "0"
        Robolectric.buildActivity(WelComeActivity.class).setup();
        // Opening the main screen only after the stored lat is "0" makes sure the list is
        // requested with no location.
        TestWait.until(() -> "0".equals(user(6).getString("lat")));
        final RecyclerView rv = list(main(), NearbyFragment.class).findViewById(R.id.rv_nearby);
        TestWait.until(() -> rv.getAdapter().getItemCount() > 1);
        // Without a location the row shows only the city, with no distance.
        assertEquals("  杭州", ((TextView) row(rv, 1).findViewById(R.id.tv_user_city)).getText().toString());
    }
}
