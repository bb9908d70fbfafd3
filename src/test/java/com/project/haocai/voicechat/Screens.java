package com.project.haocai.voicechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.okgo.OkGo;
import com.netease.nim.avchatkit.AVChatKit;
import com.sylavex.lib.okgoutils.ApiConfig;
import com.sylavex.lib.util.ViewClickUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import backend.Backend;
import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's screen tests: the backend stand-in (each test class runs in its own JVM, so it starts from the
 * seed), clicks, list rows, the gallery, the next started screen, users and requests of other devices.
 */
public class Screens {

    /**
     * Started once per test class and shared by all its tests.
     */
    protected static Backend sBackend;

    @BeforeClass
    public static void startBackend() {
        sBackend = Backend.start();
    }

    @Before
    public void forgetLastClick() {
        // ViewClickUtil keeps the last click's time in a static that outlives one test's clock
        try {
            Field last = ViewClickUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            // Minus one hour puts the last click far in the past for any clock reading, so each
            // test's first click is never taken as a double click.
            last.setLong(null, -Duration.ofHours(1).toMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A call left by an earlier test would otherwise carry over through this static.
        AVChatKit.sLastCall = null;
    }

    /** a click a second after the last one (the app ignores double clicks) */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** row {@code position} of a list (its layout position: headers count), once the list is laid out tall enough */
    public static View row(RecyclerView rv, int position) {
        // RecyclerView binds only rows inside its laid-out height. A row beyond 4000 px has no
        // holder, and itemView then throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForLayoutPosition(position).itemView;
    }

    /** a file on the device's external storage, as a camera or a download would leave it */
    public static File putFile(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] bytes = new byte[256];
            // The content is the name's UTF-8 bytes followed by 256 bytes of the name hash's low
            // byte. Different names give different contents and sizes.
            Arrays.fill(bytes, (byte) name.hashCode());
            out.write(name.getBytes("UTF-8"));
            out.write(bytes);
        }
        return file;
    }

    /** a picture file on the device, as the gallery would give it */
    public static String picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8x8 PNG, so image decoding in the app succeeds.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** the activity opened the gallery for a result: pick the named files there and hand the result back */
    public static void pick(Activity activity, String... names) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        // Fails unless the activity's next start-for-result is the picture selector.
        assertNotNull("gallery not opened", next);
        assertEquals(PictureSelectorActivity.class.getName(), next.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, next.intent).setup().get();
        ListView list = picker.findViewById(R.id.picture_list);
        for (String name : names) {
            int position = -1;
            // Rows are matched by String.valueOf(item). When two rows match, the later one wins.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    position = i;
                }
            }
            assertEquals("not in the gallery: " + name, true, position >= 0);
            list.performItemClick(null, position, position);
        }
        // A picker that has already finished after the picks has its result set; otherwise the OK
        // button finishes it.
        if (!picker.isFinishing()) {
            picker.findViewById(R.id.picture_tv_ok).performClick();
        }
        // The picker's result code and intent go back to the activity as the result of the
        // original request.
        shadow.receiveResult(next.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** the view showing this text under root */
    public static View findByText(View root, String text) {
        // Exact whole-text match, depth-first in child order; the first hit wins.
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

    /** turns a vertical pager to a page and waits for it to settle */
    public static void swipeTo(ViewPager pager, int item) {
        pager.setCurrentItem(item);
        // 40 steps of 50 ms give 2 s of main-looper time. computeScroll advances the pager's
        // scroller at each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the page of a pager showing this text */
    public static View page(ViewPager pager, String text) {
        // Only pages the pager has created as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (findByText(pager.getChildAt(i), text) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page showing " + text);
    }

    /** waits till each request sent so far is answered and its callback has run */
    public static void answered() {
        // After no call is running, the main looper is idled so the callbacks posted by the
        // replies run too.
        TestWait.until(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the action with the backend unreachable */
    public static void offline(Runnable action) {
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes new connections through the proxy fail. Evicting pooled connections stops
        // the client from reusing an open one.
        System.setProperty("http.proxyPort", "1");
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** the video player under view */
    public static IjkVideoView player(View view) {
        if (view instanceof IjkVideoView) {
            return (IjkVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                IjkVideoView found = player(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the backend stand-in holds an upload at this path */
    public static boolean uploaded(String path) {
        JSONObject files = sBackend.db.getJSONObject("files");
        // A null path or a store with no files yet gives false.
        return path != null && files != null && files.containsKey(path);
    }

    /** the paths of all uploads so far */
    public static Set<String> uploads() {
        // Copies the keys while holding the db's lock, so the returned set does not change
        // afterwards.
        synchronized (sBackend.db) {
            JSONObject files = sBackend.db.getJSONObject("files");
            return files == null ? new HashSet<>() : new HashSet<>(files.keySet());
        }
    }

    /** submits while one of two picked files can't be read: the other is uploaded, the progress closes; then the file is back */
    public static void failOneUpload(Activity activity, File file) {
        int before = uploads().size();
        // Renaming hides the file from the app until it is renamed back at the end.
        File away = new File(file.getPath() + ".away");
        assertTrue(file.renameTo(away));
        activity.findViewById(R.id.tv_save_person_data).performClick();
        // Waits for the upload-failure toast and exactly one more stored upload.
        TestWait.until(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()) && uploads().size() == before + 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(away.renameTo(file));
    }

    public static JSONObject user(int id) {
        return sBackend.findUser("id", id);
    }

    public static JSONObject addUser(int id, int sex, String token) {
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("sex", sex);
        user.put("token", token);
        sBackend.db.getJSONArray("users").add(user);
        return user;
    }

    public static int users() {
        return sBackend.db.getJSONArray("users").size();
    }

    /** a request of another device (another user's token) to the backend stand-in */
    public static String post(String path, String token, String body) {
        try {
            // Uses HttpURLConnection rather than the app's client, so the app's own token and
            // state take no part.
            HttpURLConnection c = (HttpURLConnection) new URL(
                    ApiConfig.BaseUrl + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("TOKEN", token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes("UTF-8"));
            // The \A delimiter returns the whole body as one token. An empty body makes next()
            // throw NoSuchElementException.
            return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** waits (letting the app's delayed posts run) for the next activity the app starts */
    public static Intent nextStarted() {
        // A one-element array lets the lambda hand the intent out.
        final Intent[] next = new Intent[1];
        TestWait.until(() -> {
            // Each try runs 100 ms of main-looper time, so the app's delayed posts can start the
            // activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    public static String nextStartedClass() {
        // Requires an explicit intent; one without a component throws here.
        return nextStarted().getComponent().getClassName();
    }
}
