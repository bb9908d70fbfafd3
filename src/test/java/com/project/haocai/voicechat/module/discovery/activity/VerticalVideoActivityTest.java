/*
 * Exercises the vertical video viewer, both as the feed opens it and as it opens when handed a
 * list of paid posts from the backend db. open sets the token first, then passes the first ten
 * posts whose chargeType is charge as DynamicListBean objects in urllist, with position 0. It
 * waits until the pager has a player before returning. The tests cover the intent the feed sends,
 * the limit that stops a non-VIP after three videos, calling and reporting the owner of the page
 * shown, and a VIP loading more and filing a report that the server stores.
 */
package com.project.haocai.voicechat.module.discovery.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.avchatkit.AVChatKit;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.discovery.DynamicFragment;
import com.project.haocai.voicechat.module.discovery.bean.DynamicListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerticalVideoActivityTest extends Screens {

    /** the first page of paid videos, handed over as the list does */
    private VerticalVideoActivity open(String token) {
        UserInfoManager.setUserToken(token);
        ArrayList<DynamicListBean> list = new ArrayList<>();
        // Walks the db in stored order and keeps at most ten charge posts. Each is turned into a
        // bean through its JSON text, so with fourteen charge posts only the first ten are passed.
        for (Object o : sBackend.db.getJSONArray("dynamics")) {
            if ("charge".equals(((JSONObject) o).getString("chargeType")) && list.size() < 10) {
                list.add(JSON.parseObject(((JSONObject) o).toJSONString(), DynamicListBean.class));
            }
        }
        // urllist and position are the keys the feed's own intent carries, as the first test
        // checks.
        Intent intent = new Intent().putExtra("urllist", list).putExtra("position", 0);
        VerticalVideoActivity activity = Robolectric.buildActivity(VerticalVideoActivity.class, intent).setup().get();
        // player comes from Screens; the wait ensures the first page has its player before any
        // test swipes.
        TestWait.until(() -> player(activity.findViewById(R.id.verticalviewpager)) != null);
        return activity;
    }

    @Test
    public void aVideoPostOfTheFeedOpensTheViewerOnItsVideos() {
        UserInfoManager.setUserToken("t2");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        DynamicFragment feed = (DynamicFragment) DynamicFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView rv = feed.getView().findViewById(R.id.rv_discovery);
        // Header plus the first ten posts.
        TestWait.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        ((SmartRefreshLayout) feed.getView().findViewById(R.id.smart_refresh)).autoLoadMore();
        TestWait.until(() -> rv.getAdapter().getItemCount() == 21);
        // page two: two picture posts, then video posts (13 to 20); tap the second video
        rv.scrollToPosition(14);
        row(rv, 14).findViewById(R.id.img_video).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerticalVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer receives only the video posts of the loaded feed, eight from page two.
        // Position 1 is the tapped post's index within that list, not its adapter position: videos
        // fill 13 to 20, so 14 is index 1.
        assertEquals(8, ((ArrayList<?>) intent.getSerializableExtra("urllist")).size());
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void nonVipIsStoppedAfterThreeVideos() {
        // t6 is a non-VIP user, as the posting test shows.
        VerticalVideoActivity activity = open("t6");
        ViewPager pager = activity.findViewById(R.id.verticalviewpager);
        swipeTo(pager, 2);
        // The wait confirms that page 2 actually switched the player to its own video.
        TestWait.until(() -> "http://video.voicechat.example/v26.mp4".equals(player(pager).getUrl()));
        swipeTo(pager, 3);
        // Page 3 would be the fourth video; a VIP dialog opens instead.
        TestWait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("她只允许VIP用户查看自己的私密视频哦！", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The player keeps page 2's url, so the fourth video never starts.
        assertEquals("http://video.voicechat.example/v26.mp4", player(pager).getUrl());
    }

    @Test
    public void nonVipAnchorCallsAndReportsTheUserOfThePageShown() {
        // Video chat is switched on and both permissions are granted before the viewer opens,
        // since the call button needs them.
        UserInfoManager.setIsShowVideoChat(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        VerticalVideoActivity activity = open("t1");
        ViewPager pager = activity.findViewById(R.id.verticalviewpager);
        swipeTo(pager, 3);
        swipeTo(pager, 4);
        // the first video still plays (小雨); page 4 shows 糖糖
        click(page(pager, "私密视频 28").findViewById(R.id.img_yuyin));
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertEquals("acc3", AVChatKit.sLastCall.account);
        activity.findViewById(R.id.iv_report).performClick();
        // The report button in the bottom dialog starts the report screen, with the shown user's
        // account in yunxinAccid.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_report).performClick();
        assertEquals("acc3", shadowOf(activity).getNextStartedActivity().getStringExtra("yunxinAccid"));
    }

    @Test
    public void vipLoadsMoreAndReports() {
        // t2 is a VIP user.
        VerticalVideoActivity activity = open("t2");
        ViewPager pager = activity.findViewById(R.id.verticalviewpager);
        // the server answers that he is a VIP only after the pager has settled
        synchronized (sBackend.db) {
            swipeTo(pager, 3);
        }
        // Once the lock is released, page 3's video must still start for the VIP.
        TestWait.until(() -> player(pager) != null && "http://video.voicechat.example/v27.mp4".equals(player(pager).getUrl()));
        // Page 9 is the last of the ten given, so it triggers a load; the toast is checked at
        // once, before that load ends.
        swipeTo(pager, 9);
        assertEquals("加载中，请稍后", ShadowToast.getTextOfLatestToast());
        // Twelve pages: the ten handed over plus two more from the server.
        TestWait.until(() -> pager.getAdapter().getCount() == 12);

        // report: bottom sheet -> report screen; the server keeps what is sent
        activity.findViewById(R.id.iv_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_report).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ((RadioButton) report.findViewById(R.id.rb_report_ad)).setChecked(true);
        report.findViewById(R.id.tv_submit).performClick();
        // The screen finishes after the submission succeeds, so by then the complaint is in the
        // db.
        TestWait.until(report::isFinishing);
        JSONArray complaints = sBackend.db.getJSONArray("complaints");
        // The newest complaint is the array's last element.
        JSONObject complaint = complaints.getJSONObject(complaints.size() - 1);
        assertEquals(intent.getStringExtra("yunxinAccid"), complaint.getString("yunxinAccid"));
        assertEquals("广告骚扰", complaint.getString("reason"));
        // An empty account on both sides would also pass the equality above, so this rules that
        // out.
        assertTrue(!intent.getStringExtra("yunxinAccid").isEmpty());
    }
}
