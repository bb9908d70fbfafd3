package com.project.haocai.voicechat.module.home;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.avchatkit.AVChatKit;
import com.project.haocai.voicechat.main.MainActivity;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.ApiConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import backend.Backend;
import backend.TestWait;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the home tab's tests: the backend stand-in, a logged-in user, the list host, row clicks.
 */
public abstract class HomeTestBase {

    protected static Backend sBackend;
    private static int sTests;

    @BeforeClass
    public static void startBackend() {
        sBackend = Backend.start();
    }

    @Before
    public void resetClock() {
        // ViewClickUtil debounces 500 ms on a static time that outlives one test's clock: each test starts later
        ShadowSystemClock.advanceBy(Duration.ofHours(++sTests));
        AVChatKit.sLastCall = null;
    }

    /** logs in the seed user of this token; the app shows video chat */
    protected static void login(String token, int isAnchor) {
        UserInfoManager.setUserToken(token);
        UserInfoManager.setIsAnchor(isAnchor);
        UserInfoManager.setIsShowVideoChat(1);
    }

    protected static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    /** the app's main screen: its first tab holds the recommend and nearby lists */
    protected static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** the view of one of the main screen's (nested) fragments */
    protected static View list(MainActivity main, Class<? extends Fragment> cls) {
        Fragment fragment = find(main.getSupportFragmentManager(), cls);
        if (fragment == null) {
            throw new AssertionError("no " + cls.getSimpleName());
        }
        return fragment.getView();
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> cls) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = cls.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** the view of list item {@code position} (header left out), once it is laid out */
    protected static View row(final RecyclerView rv, final int position, final int viewId) {
        final BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        final int layoutPosition = position + adapter.getHeaderLayoutCount();
        rv.scrollToPosition(layoutPosition);
        TestWait.until(() -> rv.findViewHolderForLayoutPosition(layoutPosition) != null);
        View item = rv.findViewHolderForLayoutPosition(layoutPosition).itemView;
        return viewId == 0 ? item : item.findViewById(viewId);
    }

    /** a click a second after the last one (the app ignores double clicks) */
    protected static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    protected static int count(String dbKey) {
        synchronized (sBackend.db) {
            return sBackend.db.getJSONArray(dbKey) == null ? 0 : sBackend.db.getJSONArray(dbKey).size();
        }
    }

    protected static boolean liked(int fromId, int toId) {
        synchronized (sBackend.db) {
            for (Object o : sBackend.db.getJSONArray("likes")) {
                JSONObject like = (JSONObject) o;
                if (like.getIntValue("from") == fromId && like.getIntValue("to") == toId) {
                    return true;
                }
            }
            return false;
        }
    }

    protected static JSONObject user(int id) {
        return sBackend.findUser("id", id);
    }

    /** the dialog of this type shown on the activity's (platform) fragment manager, or null */
    @SuppressWarnings("unchecked")
    protected static <T extends DialogFragment> T dialog(Activity activity, Class<T> cls) {
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.isAdded()) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** a request of another device (another user's token) to the backend stand-in */
    public static String post(String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    ApiConfig.BaseUrl + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("TOKEN", token);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes("UTF-8"));
            return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
