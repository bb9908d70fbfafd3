/*
 * Tests of the fate assistant screens: the switch screen and the editors for greeting messages,
 * auto-replies, mass photos (the older EditorPhotosActivity and the grid-based
 * EditorPhotoActivity) and the private voice. Every test logs in as user 1. It seeds that user's
 * messageHelper entry through helper(), opens a screen with open(), waits with TestWait.until for
 * the server's replies, and then reads what was submitted back through helper(). Some tests remove
 * the "edited" part to make loading or submitting fail, and put it back afterwards. Others hold
 * the lock on sBackend.db so a screen takes input before its data arrives. imageOnDevice places
 * pictures in external storage for the inherited pick helper.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fate assistant: switches change on the server; the editors of greeting messages, auto-replies, pictures (two
 * screens) and the private voice: load, edit, submit
 */
@RunWith(RobolectricTestRunner.class)
public class FateAssistantTest extends Screens {

    @Before
    public void logIn() {
        // Token "t1" matches the entry under key "1" that helper() works on.
        UserInfoManager.setUserToken("t1");
    }

    // Xiaoyu's fate assistant data (copied from default on first use)
    private static JSONObject helper() {
        // The assistant data of every user sits under the backend's messageHelper object, keyed by
        // user id, next to a "default" entry.
        JSONObject all = sBackend.db.getJSONObject("messageHelper");
        // The default is copied only on first use. The JSON round trip makes the copy deep, so
        // edits to user 1's data never reach "default".
        if (all.getJSONObject("1") == null) {
            all.put("1", JSONObject.parseObject(all.getJSONObject("default").toJSONString()));
        }
        // Later calls return the same object, so values a test seeds and values a screen submits
        // are both seen through it.
        return all.getJSONObject("1");
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String topTitle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null title is passed as is for screens whose tests do not set one.
        intent.putExtra("topTitle", topTitle);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static File imageOnDevice(String name) throws Exception {
        // The picture goes under DCIM in external storage. Parent folders are created so the write
        // does not fail.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 6×4 PNG. Its width of 6 is what the photo test later finds stored with the upload.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void switchesChangeOnTheServerAndThePopupOpensTheMessageEditor() {
        final FateAssistantActivity activity = open(FateAssistantActivity.class, null);
        final TextView hello = activity.findViewById(R.id.tv_hello_message);
        // "默认消息" appears only after the server's data has been shown, so it marks the end of
        // loading.
        TestWait.until(() -> "默认消息".equals(hello.getText().toString()));
        // switches is the live backend object, so the polls below see each change the server
        // makes.
        final JSONObject switches = helper().getJSONObject("switch");

        activity.findViewById(R.id.img_hello_message1).performClick();
        // One click on each switch image stores 1 for its flag on the server.
        TestWait.until(() -> switches.getIntValue("textSender") == 1);
        activity.findViewById(R.id.img_each_like1).performClick();
        TestWait.until(() -> switches.getIntValue("isAutoLike") == 1);

        // the greeting message switches to her own: "edit message" in the popup
        hello.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first entry of the popup opens the message editor, with its title passed as
        // topTitle.
        popup.getContentView().findViewById(R.id.tv_text1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("编辑消息", next.getStringExtra("topTitle"));
        activity.findViewById(R.id.img_hello_message1).performClick();
        TestWait.until(() -> switches.getIntValue("textSender") == 0);
        // After the greeting switch goes off again, the source value stays at 2.
        assertEquals(2, switches.getIntValue("textSenderSource"));
    }

    @Test
    public void greetingMessagesLoadEditAndSubmit() {
        // Two saved messages are seeded, so the editor should show two rows once loaded.
        helper().getJSONObject("edited").put("text", JSONArray.parseArray("[\"在吗, 聊聊天\", \"晚安\"]"));
        final EditorMessageActivity activity = open(EditorMessageActivity.class, "编辑消息");
        final RecyclerView list = activity.findViewById(R.id.rv_text_recycler);
        TestWait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Rows are shown numbered from 1 as "1. <text>".
        assertEquals("1. 在吗, 聊聊天", ((TextView) row(list, 0).findViewById(R.id.tv_text)).getText().toString());

        // Deleting row 2 removes "晚安". Typing and tv_save then appends to the local list, and
        // tv_save_person_data submits the whole list.
        row(list, 1).findViewById(R.id.ll_delete).performClick();
        ((EditText) activity.findViewById(R.id.et_text_content)).setText("你好呀");
        activity.findViewById(R.id.tv_save).performClick();
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        // The kept first message is followed by the new one, serialized with no spaces after the
        // commas.
        assertEquals("[\"在吗, 聊聊天\",\"你好呀\"]", helper().getJSONObject("edited").getJSONArray("text").toJSONString());
    }

    @Test
    public void autoRepliesLoadEditAndSubmit() {
        final EditorAutoReplyActivity activity = open(EditorAutoReplyActivity.class, "编辑自动回复");
        final RecyclerView list = activity.findViewById(R.id.rv_text_recycler);
        TestWait.until(() -> list.getAdapter() != null);
        ((EditText) activity.findViewById(R.id.et_text_content)).setText("价格");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        // tap the keyword and add a reply in the popup
        row(list, 0).findViewById(R.id.rl_keyWord).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_texts_content)).setText("私聊告诉你");
        // The reply is added to the tapped keyword's list before the whole set is submitted.
        popup.getContentView().findViewById(R.id.tv_texts_save).performClick();
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        // Each auto-reply is stored as an object with its keyWords string and a texts array.
        JSONObject reply = helper().getJSONObject("edited").getJSONArray("autoReply").getJSONObject(0);
        assertEquals("价格", reply.getString("keyWords"));
        assertEquals("[\"私聊告诉你\"]", reply.getJSONArray("texts").toJSONString());
    }

