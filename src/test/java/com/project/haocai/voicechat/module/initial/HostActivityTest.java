/*
 * Robolectric tests for the host certification flow. The intro screen's start button opens
 * `HostActivity`, a wizard in which each step works the same way. The test clicks a picker button
 * and feeds a fake selection back through `answer`. It then clicks next and uses `step` to wait
 * until the stored certification state moves on, from "3" through "7". After the last step, the
 * backend record returned by `addUser` is read to check what was uploaded and submitted. The
 * `BusyOnceMicrophone` shadow makes the first recorder start throw, so the voice step's retry can
 * be tested.
 */
package com.project.haocai.voicechat.module.initial;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest extends Screens {

    /** answers the gallery or camera the screen opened with these files */
    private static void answer(Activity activity, String... paths) {
        // Pops the most recent start-for-result request. `answer` must therefore follow the click
        // that opened the picker, since the result is delivered against that exact intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<LocalMedia> media = new ArrayList<>();
        for (String path : paths) {
            // The type is chosen by file extension: "v.mp4" becomes video/mp4 and every other path
            // becomes image/png. This lets one helper answer both the photo and the video pickers.
            media.add(new LocalMedia(path, 10000, path.endsWith(".mp4") ? "video/mp4" : "image/png"));
        }
        // `PictureSelector.putIntentResult` packs the list the same way the real picker does, so
        // the activity reads it as an ordinary selection.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
    }

    private static void step(String state) {
        // Uploads finish asynchronously, so the test polls the persisted state string instead of
        // asserting right after the click.
        TestWait.until(() -> state.equals(UserInfoManager.getHostCertificationState()));
    }

    @Test
    public void introFlipsThenOpensWizardAndSkipGoesHome() {
        HostCertificationActivity activity = Robolectric.buildActivity(HostCertificationActivity.class).setup().get();
        // The first click only flips the intro, so no activity has started yet. The second click
        // opens the wizard with code "0".
        activity.findViewById(R.id.iv_host_start).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.iv_host_start).performClick();
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals("0", wizard.getStringExtra("code"));
        // Skipping from the intro goes to the main screen and finishes this activity.
        activity.findViewById(R.id.tv_save_person_data).performClick();
        assertEquals("com.project.haocai.voicechat.main.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachStepUploadsAndTheLastSubmitsTheApplication() throws Exception {
        // Permissions are granted before `setup()`, so the screen can use the recorder and storage
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Keeps the backend's record for this user, so later assertions can read the photos, the
        // anchor flag and the application written by the uploads.
        JSONObject user = addUser(9102, 1, "t-host");
        UserInfoManager.setUserToken("t-host");
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TextView next = activity.findViewById(R.id.tv_next);

        // album: fewer than 3 photos can't be submitted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = activity.findViewById(R.id.ph_recycler);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        // Three images are selected, which is the smallest number the album step accepts.
        answer(activity, picture(activity, "a1.png"), picture(activity, "a2.png"), picture(activity, "a3.png"));
        next.performClick();
        // The album step ends at state "3", and the video section becomes visible.
        step("3");
        assertEquals(3, user.getJSONArray("photos").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video).getVisibility());

        // video: the first frame and the video are uploaded once each
        String video = picture(activity, "v.mp4");
        // Registers a decodable frame for the video path. Without it the screen refuses the video,
        // as the last test shows with "still.mp4".
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.iv_video).performClick();
        answer(activity, video);
        next.performClick();
        step("4");

        // selfie
        activity.findViewById(R.id.iv_take).performClick();
        answer(activity, picture(activity, "self.png"));
        next.performClick();
        step("5");

        // voice: record 3 seconds (the window is on screen: the timer ticks)
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        activity.findViewById(R.id.iv_voice).performClick();
        // Records for 3.5 s between the two clicks. The label shows whole seconds, so 3500 ms
        // reads as 3'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        activity.findViewById(R.id.iv_voice).performClick();
        assertEquals("3'", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        next.performClick();
        step("6");

        // holding the ID card, front and back, each confirmed first
        int[] cards = {R.id.iv_idcard_positive, R.id.iv_idcard_reverse};
        // These are the SharedPreferences keys that hold each card image once it is saved. The
        // loop waits on them before moving to the next card.
        String[] saved = {"loacHostDcardPositiveImg", "loacHostDcardReverseImg"};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(cards[i]).performClick();
            // Each card click first shows a confirmation dialog. The picker only starts after
            // `rc_confirm`, so `answer` must come after it.
            ShadowDialog.getLatestDialog().findViewById(R.id.rc_confirm).performClick();
            answer(activity, picture(activity, saved[i] + ".png"));
            // Copied into a local variable because the lambda cannot capture the loop variable
            // `i`.
            String key = saved[i];
            TestWait.until(() -> !SPStaticUtils.getString(key).isEmpty());
        }
        next.performClick();
        step("7");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_complete).getVisibility());
        // After the final submission, the backend marks the user with `isAnchor` 2 and stores the
        // application with audio and video URLs under the /ta/ upload paths.
        assertEquals(2, user.getIntValue("isAnchor"));
        JSONObject apply = user.getJSONObject("anchorApply");
        assertTrue(apply.getJSONObject("audioInfo").getString("url").matches("/ta/audio/.+\\.aac"));
        assertTrue(apply.getJSONObject("videoInfo").getString("url").matches("/ta/video/.+\\.mp4"));
        assertTrue(uploaded(apply.getString("icBackHandPhotoUrl")));
    }

    /** the microphone is busy the first time it is started */
    @Implements(MediaRecorder.class)
    public static class BusyOnceMicrophone extends ShadowMediaRecorder {
        /**
         * Static, so it is shared by every `MediaRecorder` shadowed in the process. Only the first
         * `start()` after it is set throws.
         */
        static boolean sBusy = true;

        @Implementation
        @Override
        protected void start() {
            if (sBusy) {
                sBusy = false;
                // Simulates a busy microphone by failing before the real shadow's start runs.
                throw new RuntimeException("start failed.");
            }
            // Every later start behaves like the normal shadowed recorder.
            super.start();
        }
    }

    @Test
    @Config(shadows = BusyOnceMicrophone.class)
    public void aVideoWithoutFramesIsRefusedAndABusyMicrophoneCanBeTriedAgain() throws Exception {
        // Storage read permission is not granted here, yet the video picker still answers with a
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.findViewById(R.id.iv_video).performClick();
        // No frame was registered for this path, so the screen cannot read the video and shows a
        // toast instead of accepting it.
        answer(activity, picture(activity, "still.mp4"));
        assertEquals("无法读取该视频，请重新选择", ShadowToast.getTextOfLatestToast());

        // the first recording can't start; stop, then the second one records
        View voice = activity.findViewById(R.id.iv_voice);
        // Four clicks: the first start throws, the second stops, the third starts again with the
        // now-free microphone, and the fourth stops. The playback row then appears.
        voice.performClick();
        voice.performClick();
        voice.performClick();
        voice.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_voice_play).getVisibility());
    }
}
