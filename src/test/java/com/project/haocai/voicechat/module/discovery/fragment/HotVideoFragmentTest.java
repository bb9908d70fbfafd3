package com.project.haocai.voicechat.module.discovery.fragment;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotVideoFragmentTest {

    private BaseActivity mActivity;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        UserInfoManager.setIsShowVideoChat(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** 竖屏翻到某一页并等它停下 */
    public static void swipeTo(ViewPager pager, int item) {
        pager.setCurrentItem(item);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 当前装着播放器的页 */
    public static IjkVideoView player(View view) {
        if (view instanceof IjkVideoView) {
            return (IjkVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                IjkVideoView found = player(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ViewPager show(String token) {
        UserInfoManager.setUserToken(token);
        mActivity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HotVideoFragment fragment = (HotVideoFragment) HotVideoFragment.newInstance();
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.verticalviewpager);
        TestWait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 10 && player(pager) != null);
        return pager;
    }

    @Test
    public void pagesPerVideoLoadMoreProfileAndCall() {
        ViewPager pager = show("t2");
        assertEquals("http://video.voicechat.example/v13.mp4", player(pager).getUrl());
        assertEquals(IjkVideoView.STATE_PLAYING, player(pager).getCurrentPlayState());

        // 翻到第二页换成第二个视频
        swipeTo(pager, 1);
        TestWait.until(() -> "http://video.voicechat.example/v14.mp4".equals(player(pager).getUrl()));

        // 翻到最后一页加载下一页
        swipeTo(pager, 9);
        assertEquals("加载中，请稍后", ShadowToast.getTextOfLatestToast());
        TestWait.until(() -> pager.getAdapter().getCount() == 11);
        swipeTo(pager, 10);
        TestWait.until(() -> "无更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        // VIP 点头像看资料，点视频按钮发起视频通话
        View page = (View) player(pager).getParent().getParent();
        page.findViewById(R.id.iv_head).performClick();
        TestWait.until(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        assertEquals(UserDetailActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.img_yuyin).performClick();
        TestWait.until(() -> AVChatKit.sLastCall != null && "acc3".equals(AVChatKit.sLastCall.account));
        assertEquals(AVChatType.VIDEO, AVChatKit.sLastCall.type);
    }

    @Test
    public void nonVipGetsTheVipDialogForProfiles() {
        ViewPager pager = show("t6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) player(pager).getParent().getParent()).findViewById(R.id.iv_head).performClick();
        TestWait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("只有VIP用户才能查看妹妹的资料呦", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
    }
}
