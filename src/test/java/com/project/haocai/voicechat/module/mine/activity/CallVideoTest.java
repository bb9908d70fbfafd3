/*
 * Tests of the anchor's call-video screen against the in-memory backend. Each test logs in as user
 * 1, removes any saved videoInfo, grants storage permission, puts a video file in place through
 * putFile and registers its duration with ShadowMediaMetadataRetriever. It then opens the screen,
 * waits for the add button and picks the file with the inherited pick helper. Whether a frame is
 * registered for the file decides which path runs: with a frame, the pick is accepted and saving
 * uploads the video and its frame; without one, the pick is refused.
 */
package com.project.haocai.voicechat.module.mine.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's call video: "add" while there is none; the picked video is uploaded with its first frame and saved;
 * a video without a readable frame is not taken
 */
@RunWith(RobolectricTestRunner.class)
public class CallVideoTest extends Screens {

    @Test
    public void pickedVideoIsUploadedWithItsFirstFrameAndSaved() throws Exception {
        UserInfoManager.setUserToken("t1");
        // findUser returns the backend's own record, so the save made by the screen later shows up
        // in this same object.
        JSONObject user = sBackend.findUser("token", "t1");
        // With no videoInfo stored, the screen has to show the add button and no current video.
        user.remove("videoInfo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a 10 second video in the gallery
        File video = putFile("call.mp4");
        // The duration is given in milliseconds: "10000" is 10 seconds.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // for the first frame MediaMetadataRetriever reads the frame at time 1
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        final CallVideoActivity activity = Robolectric.buildActivity(CallVideoActivity.class).setup().get();
        final View add = activity.findViewById(R.id.iv_add_video);
        // The add button becomes visible only after the screen's load from the server has
        // finished.
        TestWait.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        pick(activity, video.getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video).getVisibility());
        // An accepted pick swaps the add button for the video preview before anything is saved.
        assertEquals(View.GONE, add.getVisibility());

        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save shows its toast and closes the screen.
        assertTrue(activity.isFinishing());
        JSONObject saved = user.getJSONObject("videoInfo");
        // The server stores the video under a generated word-character name with an .mp4 ending,
        // and the frame as a .png.
        assertTrue(saved.getString("url").matches("/ta/video/\\w+\\.mp4"));
        assertTrue(saved.getString("firstFrameUrl").matches("/ta/\\w+\\.png"));
        // The stored video path is also checked with the inherited uploaded helper.
        assertTrue(uploaded(saved.getString("url")));

        // opened again: the current video shows
        final CallVideoActivity again = Robolectric.buildActivity(CallVideoActivity.class).setup().get();
        // The second screen reads the saved videoInfo, so its preview appears after loading.
        TestWait.until(() -> again.findViewById(R.id.rl_video).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.iv_add_video).getVisibility());
    }

    @Test
    public void aVideoWithoutAReadableFrameIsNotTaken() throws Exception {
        UserInfoManager.setUserToken("t1");
        sBackend.findUser("token", "t1").remove("videoInfo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = putFile("broken_call.mp4");
        // Only the duration is registered and no frame, so no first frame can be read from this
        // file.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");

        final CallVideoActivity activity = Robolectric.buildActivity(CallVideoActivity.class).setup().get();
        final View add = activity.findViewById(R.id.iv_add_video);
        TestWait.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        pick(activity, video.getName());
        // The refusal comes at pick time, with no server call, so the toast is checked without
        // waiting.
        assertEquals("无法读取该视频，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, add.getVisibility());
        // A refused pick leaves the screen as it was: add shown, preview hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_video).getVisibility());
    }
}
