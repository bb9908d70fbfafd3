/*
 * Tests for phone login. The `login` helper requests a code, waits for the sent toast and the
 * resend countdown label, reads the code the backend stored for that phone, then enters it and
 * logs in. The outcome depends on sex type: "2" opens the main screen with the token, chat account
 * and sex stored, while a new user with "1" must complete her profile first. A short number and a
 * wrong code are both refused.
 */
package com.project.haocai.voicechat.module.login;

import android.Manifest;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nim.uikit.api.NimUIKit;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends Screens {

    @Before
    public void grant() {
        // Runs before each test, so location and storage are already allowed when the screen
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The sex type travels as the "mStrSexType" extra, the same one the entry and tourist screens
     * send.
     */
    private static LoginActivity login(String sexType, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("mStrSexType", sexType);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(phone);
        activity.findViewById(R.id.tv_post_code).performClick();
        TestWait.until(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((Button) activity.findViewById(R.id.tv_post_code)).getText().toString().startsWith("重新发送("));
        // The code is read from the backend's "phoneCodes" store for this phone, so the test never
        // hardcodes it.
        String code = sBackend.db.getJSONObject("phoneCodes").getString(phone);
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText(code);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void manGetsCodeLogsInAndOpensMain() {
        login("2", "13900000021");
        assertEquals("com.project.haocai.voicechat.main.MainActivity", nextStartedClass());
        assertEquals(sBackend.findUser("phone", "13900000021").getString("token"), UserInfoManager.getUserToken());
        // After login, the chat SDK's account must equal the chat id the app stored.
        assertEquals(UserInfoManager.getUserNimAccid(), NimUIKit.getAccount());
        assertEquals(2, UserInfoManager.getUserSex());
    }

    @Test
    public void newWomanMustCompleteHerProfile() {
        login("1", "13900000022");
        assertEquals(PerfectInformationActivity.class.getName(), nextStartedClass());
        assertEquals(1, UserInfoManager.getUserSex());
    }

    @Test
    public void shortPhoneAndWrongCodeAreRefused() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("1390000");
        activity.findViewById(R.id.tv_post_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_username)).setText("13900000023");
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText("000000");
        activity.findViewById(R.id.tv_login).performClick();
        // The wrong code is rejected by the backend, so the error toast comes asynchronously. The
        // login button must be clickable again afterwards.
        TestWait.until(() -> "提示：验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.tv_login).isClickable());
    }
}
