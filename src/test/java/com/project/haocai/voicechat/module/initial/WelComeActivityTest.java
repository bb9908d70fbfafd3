/*
 * Tests for the splash screen, which routes by login state. Without a token it stores the init
 * data and opens the entry screen. With a token and full base info it submits the location, if
 * allowed, and opens the main screen. Without full base info, or with an unknown token, it goes
 * back to the entry screen. A failed location upload and a missing location permission still lead
 * on. The last test covers a backend that cannot be reached at all.
 */
package com.project.haocai.voicechat.module.initial;

import android.Manifest;
import android.content.Intent;

import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest extends Screens {

    @Test
    public void withoutTokenStoresInitDataAndOpensEntry() {
        // Without a token, the init response fills in the device id and the video-chat flag before
        // the entry screen opens.
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals(InitialActivity.class.getName(), nextStartedClass());
        assertEquals("imei-0001", UserInfoManager.getUserImei());
        assertEquals(1, UserInfoManager.getIsShowVideoChat());
    }

    @Test
    public void withTokenSubmitsLocationThenOpensMainOrEntry() {
        addUser(9100, 2, "t-welcome");
        UserInfoManager.setUserToken("t-welcome");
        // The location permissions are granted, so the submitted coordinates reach the backend
        // user as a "lat" key.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        UserInfoManager.setIsFullBaseInfo(true);
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals("com.project.haocai.voicechat.main.MainActivity", nextStartedClass());
        assertEquals(true, sBackend.findUser("token", "t-welcome").containsKey("lat"));

        // The same token without full base info sends the user back to the entry screen.
        UserInfoManager.setIsFullBaseInfo(false);
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals(InitialActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void withTokenGoesOnWhenTheLocationCantBeHad() {
        addUser(9103, 2, "t-nolocation");
        UserInfoManager.setUserToken("t-nolocation");
        UserInfoManager.setIsFullBaseInfo(true);
        // the location permission is denied
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals("com.project.haocai.voicechat.main.MainActivity", nextStartedClass());

        // allowed, but the upload fails
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The normal handler is saved and restored in `finally`, so a failing assertion cannot
        // leave the failing route in place for later tests.
        Backend.Handler submit = sBackend.handler("/v1/user/submitLocationInfo");
        sBackend.route("/v1/user/submitLocationInfo", c -> c.fail(-100, "服务器繁忙"));
        try {
            Robolectric.buildActivity(WelComeActivity.class).setup();
            assertEquals("com.project.haocai.voicechat.main.MainActivity", nextStartedClass());
        } finally {
            sBackend.route("/v1/user/submitLocationInfo", submit);
        }
    }

    @Test
    public void anAnchorGetsHerOwnStartData() {
        UserInfoManager.setUserToken("t1");
        UserInfoManager.setIsAnchor(0);
        Robolectric.buildActivity(WelComeActivity.class).setup();
        // Polls until the start data has turned `isAnchor` from 0 into 1 for token "t1".
        TestWait.until(() -> UserInfoManager.getIsAnchor() == 1);
    }

    @Test
    public void unknownTokenGoesBackToTheEntryByItsAction() {
        UserInfoManager.setUserToken("no-such-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(WelComeActivity.class).setup();
        // Here the screen is started by action and not by class name. The package manager is asked
        // to resolve it, to prove the action maps to `InitialActivity`.
        Intent next = nextStarted();
        assertEquals("com.project.haocai.voicechat.InitialActivity", next.getAction());
        assertEquals(InitialActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void backendDownToastsNetworkFailure() {
        // Runs the start with the backend unreachable. The network-failure toast arrives
        // asynchronously, so the test waits for it.
        offline(() -> {
            Robolectric.buildActivity(WelComeActivity.class).setup();
            TestWait.until(() -> "网络连接失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
