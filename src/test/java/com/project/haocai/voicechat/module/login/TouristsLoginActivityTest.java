/*
 * Tests for tourist login. Choosing male registers one new backend user with sex 2 and opens the
 * main screen with full base info. Choosing female instead opens phone login with sex type "1".
 */
package com.project.haocai.voicechat.module.login;

import android.Manifest;
import android.content.Intent;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TouristsLoginActivityTest extends Screens {

    @Test
    public void manRegistersAndOpensMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The user count is taken before the click, so the +1 check proves exactly one
        // registration.
        int users = users();
        TouristsLoginActivity activity = Robolectric.buildActivity(TouristsLoginActivity.class).setup().get();
        activity.findViewById(R.id.img_male).performClick();
        assertEquals("com.project.haocai.voicechat.main.MainActivity", nextStartedClass());
        assertEquals(users + 1, users());
        assertEquals(sBackend.findUser("token", UserInfoManager.getUserToken()).getIntValue("sex"), 2);
        assertTrue(UserInfoManager.getIsFullBaseInfo());
    }

    @Test
    public void womanGoesToPhoneLogin() {
        TouristsLoginActivity activity = Robolectric.buildActivity(TouristsLoginActivity.class).setup().get();
        activity.findViewById(R.id.img_female).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("mStrSexType"));
        // Choosing female also finishes the tourist screen.
        assertTrue(activity.isFinishing());
    }
}
