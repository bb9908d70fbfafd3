/*
 * Tests the call history and the notice tabs. For token "t2", the call history lists three calls
 * with duration and diamond labels. The test calls back by voice on the voice call, opens a
 * profile from a row, and shows the empty page for "t6". The notice test logs the chat SDK in as
 * acc1, hosts `NoticeFragment`, and acts as user "t2" on the backend (like, detail view, greet).
 * It then checks which red dots appear, that each one clears when its entry is opened, and which
 * screen opens.
 */
package com.project.haocai.voicechat.module.message;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.base.BaseActivity;
import com.project.haocai.voicechat.module.home.recommend.activity.UserDetailActivity;
import com.project.haocai.voicechat.module.message.activity.AVChatRecordActivity;
import com.project.haocai.voicechat.module.message.fragment.NoticeFragment;
import com.project.haocai.voicechat.module.mine.activity.RelatedUserActivity;
import com.project.haocai.voicechat.module.mine.activity.WhoSeenMeActivity;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.event.RelatedUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeAndCallRecordTest extends Screens {

    @Test
    public void callHistoryWithRedial() {
        UserInfoManager.setUserToken("t2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AVChatRecordActivity activity = Robolectric.buildActivity(AVChatRecordActivity.class).setup().get();
        assertEquals("通话记录", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.rv_avchat_record);
        // Records load asynchronously, so the test waits for all three rows before reading them.
        TestWait.until(() -> rv.getAdapter().getItemCount() == 3);
        // Durations are shown as mm:ss after a fixed label. The diamond column shows "+20钻石" on
        // the first row and "0钻石" on the second.
        assertEquals("通话时长  01:30", ((TextView) row(rv, 0).findViewById(R.id.tv_chat_duration)).getText().toString());
        assertEquals("+20钻石", ((TextView) row(rv, 0).findViewById(R.id.tv_chat_cost_diamond)).getText().toString());
        assertEquals("0钻石", ((TextView) row(rv, 1).findViewById(R.id.tv_chat_cost_diamond)).getText().toString());

        // the second is a voice call: call back by voice
        row(rv, 1).findViewById(R.id.rl_send_voice_chat).performClick();
        // `AVChatKit.sLastCall` captures the outgoing call, so the test waits for acc3 and then
        // checks it was an audio call.
        TestWait.until(() -> AVChatKit.sLastCall != null && "acc3".equals(AVChatKit.sLastCall.account));
        assertEquals(AVChatType.AUDIO, AVChatKit.sLastCall.type);
        // the row opens the profile
        row(rv, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Earlier clicks may have queued other started activities, so intents are drained until
        // the profile screen appears.
        while (!UserDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("acc3", intent.getStringExtra("userAccid"));

        // no calls: the empty page
        UserInfoManager.setUserToken("t6");
        AVChatRecordActivity empty = Robolectric.buildActivity(AVChatRecordActivity.class).setup().get();
        TestWait.until(() -> empty.findViewById(R.id.ll_empty_avchat).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noticesWithRedDots() {
        UserInfoManager.setUserToken("t1");
        // Logging the SDK in as acc1 lets the fragment receive the events caused by "t2"'s actions
        // on user 1.
        NIMClient.getService(AuthService.class).login(new LoginInfo("acc1", "nim1"));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NoticeFragment fragment = NoticeFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        // Ajie on his phone likes Xiaoyu, opens her profile and greets her
        post("/v1/ta/like", "t2", "id=1&status=1");
        post("/v1/ta/detail", "t2", "id=1");
        post("/v1/ta/greet", "t2", "ids=1");
        TestWait.until(() -> view.findViewById(R.id.view_say_hi_tag).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_like_me_tag).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_see_me_tag).getVisibility());
        // The call-record dot is driven only by a `RelatedUserEvent`, not by the backend posts, so
        // it stays gone until "called" is posted.
        assertEquals(View.GONE, view.findViewById(R.id.view_chat_record_tag).getVisibility());
        EventBus.getDefault().post(new RelatedUserEvent("called"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_chat_record_tag).getVisibility());

        click(view.findViewById(R.id.rl_notice_like_me));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RelatedUserActivity.class.getName(), intent.getComponent().getClassName());
        // Opening "who likes me" passes type "2" and clears the like dot.
        assertEquals("2", intent.getStringExtra("type"));
        assertEquals(View.GONE, view.findViewById(R.id.view_like_me_tag).getVisibility());

        click(view.findViewById(R.id.rl_see_me));
        // The "who saw me" screen starts after an asynchronous step, so the test waits for an
        // intent. That intent carries the avatar of the "t1" user.
        TestWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhoSeenMeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sBackend.findUser("token", "t1").getString("avatar"), intent.getStringExtra("userIcon"));
        assertEquals(View.GONE, view.findViewById(R.id.view_see_me_tag).getVisibility());
        // Opens the viewer list with the same intent. Only "t2" viewed the profile, so one row is
        // expected.
        RecyclerView seen = Robolectric.buildActivity(WhoSeenMeActivity.class, intent).setup().get().findViewById(R.id.rv_list);
        TestWait.until(() -> seen.getAdapter().getItemCount() == 1);
        assertEquals("阿杰", ((TextView) row(seen, 0).findViewById(R.id.id_user_name)).getText().toString());

        click(view.findViewById(R.id.rl_notice_call_record));
        assertEquals(AVChatRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default EventBus and the SDK login are process-wide, so both are released here to
        // keep them out of later tests.
        EventBus.getDefault().unregister(fragment);
        NIMClient.getService(AuthService.class).logout();
    }
}