    @Test
    public void editorsTakeInputWhileTheirDataIsStillLoading() {
        // One message is seeded and the auto-replies are removed, so the editors should end up
        // with 1 + 1 messages and 0 + 1 replies.
        helper().getJSONObject("edited").put("text", JSONArray.parseArray("[\"晚安\"]"));
        helper().getJSONObject("edited").remove("autoReply");
        EditorMessageActivity messages;
        EditorAutoReplyActivity replies;
        // the server answers once the test lets go of its data
        synchronized (sBackend.db) {
            messages = open(EditorMessageActivity.class, "编辑消息");
            ((EditText) messages.findViewById(R.id.et_text_content)).setText("你好呀");
            messages.findViewById(R.id.tv_save).performClick();
            replies = open(EditorAutoReplyActivity.class, "编辑自动回复");
            ((EditText) replies.findViewById(R.id.et_text_content)).setText("价格");
            replies.findViewById(R.id.tv_save).performClick();
            // Submitting an empty voice editor is refused on the screen itself, so the toast is
            // there while the lock still holds the server back.
            open(EditorVoiceActivity.class, null).findViewById(R.id.tv_save_person_data).performClick();
            assertEquals("还未录制语音，请先录制", ShadowToast.getTextOfLatestToast());
        }
        final RecyclerView messageList = messages.findViewById(R.id.rv_text_recycler);
        final RecyclerView replyList = replies.findViewById(R.id.rv_text_recycler);
        final EditorAutoReplyActivity loading = replies;
        // tv_audit going away marks the end of the replies editor's loading. By then, input typed
        // before loading must not have been lost.
        TestWait.until(() -> messageList.getAdapter().getItemCount() == 2 && loading.findViewById(R.id.tv_audit).getVisibility() == View.GONE);
        assertEquals(1, replyList.getAdapter().getItemCount());
    }

    @Test
    public void editorsCloseWhenTheirDataFailsToLoad() {
        // the server can't read the saved data: nothing may be submitted over it
        Object edited = helper().remove("edited");
        try {
            final Activity[] editors = {open(EditorPhotosActivity.class, null), open(EditorPhotoActivity.class, null),
                    open(EditorMessageActivity.class, "编辑消息"), open(EditorAutoReplyActivity.class, "编辑自动回复")};
            TestWait.until(() -> Arrays.stream(editors).allMatch(Activity::isFinishing));
        } finally {
            // The finally block puts the data back even if the wait times out, so later tests
            // still find it.
            helper().put("edited", edited);
        }
    }

    /** submit fails on the server once; submitted again, it goes through */
    private static void submitAgainAfterAFailure(Activity screen) {
        // Removing "edited" makes the first submit fail on the server. The failure shows as a
        // toast starting "提示：".
        Object edited = helper().remove("edited");
        screen.findViewById(R.id.tv_save_person_data).performClick();
        // String.valueOf turns a missing toast into "null", so the check cannot throw before the
        // first toast appears.
        TestWait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提示："));
        helper().put("edited", edited);
        screen.findViewById(R.id.tv_save_person_data).performClick();
        // After the data is put back, the same screen submits again and closes. Callers then check
        // that nothing was saved twice.
        TestWait.until(screen::isFinishing);
    }

    @Test
    public void massPhotosLoadDeleteAddAndSubmit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper().getJSONObject("edited").put("image", JSONArray.parseArray(
                "[{\"url\":\"/ta/a.png\"},{\"url\":\"/ta/b.png\"},{\"url\":\"/ta/c.png\"}]"));
        File photo = imageOnDevice("mass.png");
        final EditorPhotoActivity activity = open(EditorPhotoActivity.class, null);
        final View delete3 = activity.findViewById(R.id.iv_delete3);
        // The third delete icon shows only once all three loaded photos are in place.
        TestWait.until(() -> delete3.getVisibility() == View.VISIBLE);

