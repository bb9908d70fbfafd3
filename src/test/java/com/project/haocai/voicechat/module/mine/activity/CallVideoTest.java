package com.project.haocai.voicechat.module.mine.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.R;
import com.sylavex.lib.UserInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主播的呼叫视频：没有时显示“添加”；选的视频连同第一帧上传并保存
 */
@RunWith(RobolectricTestRunner.class)
public class CallVideoTest {

    private static Backend sBackend;

    @BeforeClass
    public static void startBackend() {
        sBackend = Backend.start();
    }

    @Test
    public void pickedVideoIsUploadedWithItsFirstFrameAndSaved() throws Exception {
        UserInfoManager.setUserToken("t1");
        JSONObject user = sBackend.findUser("token", "t1");
        user.remove("videoInfo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 相册里一段 10 秒的视频
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/call.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // 取第一帧时 MediaMetadataRetriever 读的是时间 1 的帧
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        final CallVideoActivity activity = Robolectric.buildActivity(CallVideoActivity.class).setup().get();
        final View add = activity.findViewById(R.id.iv_add_video);
        TestWait.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        MineTestUtil.pickInGallery(activity, video);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_video).getVisibility());
        assertEquals(View.GONE, add.getVisibility());

        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        JSONObject saved = user.getJSONObject("videoInfo");
        assertTrue(saved.getString("url").matches("/ta/video/\\w+\\.mp4"));
        assertTrue(saved.getString("firstFrameUrl").matches("/ta/\\w+\\.png"));
        assertTrue(sBackend.db.getJSONObject("files").containsKey(saved.getString("url")));

        // 再打开：显示当前的视频
        final CallVideoActivity again = Robolectric.buildActivity(CallVideoActivity.class).setup().get();
        TestWait.until(() -> again.findViewById(R.id.rl_video).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.iv_add_video).getVisibility());
    }
}
