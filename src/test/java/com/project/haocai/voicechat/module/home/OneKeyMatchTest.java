/*
 * Tests one-key match against the backend reached through the inherited helpers, reading results
 * from the activities started, the platform dialogs shown and the backend's user records. The
 * requestMatch helper logs a user in as a non-anchor, grants call permissions, builds the main
 * screen and taps the match button once it is visible. The first two tests start from it and
 * follow the dialogs it raises. The anchor test runs under a different application class. It
 * answers invitations that a second user posts straight to the backend, then replays the last
 * invitation for another logged-in user.
 */
package com.project.haocai.voicechat.module.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import com.project.haocai.voicechat.module.mine.activity.DiamondTopUpActivity;
import com.project.haocai.voicechat.module.mine.activity.VipTopUpActivity;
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
 * One-key match: the request and its waiting dialog, the refusal for a non-VIP, the invitation that
 * reaches an online anchor (incoming match screen; one without the diamonds is sent to top up) and the match
 * result screen of a user without the right.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyMatchTest extends HomeTestBase {

    /**
     * Runs once, before any test of the class, so the start.token property already holds "t1" when
     * each test's setup runs.
     */
    @BeforeClass
    public static void anchorLoggedInEarlier() {
        System.setProperty("start.token", "t1");
    }

    /**
     * Runs before each test. ShadowMediaPlayer needs media info for a data source before it can
     * prepare it, so every source here is given a 1000 ms duration and no preparation delay.
     */
    @Before
    public void ringtone() {
        // the ring (R.raw) and the background video play as short media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** the user of this token taps one-key match on the recommend list */
    private static MainActivity requestMatch(String token) {
        // An isAnchor of 0 logs the user in as a non-anchor; callers pass "t2" or "t6".
        login(token, 0);
        grantCallPermissions();
        MainActivity host = main();
        View match = list(host, RecommendFragment.class).findViewById(R.id.img_one_key_match);
        // The click is made only after the button is visible, not while it is still hidden.
        TestWait.until(() -> match.getVisibility() == View.VISIBLE);
        click(match);
        return host;
    }

    /**
     * Closes the waiting dialog two ways: with Back, then on a second request by letting
     * main-looper time pass.
     */
    @Test
    public void requestShowsTheWaitingDialogTillBackOrThirtySeconds() {
        MainActivity host = requestMatch("t2");
        TestWait.until(() -> dialog(host, OneKeyMatchDialogFragment.class) != null);
        OneKeyMatchDialogFragment waiting = dialog(host, OneKeyMatchDialogFragment.class);
        // The expected text is built from the dialog's own sendedCount argument, so the test
        // checks the label's format without fixing the count.
        assertEquals("当前配对人数: " + waiting.getArguments().getInt("sendedCount") + "人",
                ((TextView) waiting.getView().findViewById(R.id.tv_match_num)).getText().toString());
        // Only an ACTION_DOWN Back event is sent to the dialog's window, and that alone must close
        // it.
        waiting.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestWait.until(() -> dialog(host, OneKeyMatchDialogFragment.class) == null);

        // The same host is reused, and the button is looked up again through list() for the second
        // request.
        click(list(host, RecommendFragment.class).findViewById(R.id.img_one_key_match));
        TestWait.until(() -> dialog(host, OneKeyMatchDialogFragment.class) != null);
        // idleFor moves the paused main looper's clock 31 s ahead, one second past the
        // thirty-second limit, so tasks delayed up to that point run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TestWait.until(() -> dialog(host, OneKeyMatchDialogFragment.class) == null);
    }

    @Test
    public void nonVipIsSentToTheVipPageAndSeesTheMatchResult() {
        MainActivity host = requestMatch("t6");
        TestWait.until(() -> dialog(host, MesaageDialogFragment.class) != null);
        // A turnType of "1" is the value this test pairs with the sure button opening the VIP page
        // below.
        assertEquals("1", dialog(host, MesaageDialogFragment.class).getArguments().getString("turnType"));
        dialog(host, MesaageDialogFragment.class).getView().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(VipTopUpActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the row's video chat without the right: the match result screen, after 2 s the VIP offer; closing it ends
        final RecyclerView rv = list(host, RecommendFragment.class).findViewById(R.id.rv_recommend);
        // Item 0 is not a user row (the other tests expect 1 + users), so at least two items are
        // needed before row 1 is clicked.
        TestWait.until(() -> rv.getAdapter().getItemCount() > 1);
        click(row(rv, 1).findViewById(R.id.img_recommend_video_chat));
        // peekNextStartedActivity only waits for an intent; getNextStartedActivity then takes it
        // off the queue.
        TestWait.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowMatchResultActivity.class.getName(), result.getComponent().getClassName());
        // Robolectric only records started intents, so the match result screen is built from the
        // captured intent.
        ShowMatchResultActivity show = start(ShowMatchResultActivity.class, result);
        assertEquals("小雨", ((TextView) show.findViewById(R.id.tv_name)).getText().toString());
        // idleFor runs every task due within the next 2 s, including one delayed by exactly 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestWait.until(() -> dialog(show, ShowMatchDialogFragment.class) != null);
        assertEquals("1", dialog(show, ShowMatchDialogFragment.class).getArguments().getString("turnType"));
        dialog(show, ShowMatchDialogFragment.class).getView().findViewById(R.id.tv_cancel).performClick();
        // Cancel on the offer finishes the whole result screen, not only the dialog.
        assertTrue(show.isFinishing());
    }

    @Test
    @Config(application = Start.LoggedInApplication.class)
    public void anchorLoggedInEarlierGetsEveryInvitationAndCallsBack() {
        // An isAnchor of 1 logs "t1" in as the anchor that receives invitations.
        login("t1", 1);
        grantCallPermissions();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent invitation = null;
        // Two rounds show that a second invitation still arrives after the first was answered and
        // the home screen resumed.
        for (int match = 0; match < 2; match++) {
            // Lao Wang taps one-key match on his phone
            assertTrue(post("/v1/voiceChat/submitYijian", "t7", "").contains("sendedCount"));
            // The invitation is started from the application context, so it is read from the
            // application's shadow, not an activity's.
            TestWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            invitation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ReceiveMatchActivity.class.getName(), invitation.getComponent().getClassName());
            // Home stays paused while the invitation screen is in front and is resumed at the end
            // of each round, so every round begins from a resumed main screen.
            home.pause();
            ReceiveMatchActivity receive = start(ReceiveMatchActivity.class, invitation);
            assertEquals("老王", ((TextView) receive.findViewById(R.id.tv_name)).getText().toString());
            // Clearing the static last call lets the wait below see only this round's call.
            AVChatKit.sLastCall = null;
            click(receive.findViewById(R.id.receive));
            TestWait.until(() -> AVChatKit.sLastCall != null);
            assertEquals("acc7", AVChatKit.sLastCall.account);
            assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);
            assertTrue(receive.isFinishing());
            // back on the home screen after the call
            home.resume();
        }
        // a user without the diamonds for the caller's price is sent to the diamond top-up; the invitation closes
        user(7).put("videoChatCost", 1000);
        // Logging in as "t2" keeps the intent from the second round, which is replayed for a user
        // facing the raised price.
        login("t2", 0);
        ReceiveMatchActivity refused = start(ReceiveMatchActivity.class, invitation);
        click(refused.findViewById(R.id.receive));
        TestWait.until(() -> dialog(refused, MesaageDialogFragment.class) != null);
        dialog(refused, MesaageDialogFragment.class).getView().findViewById(R.id.tv_dialog_sure).performClick();
        // The top-up is started from the invitation screen, so it is read from that activity's
        // shadow.
        assertEquals(DiamondTopUpActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        assertTrue(refused.isFinishing());
        // The logout is the last step, so a failing assertion above skips it.
        NIMClient.getService(AuthService.class).logout();
    }
}