        // delete the 1st, then the 2nd: the 3rd is left
        activity.findViewById(R.id.iv_delete).performClick();
        activity.findViewById(R.id.iv_delete2).performClick();
        RecyclerView grid = activity.findViewById(R.id.rv_photo_recycler);
        // Tapping the first grid cell opens the picker for the new photo.
        row(grid, 0).findViewById(R.id.fiv).performClick();
        pick(activity, photo.getName());
        // After the two deletes and one pick, the grid holds 2 items.
        assertEquals(2, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        JSONArray images = helper().getJSONObject("edited").getJSONArray("image");
        assertEquals(2, images.size());
        assertEquals("/ta/c.png", images.getJSONObject(0).getString("url"));
        // An uploaded photo gets a generated .png path. Its width is stored alongside: 6, from
        // imageOnDevice.
        assertTrue(images.getJSONObject(1).getString("url").matches("/ta/\\w+\\.png"));
        assertEquals(6, images.getJSONObject(1).getIntValue("width"));
    }

    @Test
    public void massPhotosPickOnlyWhatIsLeftAndAreSavedOnceAfterAFailedSubmit() throws Exception {
        helper().getJSONObject("edited").put("image", new JSONArray());
        for (String name : new String[]{"m1.png", "m2.png", "m3.png", "m4.png"}) {
            imageOnDevice(name);
        }
        final EditorPhotoActivity activity = open(EditorPhotoActivity.class, null);
        final RecyclerView grid = activity.findViewById(R.id.rv_photo_recycler);
        // The loading dialog closing marks that the server's empty list has been shown.
        TestWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        row(grid, 0).findViewById(R.id.fiv).performClick();
        pick(activity, "m1.png");
        // two places are left: the third picked is refused
        row(grid, 1).findViewById(R.id.fiv).performClick();
        // With 1 picked and a limit of 3, only 2 of these 3 picks are kept.
        pick(activity, "m2.png", "m3.png", "m4.png");
        // 1 + 2 = 3 items; m4.png is dropped.
        assertEquals(3, grid.getAdapter().getItemCount());

        submitAgainAfterAFailure(activity);
        // Still 3 after the failed submit and the resubmit, so the retry does not add the photos a
        // second time.
        assertEquals(3, helper().getJSONObject("edited").getJSONArray("image").size());
    }

    @Test
    public void olderPhotoScreenLoadsAddsAndSubmits() throws Exception {
        helper().getJSONObject("edited").put("image", JSONArray.parseArray("[{\"url\":\"/ta/a.png\"}]"));
        File photo = imageOnDevice("older.png");
        final EditorPhotosActivity activity = open(EditorPhotosActivity.class, null);
        final View delete = activity.findViewById(R.id.iv_delete);
        // The delete icon appears once the saved photo has loaded into the first slot.
        TestWait.until(() -> delete.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.iv_add).performClick();
        pick(activity, photo.getName());
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        JSONArray images = helper().getJSONObject("edited").getJSONArray("image");
        assertEquals(2, images.size());
        // The loaded photo keeps first place. The picked one is appended after it.
        assertEquals("/ta/a.png", images.getJSONObject(0).getString("url"));
        assertTrue(images.getJSONObject(1).getString("url").matches("/ta/\\w+\\.png"));
    }

