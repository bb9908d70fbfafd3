package com.project.haocai.voicechat.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.project.haocai.voicechat.DamTests;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 本区测试共用：防重复点击的间隔、列表项、图库选择
 */
final class MineTestUtil {

    private MineTestUtil() {
    }

    // ViewClickUtil 要求两次点击间隔 500ms
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        DamTests.click(view);
    }

    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * 页面打开了图库：在图库里点选这些文件，把结果交回页面
     */
    static void pickInGallery(Activity screen, File... files) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(request.intent.getComponent().getClassName().equals(PictureSelectorActivity.class.getName()));
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        ListView list = gallery.findViewById(com.project.haocai.voicechat.R.id.picture_list);
        for (File file : files) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (file.getName().equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
        if (!gallery.isFinishing()) {
            gallery.findViewById(com.project.haocai.voicechat.R.id.picture_tv_ok).performClick();
        }
        Intent result = shadowOf(gallery).getResultIntent();
        shadowOf(screen).receiveResult(request.intent, shadowOf(gallery).getResultCode(), result);
    }
}
