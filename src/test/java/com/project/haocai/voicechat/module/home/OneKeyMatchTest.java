package com.project.haocai.voicechat.module.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Start;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.ReceiveMatchActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.ShowMatchResultActivity;
import com.project.haocai.voicechat.module.home.recommend.fragment.RecommendFragment;
import com.project.haocai.voicechat.support.view.ShowMatchDialogFragment;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;
import com.sylavex.lib.dialogFragment.OneKeyMatchDialogFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: one-key match: the request and its waiting dialog, the refusal for a non-VIP, the invitation that
 * reaches an online anchor (incoming match screen) and the match result screen of a user without the right.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyMatchTest extends HomeTestBase {

    @BeforeClass
    public static void anchorLoggedInEarlier() {
        System.setProperty("start.token", "t1");
    }

    @Before
    public void ringtone() {
        // the ring (R.raw) and the background video play as short media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void requestShowsTheWaitingDialogForThirtySeconds() {
        login("t2", 0);
        grantCallPermissions();
        MainActivity host = main();
        View list = list(host, RecommendFragment.class);
        View match = list.findViewById(R.id.img_one_key_match);
        TestWait.until(() -> match.getVisibility() == View.VISIBLE);
        click(match);
        TestWait.until(() -> dialog(host, OneKeyMatchDialogFragment.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TestWait.until(() -> dialog(host, OneKeyMatchDialogFragment.class) == null);
    }

    @Test
    public void nonVipIsSentToTheVipPageAndSeesTheMatchResult() {
        login("t6", 0);
        grantCallPermissions();
        MainActivity host = main();
        View list = list(host, RecommendFragment.class);
        View match = list.findViewById(R.id.img_one_key_match);
        TestWait.until(() -> match.getVisibility() == View.VISIBLE);
        click(match);
        TestWait.until(() -> dialog(host, MesaageDialogFragment.class) != null);
        assertEquals("1", dialog(host, MesaageDialogFragment.class).getArguments().getString("turnType"));

        // 行内视频聊天没有权限：展示匹配结果页，2 秒后引导开通VIP，关闭后结束
        final RecyclerView rv = list.findViewById(R.id.rv_recommend);
        TestWait.until(() -> rv.getAdapter().getItemCount() > 1);
        click(row(rv, 0, R.id.img_recommend_video_chat));
        TestWait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowMatchResultActivity.class.getName(), result.getComponent().getClassName());
        ShowMatchResultActivity show = start(ShowMatchResultActivity.class, result);
        assertEquals("小雨", ((TextView) show.findViewById(R.id.tv_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestWait.until(() -> dialog(show, ShowMatchDialogFragment.class) != null);
        assertEquals("1", dialog(show, ShowMatchDialogFragment.class).getArguments().getString("turnType"));
        dialog(show, ShowMatchDialogFragment.class).getView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    @Config(application = Start.LoggedInApplication.class)
    public void anchorLoggedInEarlierGetsEveryInvitationAndCallsBack() {
        login("t1", 1);
        grantCallPermissions();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        for (int match = 0; match < 2; match++) {
            // 老王在他的手机上一键匹配
            assertTrue(post("/v1/voiceChat/submitYijian", "t7", "").contains("sendedCount"));
            TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent invitation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ReceiveMatchActivity.class.getName(), invitation.getComponent().getClassName());
            home.pause();
            ReceiveMatchActivity receive = start(ReceiveMatchActivity.class, invitation);
            assertEquals("老王", ((TextView) receive.findViewById(R.id.tv_name)).getText().toString());
            AVChatKit.sLastCall = null;
            click(receive.findViewById(R.id.receive));
            TestWait.until(() -> AVChatKit.sLastCall != null);
            assertEquals("acc7", AVChatKit.sLastCall.account);
            assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);
            assertTrue(receive.isFinishing());
            // back on the home screen after the call
            home.resume();
        }
        NIMClient.getService(AuthService.class).logout();
    }
}
