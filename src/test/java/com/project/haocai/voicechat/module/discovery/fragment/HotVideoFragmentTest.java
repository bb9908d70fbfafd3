/*
 * Tests the hot video fragment, a vertical pager of free videos, inside a Robolectric activity
 * backed by sBackend. setUp switches video chat on and grants microphone and camera before each
 * test. show sets the token, attaches the fragment synchronously and waits for ten pages and a
 * player. freeVideos gives the expected order from the db, so the pager's urls can be compared
 * with it. One test pages through, loads more up to the end, and as a VIP opens a profile and
 * starts a video call from the last page. The other checks the profile dialog a non-VIP gets.
 */
package com.project.haocai.voicechat.module.discovery.fragment;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotVideoFragmentTest extends Screens {

    private BaseActivity mActivity;

    @Before
    public void setUp() {
        UserInfoManager.setIsShowVideoChat(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private ViewPager show(String token) {
        UserInfoManager.setUserToken(token);
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HotVideoFragment fragment = (HotVideoFragment) HotVideoFragment.newInstance();
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.verticalviewpager);
        // Ten is the first page's size; the player check ensures the first video is bound before
        // tests read its url.
        TestWait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 10 && player(pager) != null);
        return pager;
    }

    /** the server's free videos, in the list's order (another test may have posted one) */
    private static List<JSONObject> freeVideos() {
        // Posts whose type is not 1 and whose chargeType is free, kept in the db array's order,
        // which the assertions take as the list's order.
        List<JSONObject> videos = new ArrayList<>();
        for (Object o : sBackend.db.getJSONArray("dynamics")) {
            JSONObject d = (JSONObject) o;
            if (d.getIntValue("type") != 1 && "free".equals(d.getString("chargeType"))) {
                videos.add(d);
            }
        }
        return videos;
    }

    @Test
    public void pagesPerVideoLoadMoreProfileAndCall() {
        List<JSONObject> videos = freeVideos();
        ViewPager pager = show("t2");
        assertEquals(videos.get(0).getJSONObject("video").getString("url"), player(pager).getUrl());
        // Playing rather than just loaded: the first page starts on its own.
        assertEquals(IjkVideoView.STATE_PLAYING, player(pager).getCurrentPlayState());

        // the second page plays the second video
        swipeTo(pager, 1);
        TestWait.until(() -> videos.get(1).getJSONObject("video").getString("url").equals(player(pager).getUrl()));

        // the last page loads the next page; at the end there is no more
        swipeTo(pager, 9);
        assertEquals("加载中，请稍后", ShadowToast.getTextOfLatestToast());
        // Math.min allows for a db with fewer free videos, e.g. fifteen gives fifteen pages after
        // the second load.
        TestWait.until(() -> pager.getAdapter().getCount() == Math.min(20, videos.size()));
        swipeTo(pager, pager.getAdapter().getCount() - 1);
        // The toast only appears once a load finds no further page.
        TestWait.until(() -> "无更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // a VIP taps the avatar for her profile and the video button to video chat with her
        JSONObject last = videos.get(pager.getAdapter().getCount() - 1);
        // The page view sits two parents above the player, so the avatar and call button found in
        // it belong to the shown video.
        View page = (View) player(pager).getParent().getParent();
        click(page.findViewById(R.id.iv_head));
        TestWait.until(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(UserDetailActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        click(page.findViewById(R.id.img_yuyin));
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertEquals(last.getString("yunxinAccid"), AVChatKit.sLastCall.account);
        // The call goes to the shown user's account, as a video call rather than an audio call.
        assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);
    }

    @Test
    public void nonVipGetsTheVipDialogForProfiles() {
        ViewPager pager = show("t6");
        // t6 is a non-VIP, so the avatar tap opens the VIP dialog instead of the profile.
        click(((View) player(pager).getParent().getParent()).findViewById(R.id.iv_head));
        TestWait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("只有VIP用户才能查看妹妹的资料呦", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
    }
}
