package com.project.haocai.voicechat.module.initial;

import android.Manifest;

import com.lzy.okgo.OkGo;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.BeforeClass;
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
public class WelComeActivityTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void withoutTokenStoresInitDataAndOpensEntry() {
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals(InitialActivity.class.getName(), Screens.nextStartedClass());
        assertEquals("imei-0001", UserInfoManager.getUserImei());
        assertEquals(1, UserInfoManager.getIsShowVideoChat());
    }

    @Test
    public void withTokenSubmitsLocationThenOpensMainOrEntry() {
        UserInfoManager.setUserToken("t2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        UserInfoManager.setIsFullBaseInfo(true);
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals("com.project.haocai.voicechat.main.MainActivity", Screens.nextStartedClass());
        assertEquals(true, Backend.start().findUser("token", "t2").containsKey("lat"));

        UserInfoManager.setIsFullBaseInfo(false);
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals(InitialActivity.class.getName(), Screens.nextStartedClass());
    }

    @Test
    public void backendDownToastsNetworkFailure() {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            Robolectric.buildActivity(WelComeActivity.class).setup();
            TestWait.until(() -> "网络连接失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
