/*
 * Tests the profile screens by building their intents directly and starting them with start(). The
 * expected values come from the backend records returned by user(id), such as tags, photos, coin
 * balances and prices. profile() builds the three extras every profile screen here reads. tab()
 * finds a tab by fragment class among the detail screen's top-level fragments. The local
 * dialog(Activity) returns the first platform DialogFragment of any type, so callers check
 * instanceof where a specific dialog matters. Calls are checked through AVChatKit.sLastCall,
 * spending through the backend's coinNum field, and refusals through the shown dialog's arguments.
 */
package com.project.haocai.voicechat.module.home;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.home.recommend.activity.MaleUserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserVideoDetailActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.VideoPlayActivity;
import com.project.haocai.voicechat.module.home.recommend.adapter.UserDynamicAdapter;
import com.project.haocai.voicechat.module.home.recommend.fragment.UserDynamicFragment;
import com.project.haocai.voicechat.module.home.recommend.fragment.UserInfoFragment;
import com.project.haocai.voicechat.module.home.recommend.fragment.UserPrivateAlbumsFragment;
import com.project.haocai.voicechat.module.mine.activity.ChatCoinTopUpActivity;
import com.sylavex.lib.bean.UserBaseInfo;
import com.sylavex.lib.dialogFragment.MesaageDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The female profile's tabs (info with tags and gifts, private album, dynamics), the male profile and
 * the swipe-through video profiles; the call buttons call, or show the VIP dialog when the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends HomeTestBase {

    /**
     * Puts the userId, userName and userAccid extras on an intent for the given screen class; id
     * 99 is used below for a user whose details fail to load.
     */
    private static Intent profile(Class<?> cls, int id, String name, String accid) {
        return new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("userId", id).putExtra("userName", name).putExtra("userAccid", accid);
    }

    /**
     * Searches only the activity's own support fragments, not nested ones, and throws
     * AssertionError naming the class, so a missing tab fails with a clear message instead of a
     * NullPointerException.
     */
    private static View tab(UserDetailActivity activity, Class<? extends Fragment> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /**
     * Returns the first DialogFragment on the platform manager whatever its type or state, or null
     * when there is none.
     */
    private static DialogFragment dialog(Activity activity) {
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void femaleProfileTabsAndCallsForVip() {
        login("t2", 0);
        grantCallPermissions();
        UserDetailActivity detail = start(UserDetailActivity.class, profile(UserDetailActivity.class, 1, "小雨", "acc1"));
        View info = tab(detail, UserInfoFragment.class);
        final RecyclerView tags = info.findViewById(R.id.rv_user_tag);
        // Once the tag list has an adapter, the info has loaded, so the text and count checks that
        // follow can run at once.
        TestWait.until(() -> tags.getAdapter() != null);
        assertEquals(user(1).getString("shortDesc"), ((TextView) info.findViewById(R.id.tv_short_desc)).getText().toString());
        // There is one tag row per entry in the backend's tags array.
        assertEquals(user(1).getJSONArray("tags").size(), tags.getAdapter().getItemCount());
        assertTrue(((RecyclerView) info.findViewById(R.id.rv_user_gifts)).getAdapter().getItemCount() >= 2);

        // a VIP sees the whole private album
        final RecyclerView album = tab(detail, UserPrivateAlbumsFragment.class).findViewById(R.id.rv_user_album);
        // A VIP's album has one row per backend photo; row 4, the fifth photo, opens the pager,
        // while a non-VIP below is refused at row 3.
        TestWait.until(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == user(1).getJSONArray("photos").size());
        click(row(album, 4));
        assertEquals(PhotoPagerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // her dynamics
        final RecyclerView dynamics = tab(detail, UserDynamicFragment.class).findViewById(R.id.rv_user_dynamic);
        TestWait.until(() -> dynamics.getAdapter() != null && dynamics.getAdapter().getItemCount() > 0);
        // a VIP opens a video dynamic full screen
        UserDynamicAdapter adapter = (UserDynamicAdapter) dynamics.getAdapter();
        // Finds the first dynamic whose type is not 1; for types [1, 1, 2] the loop stops at index
        // 2. At least one such item must exist, or getItem runs past the end.
        int video = 0;
        while (adapter.getItem(video).getType() == 1) {
            video++;
        }
        click(row(dynamics, video).findViewById(R.id.img_video));
        Intent play = shadowOf(detail).getNextStartedActivity();
        // The full-screen player gets the item's own video url in its video_path extra.
        assertEquals(adapter.getItem(video).getVideo().getUrl(), play.getStringExtra("video_path"));
        VideoPlayActivity player = start(VideoPlayActivity.class, play);
        click(player.findViewById(R.id.iv_back));
        assertTrue(player.isFinishing());

        // For this VIP the video button calls at once, with no dialog in between.
        click(detail.findViewById(R.id.ll_video_chat));
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertEquals("acc1", AVChatKit.sLastCall.account);
        assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);
    }

    @Test
    public void contactInfoIsBoughtWithChatCoinsOrRefusedWithTheServersMessage() {
        // Lao Wang is a VIP: he buys the phone number, then has too few chat coins for the WeChat id
        login("t7", 0);
        // User 9 is the profile whose phone number and WeChat id cost chat coins.
        UserDetailActivity detail = start(UserDetailActivity.class, profile(UserDetailActivity.class, 9, "安琪", "acc9"));
        final View info = tab(detail, UserInfoFragment.class);
        TestWait.until(() -> ((RecyclerView) info.findViewById(R.id.rv_user_tag)).getAdapter() != null);
        // The balance is read before any tap, as the baseline for both the cancel and the purchase
        // checks.
        int coins = user(7).getIntValue("coinNum");
        click(info.findViewById(R.id.tv_phone));
        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // cancel buys nothing, OK buys
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // One second of looper time lets any request the cancel might post complete before the
        // balance is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(coins, user(7).getIntValue("coinNum"));
        click(info.findViewById(R.id.tv_phone));
        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The balance drops by exactly the profile's phone price; with 100 coins and a price of
        // 20, the wait ends at 80.
        TestWait.until(() -> user(7).getIntValue("coinNum") == coins - user(9).getIntValue("phoneCoinNum"));
        // After the purchase, a second alert shows the bought number.
        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("手机号为:  " + user(9).getString("phone"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        click(info.findViewById(R.id.tv_wechat));
        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The WeChat purchase fails for lack of coins, so the refusal is a MesaageDialogFragment
        // carrying the server's message.
        TestWait.until(() -> dialog(detail) instanceof MesaageDialogFragment);
        assertEquals("聊币余额不足，请先充值", dialog(detail).getArguments().getString("message"));
        // top up: the chat coin top-up
        dialog(detail).getView().findViewById(R.id.tv_dialog_sure).performClick();
        // The dialog's sure button opens the chat coin top-up.
        assertEquals(ChatCoinTopUpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // a profile whose details failed to load: tapping the phone number waits for them
        UserDetailActivity failed = start(UserDetailActivity.class, profile(UserDetailActivity.class, 99, "安琪", "acc9"));
        // Id 99 has no backend record, so the screen shows the not-found toast instead of details.
        TestWait.until(() -> "提示：用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(tab(failed, UserInfoFragment.class).findViewById(R.id.tv_phone));
        answered();
        // The tap on a profile with no details leaves the screen open.
        assertTrue(!failed.isFinishing());
    }

    @Test
    public void nonVipSeesThreePhotosAndGetsTheVipDialog() {
        login("t6", 0);
        grantCallPermissions();
        // This opens the same profile as the VIP test, so the album has the same number of rows.
        UserDetailActivity detail = start(UserDetailActivity.class, profile(UserDetailActivity.class, 1, "小雨", "acc1"));
        final RecyclerView album = tab(detail, UserPrivateAlbumsFragment.class).findViewById(R.id.rv_user_album);
        TestWait.until(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == user(1).getJSONArray("photos").size());
        // Row 2, the third photo, still opens the pager for a non-VIP.
        click(row(album, 2));
        assertEquals(PhotoPagerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Row 3, the fourth photo, is the first one refused.
        click(row(album, 3));
        TestWait.until(() -> dialog(detail) != null);
        assertEquals("她只允许VIP用户查看自己的私密相册", dialog(detail).getArguments().getString("message"));
        // The dialog is removed so the wait below, which takes the first DialogFragment it finds,
        // cannot return this one.
        dialog(detail).dismissAllowingStateLoss();

        click(detail.findViewById(R.id.ll_voice_chat));
        TestWait.until(() -> dialog(detail) instanceof MesaageDialogFragment);
        assertEquals("1", dialog(detail).getArguments().getString("turnType"));
        // The refusal happens before any call is placed.
        assertEquals(null, AVChatKit.sLastCall);
    }

    @Test
    public void maleProfileShowsGiftsGivenAndCalls() {
        login("t1", 1);
        grantCallPermissions();
        // The male profile is opened by the anchor "t1".
        MaleUserDetailActivity male = start(MaleUserDetailActivity.class, profile(MaleUserDetailActivity.class, 2, "阿杰", "acc2"));
        final RecyclerView gifts = male.findViewById(R.id.rv_male_user_gifts);
        TestWait.until(() -> gifts.getAdapter() != null);
        assertEquals("阿杰", ((TextView) male.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(gifts.getAdapter().getItemCount() >= 2);
        // ll_gifts is the voice call
        click(male.findViewById(R.id.ll_gifts));
        // The voice button places an AUDIO call, unlike the VIDEO calls in the other tests.
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertEquals(AVChatType.AUDIO, AVChatKit.sLastCall.type);
    }

    /**
     * Tangtang is built by hand with profile type 2, and the next pages come from backend records.
     */
    @Test
    public void videoProfilePlaysTheUsersVideoAndCalls() {
        login("t2", 0);
        grantCallPermissions();
        UserBaseInfo tangtang = new UserBaseInfo();
        tangtang.setId(3);
        tangtang.setName("糖糖");
        tangtang.setYunxinAccid("acc3");
        tangtang.setSex(1);
        tangtang.setDetailPageType(2);
        ArrayList<UserBaseInfo> next = new ArrayList<>();
        // Each backend record is turned into a UserBaseInfo by a JSON round trip, giving the
        // pager's next users 4, 8 and 9.
        for (int id : new int[]{4, 8, 9}) {
            next.add(JSON.parseObject(user(id).toJSONString(), UserBaseInfo.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserVideoDetailActivity.class)
                .putExtra("userBaseInfo", tangtang).putExtra("urllist", next)
                .putExtra("type", "rec").putExtra("page", 1);
        UserVideoDetailActivity video = start(UserVideoDetailActivity.class, intent);
        final FrameLayout container = video.findViewById(R.id.container);
        // The video view is added to the container only after the screen starts, so the url is
        // read once a child exists.
        TestWait.until(() -> container.getChildCount() > 0);
        assertEquals("http://video.voicechat.example/v3.mp4", ((IjkVideoView) container.getChildAt(0)).getUrl());
        click(video.findViewById(R.id.iv_voice_chat));
        TestWait.until(() -> AVChatKit.sLastCall != null);
        assertNotNull(AVChatKit.sLastCall);
        assertEquals("acc3", AVChatKit.sLastCall.account);

        // while page 1's details are still loading he swipes on to page 2 and calls from it
        AVChatKit.sLastCall = null;
        // The pager holds Tangtang followed by the users of the urllist extra.
        ViewPager pager = video.findViewById(R.id.verticalviewpager);
        // Holding the lock on sBackend.db, which the base helpers also lock to read it, makes
        // backend work synchronized on it wait until the block ends, so the swipe, the page change
        // and the call happen before page 1's details arrive.
        synchronized (sBackend.db) {
            swipeTo(pager, 1);
            pager.setCurrentItem(2);
            click(page(pager, "可可").findViewById(R.id.iv_voice_chat));
        }
        // The call completes only after the lock is released.
        answered();
        // The call goes to the page that was tapped (acc8), not to page 1, whose details were
        // still pending.
        assertEquals("acc8", AVChatKit.sLastCall.account);
        swipeTo(pager, 2);
        // Swiping to page 2 plays that user's video, read from the pager's player.
        TestWait.until(() -> player(pager) != null && "http://video.voicechat.example/v8.mp4".equals(player(pager).getUrl()));
    }
}
