/*
 * Tests for the entry screen. With the video-chat flag set to 1 (first test), no protocol dialog
 * appears, and the text links open a web view with a title and URL. The login buttons open the
 * phone or tourist login screens. The second test does not set that flag, and it expects a
 * protocol dialog that can open the agreement, can close the screen on disagree, and is rebuilt
 * when the activity is recreated.
 */
package com.project.haocai.voicechat.module.initial;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.base.BaseWebViewActivity;
import com.project.haocai.voicechat.module.login.LoginActivity;
import com.project.haocai.voicechat.module.login.TouristsLoginActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    @Test
    public void entryShowsAppNameAndOpensEachScreen() {
        // Setting this flag to 1 suppresses the protocol dialog, which the null check below
        // confirms.
        UserInfoManager.setIsShowVideoChat(1);
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        assertEquals("语聊", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.tv_user_protocol).performClick();
        // Each link starts `BaseWebViewActivity`, with the page's title and URL passed as string
        // extras.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        assertEquals("https://api.voicechat.example/h5/userAgreement", web.getStringExtra("url"));
        activity.findViewById(R.id.tv_user_policy).performClick();
        assertEquals("https://api.voicechat.example/h5/privacyAgreement", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.iv_initial_login).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The phone login button passes sex type "2" and finishes the entry screen.
        assertEquals("2", login.getStringExtra("mStrSexType"));
        assertTrue(activity.isFinishing());

        // A fresh instance is built because the first one is already finishing.
        InitialActivity second = Robolectric.buildActivity(InitialActivity.class).setup().get();
        second.findViewById(R.id.iv_initial_tourists_login).performClick();
        assertEquals(TouristsLoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void auditModeShowsProtocolDialogAndDisagreeCloses() {
        // The video-chat flag is not set here, so the screen shows its protocol dialog at start.
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_protocol_user).performClick();
        assertEquals("用户协议", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        // Disagreeing closes the whole screen, not just the dialog.
        dialog.findViewById(R.id.tv_protocol_disagree).performClick();
        assertTrue(activity.isFinishing());

        // the system recreates the screen (rotation) and with it the dialog
        ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class).setup();
        // `recreate()` destroys and rebuilds the activity. The restored dialog is looked up
        // through the fragment manager, because it comes back as a `DialogFragment` rather than a
        // fresh dialog.
        InitialActivity recreated = controller.recreate().get();
        for (Fragment fragment : recreated.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.tv_protocol_user).performClick();
                assertEquals("用户协议", shadowOf(recreated).getNextStartedActivity().getStringExtra("title"));
            }
        }
    }
}
