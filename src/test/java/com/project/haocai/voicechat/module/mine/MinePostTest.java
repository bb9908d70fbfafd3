/*
 * Robolectric tests for the screens that send content: feedback, posting a dynamic with images or
 * a video, and the fusion-reply editor. A typical test picks local files through the Screens
 * helpers and submits. It then waits for the activity to finish and reads the newly stored record
 * back from `sBackend.db`. Several tests cover a resubmit after a failed upload. After the
 * failure, `uploads()` snapshots the paths received so far, and the stored record must refer only
 * to paths absent from that snapshot. This proves every image was uploaded afresh on the second
 * submit.
 */
package com.project.haocai.voicechat.module.mine;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.module.mine.activity.FeedBackActivity;
import com.project.haocai.voicechat.module.mine.activity.FusionReplyActivity;
import com.project.haocai.voicechat.module.mine.activity.ReleaseDynamicActivity;
import com.project.haocai.voicechat.module.mine.bean.FusionReplyBean;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MinePostTest extends Screens {

    /**
     * Returns an empty, unstored array when the table is absent, so a size taken before the first
     * record exists is 0 instead of a null dereference.
     */
    private static JSONArray list(String key) {
        JSONArray list = sBackend.db.getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    /** the "+" cell of a GridImageAdapter grid */
    private static void clickAddCell(RecyclerView grid) {
        TestWait.until(() -> grid.getChildCount() > 0);
        // The add cell is the grid's last child, because picked images come before it; with
        // nothing picked it is the only child.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.fiv).performClick();
    }

    @Test
    public void feedbackNeedsContactAndTextThenSendsThemWithUploadedImages() throws Exception {
        UserInfoManager.setUserToken("t2");
        putFile("fb_1.png");
        putFile("fb_2.png");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        View submit = activity.findViewById(R.id.tv_save_person_data);
        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("13900000000");
        // Contact filled but text empty: the submit is refused with a toast, and the count taken
        // afterwards serves as the baseline.
        submit.performClick();
        assertEquals("建议不能为空", ShadowToast.getTextOfLatestToast());
        int complaints = list("complaints").size();

        ((EditText) activity.findViewById(R.id.ed_content)).setText("希望增加夜间模式");
        clickAddCell(activity.findViewById(R.id.rv_feedback_recycler));
        pick(activity, "fb_1.png", "fb_2.png");
        submit.performClick();
        // The screen finishing and its progress dialog closing are waited for separately; both
        // must happen before the record is read.
        TestWait.until(activity::isFinishing);
        TestWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        JSONArray all = list("complaints");
        // Exactly one complaint is added, and it is the last entry in the table.
        assertEquals(complaints + 1, all.size());
        JSONObject complaint = all.getJSONObject(all.size() - 1);
        assertEquals("希望增加夜间模式", complaint.getString("content"));
        assertEquals("13900000000", complaint.getString("phone"));
        assertEquals(2, complaint.getJSONArray("pics").size());
        assertTrue(uploaded(complaint.getJSONArray("pics").getString(0)) && uploaded(complaint.getJSONArray("pics").getString(1)));
    }

    @Test
    public void feedbackSentAgainAfterAFailedUploadHasOnlyTheNewUploads() throws Exception {
        UserInfoManager.setUserToken("t2");
        putFile("fb_3.png");
        // The second file is the one whose upload is made to fail.
        File image = putFile("fb_4.png");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("13900000000");
        ((EditText) activity.findViewById(R.id.ed_content)).setText("图片发不出去");
        clickAddCell(activity.findViewById(R.id.rv_feedback_recycler));
        pick(activity, "fb_3.png", "fb_4.png");
        failOneUpload(activity, image);
        // The snapshot is taken after the failed attempt, so any path from that attempt is in
        // `earlier`.
        Set<String> earlier = uploads();

        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        JSONArray pics = list("complaints").getJSONObject(list("complaints").size() - 1).getJSONArray("pics");
        assertEquals(2, pics.size());
        // Both stored pictures must be outside `earlier`, so neither comes from before the
        // resubmit.
        assertTrue(uploaded(pics.getString(0)) && !earlier.contains(pics.getString(0)) && !earlier.contains(pics.getString(1)));
    }

    @Test
    public void dynamicWithImagesIsUploadedAndPosted() throws Exception {
        UserInfoManager.setUserToken("t1");
        // The storage permission is granted before the add cell is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putFile("dyn_1.png");
        putFile("dyn_2.png");
        ReleaseDynamicActivity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        clickAddCell(activity.findViewById(R.id.recycler));
        // The add cell opens a chooser dialog, and the option labelled for photos selects the
        // image path.
        dialogView(ShadowDialog.getLatestDialog(), "照片").performClick();
        pick(activity, "dyn_1.png", "dyn_2.png");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        // A missing title is refused with a toast before anything is sent.
        assertEquals("标题为空,请填写标题内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_content)).setText("周末去爬山");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);

        // The new post is expected at index 0 of `dynamics`, owned by uid 1 (token t1), with type
        // 1 for an image post.
        JSONObject posted = list("dynamics").getJSONObject(0);
        assertEquals(1, posted.getIntValue("uid"));
        assertEquals("周末去爬山", posted.getString("title"));
        assertEquals(1, posted.getIntValue("type"));
        assertEquals(2, posted.getJSONArray("images").size());
        assertTrue(uploaded(posted.getJSONArray("images").getString(1)));
    }

    @Test
    public void dynamicPublishedAgainAfterAFailedUploadAndAServerErrorHasOnlyTheLastUploads() throws Exception {
        UserInfoManager.setUserToken("t1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putFile("dyn_3.png");
        File image = putFile("dyn_4.png");
        ReleaseDynamicActivity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        clickAddCell(activity.findViewById(R.id.recycler));
        dialogView(ShadowDialog.getLatestDialog(), "照片").performClick();
        pick(activity, "dyn_3.png", "dyn_4.png");
        ((EditText) activity.findViewById(R.id.et_content)).setText("再发一次");
        failOneUpload(activity, image);

        // the server fails on the post (its dynamics table is broken for a moment): the progress closes
        Object dynamics;
        // The table is swapped for a non-array value under the `db` monitor, so the swap doesn't
        // interleave with other code locking the same object. The returned old value is restored
        // in the finally block even when an assertion fails, which keeps the table intact for
        // later tests.
        synchronized (sBackend.db) {
            dynamics = sBackend.db.put("dynamics", 0);
        }
        try {
            activity.findViewById(R.id.tv_save_person_data).performClick();
            // The wait is on the toast prefix; after the error the progress dialog must be closed
            // rather than left showing.
            TestWait.until(() -> ShadowToast.getTextOfLatestToast().startsWith("提示：server error"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            synchronized (sBackend.db) {
                sBackend.db.put("dynamics", dynamics);
            }
        }
        // Taken after both the failed upload and the server error, so the final post must use only
        // uploads made after them.
        Set<String> earlier = uploads();

        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        JSONObject posted = list("dynamics").getJSONObject(0);
        assertEquals("再发一次", posted.getString("title"));
        JSONArray images = posted.getJSONArray("images");
        assertEquals(2, images.size());
        assertTrue(uploaded(images.getString(0)) && !earlier.contains(images.getString(0)) && !earlier.contains(images.getString(1)));
    }

    @Test
    public void aVideoWithoutAReadableFrameIsNotTaken() throws Exception {
        UserInfoManager.setUserToken("t1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No frame is registered for this file, unlike `clip.mp4` below, so no first frame can be
        // read from it.
        putFile("broken.mp4");
        ReleaseDynamicActivity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        clickAddCell(activity.findViewById(R.id.recycler));
        dialogView(ShadowDialog.getLatestDialog(), "视频").performClick();
        pick(activity, "broken.mp4");
        assertEquals("无法读取该视频，请重新选择", ShadowToast.getTextOfLatestToast());
        // After the refusal the video area stays hidden and the image grid stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_video).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void dynamicWithAVideoUploadsItsFirstFrameAndTheVideo() throws Exception {
        UserInfoManager.setUserToken("t1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = putFile("clip.mp4");
        // the video's first frame (the one getFrameAtTime() takes)
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        ReleaseDynamicActivity activity = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        clickAddCell(activity.findViewById(R.id.recycler));
        dialogView(ShadowDialog.getLatestDialog(), "视频").performClick();
        pick(activity, "clip.mp4");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video).getVisibility());

        ((EditText) activity.findViewById(R.id.et_content)).setText("海边日落");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        JSONObject posted = list("dynamics").getJSONObject(0);
        assertEquals("海边日落", posted.getString("title"));
        // Type 2 marks a video post.
        assertEquals(2, posted.getIntValue("type"));
        JSONObject media = posted.getJSONObject("video");
        // The stored paths follow fixed patterns: a ten-character name under `/ta/video/` with
        // `.mp4` for the video, and under `/ta/` with `.png` for the frame.
        assertTrue(media.getString("url").matches("/ta/video/\\w{10}\\.mp4") && uploaded(media.getString("url")));
        assertTrue(media.getString("firstFrameUrl").matches("/ta/\\w{10}\\.png") && uploaded(media.getString("firstFrameUrl")));
    }

    @Test
    public void fusionReplyEditorSubmitsTextImageVoiceAndCallInOrder() throws Exception {
        UserInfoManager.setUserToken("t1");
        putFile("reply.png");
        putFile("reply.aac");
        FusionReplyActivity activity = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
        RecyclerView items = activity.findViewById(R.id.rv_recycler);
        // The saved replies load asynchronously, and `loaded` records how many exist before this
        // test adds any.
        TestWait.until(() -> items.getAdapter() != null);
        int loaded = items.getAdapter().getItemCount();

        ((EditText) activity.findViewById(R.id.et_text_content)).setText("你好呀");
        // Text is added directly, while image and voice first switch tabs, pick a file and then
        // add it.
        activity.findViewById(R.id.tv_add_text).performClick();

        activity.findViewById(R.id.tv_img).performClick();
        activity.findViewById(R.id.iv_add).performClick();
        pick(activity, "reply.png");
        activity.findViewById(R.id.tv_add_img).performClick();
        // Waiting for text plus image here keeps the add order, so the stored types can be checked
        // in sequence.
        TestWait.until(() -> items.getAdapter().getItemCount() == loaded + 2);

        activity.findViewById(R.id.tv_voice).performClick();
        activity.findViewById(R.id.iv_voice).performClick();
        pick(activity, "reply.aac");
        activity.findViewById(R.id.tv_add_voice).performClick();
        TestWait.until(() -> items.getAdapter().getItemCount() == loaded + 3);

        activity.findViewById(R.id.tv_call).performClick();
        activity.findViewById(R.id.tv_add_call).performClick();
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);

        // Replies are stored per user, under the key "1" for the user of token t1.
        JSONArray saved = sBackend.db.getJSONObject("fusionReplies").getJSONArray("1");
        assertEquals(loaded + 4, saved.size());
        // Only the four entries after the preloaded ones are compared, in the order they were
        // added.
        JSONArray added = new JSONArray(saved.subList(loaded, loaded + 4));
        assertEquals("[\"text\",\"image\",\"audio\",\"videoChat\"]", JSON.toJSONString(added.stream().map(o -> ((JSONObject) o).getString("type")).toArray()));
        assertEquals("你好呀", added.getJSONObject(0).getString("content"));
        // Image and audio entries store their content as a JSON string holding the uploaded url.
        String image = JSON.parseObject(added.getJSONObject(1).getString("content")).getString("url");
        assertTrue(image.matches("/ta/\\w{10}\\.png") && uploaded(image));
        String voice = JSON.parseObject(added.getJSONObject(2).getString("content")).getString("url");
        assertTrue(voice.matches("/ta/audio/\\w{10}\\.aac") && uploaded(voice));
    }

    @Test
    public void fusionReplyRecordsAVoiceAndStopsRecordingWhenLeft() {
        UserInfoManager.setUserToken("t1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FusionReplyActivity activity = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
        RecyclerView items = activity.findViewById(R.id.rv_recycler);
        TestWait.until(() -> items.getAdapter() != null);
        int loaded = items.getAdapter().getItemCount();
        activity.findViewById(R.id.tv_voice).performClick();
        // the window is on screen: the timer ticks
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        TextView record = activity.findViewById(R.id.tv_mvoice);
        record.performClick();
        // Tapping to record relabels the button with the stop prompt.
        assertEquals("点击结束", record.getText().toString());
        // With 5.5 seconds of main-looper time, the stored duration comes out as "5", so `dur`
        // counts whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        record.performClick();
        activity.findViewById(R.id.tv_add_voice).performClick();
        TestWait.until(() -> items.getAdapter().getItemCount() == loaded + 1);
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        JSONObject voice = JSON.parseObject(sBackend.db.getJSONObject("fusionReplies").getJSONArray("1").getJSONObject(loaded).getString("content"));
        assertEquals("5", voice.getString("dur"));
        assertTrue(uploaded(voice.getString("url")));

        // leaving the screen while recording stops the recorder
        ActivityController<FusionReplyActivity> again = Robolectric.buildActivity(FusionReplyActivity.class).setup();
        again.get().findViewById(R.id.tv_voice).performClick();
        again.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        again.get().findViewById(R.id.tv_mvoice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the screen is paused, stopped and destroyed, `stopRecord` is expected to return 0,
        // meaning no recording was left to stop.
        again.pause().stop().destroy();
        assertEquals(0L, again.get().mRecorderUtils.stopRecord());
    }

    @Test
    public void fusionReplyAddsTheLastPickedImageNoDeletedOneAndClosesWhenItsDataFailsToLoad() throws Exception {
        UserInfoManager.setUserToken("t1");
        putFile("pick1.png");
        putFile("pick2.png");
        FusionReplyActivity activity = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
        RecyclerView items = activity.findViewById(R.id.rv_recycler);
        TestWait.until(() -> items.getAdapter() != null);
        int loaded = items.getAdapter().getItemCount();
        activity.findViewById(R.id.tv_img).performClick();
        activity.findViewById(R.id.iv_add).performClick();
        pick(activity, "pick1.png");
        activity.findViewById(R.id.iv_add).performClick();
        // A second pick replaces the first: only one item is added, and it refers to the last
        // picked file.
        pick(activity, "pick2.png");
        activity.findViewById(R.id.tv_add_img).performClick();
        TestWait.until(() -> items.getAdapter().getItemCount() == loaded + 1);
        FusionReplyBean added = (FusionReplyBean) ((BaseQuickAdapter) items.getAdapter()).getItem(loaded);
        assertTrue(added.getContent().endsWith("pick2.png"));

        // a picked image deleted can't be added
        activity.findViewById(R.id.iv_add).performClick();
        pick(activity, "pick1.png");
        // (the list's image rows have a delete button of the same id)
        ((View) activity.findViewById(R.id.iv_add).getParent()).findViewById(R.id.ll_img_delete).performClick();
        // With the picked image deleted, the add-image button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_add_img).getVisibility());

        // the saved replies can't be read: nothing may be submitted over them
        JSONObject replies = sBackend.db.getJSONObject("fusionReplies");
        // The value under "1" is replaced with a string, so the saved replies can't be read as an
        // array. The old value is restored in the finally block.
        Object saved = replies.put("1", "broken");
        try {
            FusionReplyActivity failed = Robolectric.buildActivity(FusionReplyActivity.class).setup().get();
            // When the saved replies fail to load, the editor is expected to finish on its own.
            TestWait.until(failed::isFinishing);
        } finally {
            replies.put("1", saved);
        }
    }
}