    /** the older photo screen with no saved photos, loaded; the pictures are on the device */
    private static EditorPhotosActivity olderPhotoScreen(String... pictures) throws Exception {
        // Each helper call starts from an empty photo list and writes the named pictures to the
        // device.
        helper().getJSONObject("edited").put("image", new JSONArray());
        for (String name : pictures) {
            imageOnDevice(name);
        }
        final EditorPhotosActivity activity = open(EditorPhotosActivity.class, null);
        // tv_audit going away marks the end of loading.
        TestWait.until(() -> activity.findViewById(R.id.tv_audit).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void olderPhotoScreenDropsADeletedPickAndSavesOnceAfterAFailedSubmit() throws Exception {
        EditorPhotosActivity activity = olderPhotoScreen("p1.png", "p2.png");
        // two picked in the first slot fill slots 1 and 2; the one in slot 2 is deleted
        activity.findViewById(R.id.iv_add).performClick();
        pick(activity, "p1.png", "p2.png");
        // The deleted second pick must not be submitted, so only 1 image is stored.
        activity.findViewById(R.id.iv_delete2).performClick();

        submitAgainAfterAFailure(activity);
        assertEquals(1, helper().getJSONObject("edited").getJSONArray("image").size());
    }

    @Test
    public void olderPhotoScreenOffersTheSecondSlotOnlyWhatIsLeft() throws Exception {
        EditorPhotosActivity activity = olderPhotoScreen("s1.png", "s2.png", "s3.png", "s4.png");
        activity.findViewById(R.id.iv_add).performClick();
        pick(activity, "s1.png");
        activity.findViewById(R.id.iv_add2).performClick();
        // With s1 already in slot 1, the second slot takes only what is left: 2 of these 3, for a
        // total of 3.
        pick(activity, "s2.png", "s3.png", "s4.png");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        assertEquals(3, helper().getJSONObject("edited").getJSONArray("image").size());
    }

    @Test
    public void voiceGreetingIsKeptOrRecordedAgainAndUploaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A saved voice with a duration "dur" of 8 seconds, shown on screen as "8'".
        helper().getJSONObject("edited").put("audio", JSONObject.parseObject(
                "{\"url\":\"/ta/audio/old.aac\",\"size\":\"2048\",\"dur\":\"8\",\"md5\":\"0f\",\"ext\":\"aac\"}"));
        // the voice there is: its length shows, it is submitted as it is
        final EditorVoiceActivity activity = open(EditorVoiceActivity.class, null);
        final TextView time = activity.findViewById(R.id.tv_time);
        TestWait.until(() -> "8'".equals(time.getText().toString()));
        // Submitting the loaded voice unchanged keeps its url and uploads nothing new.
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        assertEquals("/ta/audio/old.aac", helper().getJSONObject("edited").getJSONObject("audio").getString("url"));

        // record again: 30 seconds are refused, 5 seconds uploaded
        final EditorVoiceActivity again = open(EditorVoiceActivity.class, null);
        final TextView againTime = again.findViewById(R.id.tv_time);
        TestWait.until(() -> "8'".equals(againTime.getText().toString()));
        record(again, 30);
        again.findViewById(R.id.tv_save_person_data).performClick();
        // 30 seconds is outside the 2–20 second range, so the submit is refused on the screen.
        assertEquals("语音信息必须大于2秒小于20秒", ShadowToast.getTextOfLatestToast());
        record(again, 5);
        again.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(again::isFinishing);
        JSONObject audio = helper().getJSONObject("edited").getJSONObject("audio");
        // A new recording gets a generated .aac path, with its length saved as "5".
        assertTrue(audio.getString("url").matches("/ta/audio/\\w+\\.aac"));
        assertEquals("aac", audio.getString("ext"));
        assertEquals("5", audio.getString("dur"));
    }

    @Test
    public void voiceGreetingWithABadSignatureIsNotUploaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty array in place of the audio object gives the editor no saved voice to show.
        helper().getJSONObject("edited").put("audio", new JSONArray());
        // the storage service takes none of the signatures the app's server gives
        sBackend.db.put("upyunSigns", new JSONObject() {
            @Override
            public String getString(String key) {
                return "bad";
            }
        });
        final EditorVoiceActivity activity = open(EditorVoiceActivity.class, null);
        // tv_aduit going away marks the end of loading.
        TestWait.until(() -> activity.findViewById(R.id.tv_aduit).getVisibility() == View.GONE);
        record(activity, 5);
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(() -> "上传语音信息失败".equals(ShadowToast.getTextOfLatestToast()));
        sBackend.db.remove("upyunSigns");
    }

    @Test
    public void leavingTheVoiceEditorStopsItsRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper().getJSONObject("edited").put("audio", new JSONArray());
        ActivityController<EditorVoiceActivity> screen = Robolectric.buildActivity(EditorVoiceActivity.class).setup();
        final EditorVoiceActivity activity = screen.get();
        TestWait.until(() -> activity.findViewById(R.id.tv_aduit).getVisibility() == View.GONE);
        // Without a visible window the recording timer would not tick.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        activity.findViewById(R.id.iv_voice).performClick();
        // Three seconds of main-looper time pass while recording is on, before the screen is torn
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The full pause, stop and destroy sequence is what leaving the screen runs through.
        screen.pause().stop().destroy();
        // nothing is left recording
        assertEquals(0L, activity.mRecorderUtils.stopRecord());
    }

    private static void record(EditorVoiceActivity screen, int seconds) {
        // the window is on screen: the timer ticks
        screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        screen.findViewById(R.id.iv_voice).performClick();
        // The label flips to "点击结束" once recording has started.
        assertEquals("点击结束", ((TextView) screen.findViewById(R.id.tv_voice)).getText().toString());
        // Half a second is added to the wanted length: for 5 seconds the looper runs 5500 ms, so
        // the fifth tick has passed before recording stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500));
        screen.findViewById(R.id.iv_voice).performClick();
        // The label flips back to "点击开始" once recording has stopped.
        assertEquals("点击开始", ((TextView) screen.findViewById(R.id.tv_voice)).getText().toString());
    }
}
