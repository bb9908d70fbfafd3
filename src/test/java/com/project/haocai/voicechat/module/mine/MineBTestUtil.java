package com.project.haocai.voicechat.module.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.project.haocai.voicechat.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the mine (part 2) tests: files on the device's storage, picking them through the gallery,
 * finding views by text, keeping the backend's state per test.
 */
public class MineBTestUtil {

    /** a file on the device's external storage, as a camera or a download would leave it */
    public static File putFile(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] bytes = new byte[256];
            Arrays.fill(bytes, (byte) name.hashCode());
            out.write(name.getBytes("UTF-8"));
            out.write(bytes);
        }
        return file;
    }

    /** the activity opened the gallery for a result: pick the named files there and hand the result back */
    public static void pick(Activity activity, String... names) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertNotNull("gallery not opened", next);
        assertEquals(PictureSelectorActivity.class.getName(), next.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, next.intent).setup().get();
        ListView list = picker.findViewById(R.id.picture_list);
        for (String name : names) {
            int position = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    position = i;
                }
            }
            assertEquals("not in the gallery: " + name, true, position >= 0);
            list.performItemClick(null, position, position);
        }
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.picture_tv_ok).performClick();
        }
        shadow.receiveResult(next.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** the view showing this text under root */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View dialogView(Dialog dialog, String text) {
        View view = findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in the dialog", view);
        return view;
    }

    public static JSONObject user(int id) {
        return Backend.start().findUser("id", id);
    }

    /** the backend's state as it is now, to be put back after a test */
    public static String snapshot() {
        return JSON.toJSONString(Backend.start().db);
    }

    public static void restore(String snapshot) {
        JSONObject db = Backend.start().db;
        synchronized (db) {
            db.clear();
            db.putAll(JSON.parseObject(snapshot));
        }
    }
}
