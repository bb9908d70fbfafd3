/*
 * Runs with `Start.LoggedInApplication` and a "start.token" property of "t2". A text message sent
 * to acc3 puts it in the recent contacts. `MessageFragment` is then hosted in a bare
 * `BaseActivity`, and the test waits for the ad banner and the contact list. Clicking acc3's row
 * must open the one-to-one chat, record acc3 as the chatting account, and post a sticky
 * `ShowInputEvent`.
 */
package com.project.haocai.voicechat.module.message;

import android.Manifest;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Start;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.message.fragment.MessageFragment;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.event.ShowInputEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LoggedInApplication.class)
public class MessageFragmentTest {

    @BeforeClass
    public static void loggedInEarlier() {
        // Set in `@BeforeClass`, so it is in place before any test in the class runs.
        System.setProperty("start.token", "t2");
    }

    @Test
    public void recentChatOpensTheP2PChat() {
        // the user wrote to acc3 last
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("acc3", SessionTypeEnum.P2P, "在吗"), false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MessageFragment fragment = (MessageFragment) MessageFragment.newInstance();
        // `commitNow` attaches the fragment synchronously, so `getView()` is usable on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the ad on top
        TestWait.until(() -> ((LinearLayout) fragment.getView().findViewById(R.id.ll_message_ad)).getChildAt(0)
                .findViewById(R.id.banner_home).getVisibility() == android.view.View.VISIBLE);

        // The recent contacts live in a child fragment whose root view is the `ListView`.
        ListView contacts = (ListView) fragment.getChildFragmentManager().findFragmentById(R.id.recent_contacts_fragment).getView();
        TestWait.until(() -> contacts.getAdapter().getCount() > 0);
        int position = 0;
        // Scans the adapter for acc3, because other recent contacts may come before it.
        while (!"acc3".equals(((com.netease.nimlib.sdk.msg.model.RecentContact) contacts.getAdapter().getItem(position)).getContactId())) {
            position++;
        }
        // Passes the adapter position as the child index, which matches while the rows are laid
        // out from the top of the list.
        contacts.performItemClick(contacts.getChildAt(position), position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("acc3", intent.getStringExtra(BaseMessageActivity.EXTRA_ACCOUNT));
        assertEquals("acc3", UserInfoManager.getIsChattingAccid());
        assertNotNull(EventBus.getDefault().getStickyEvent(ShowInputEvent.class));
    }
}
