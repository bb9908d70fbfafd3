package com.project.haocai.voicechat.module.home;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.main.MainActivity;
import com.sylavex.lib.UserInfoManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the home tab's tests share: a logged-in user, the list host, dialogs, the backend's likes.
 */
public abstract class HomeTestBase extends Screens {

    /** logs in the seed user of this token; the app shows video chat */
    protected static void login(String token, int isAnchor) {
        // The token selects a seed user on the test backend, and isAnchor is stored exactly as
        // given. Video chat is always switched on.
        UserInfoManager.setUserToken(token);
        UserInfoManager.setIsAnchor(isAnchor);
        UserInfoManager.setIsShowVideoChat(1);
    }

    protected static void grantCallPermissions() {
        // Granted on the application, so every activity started afterwards already holds both call
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.CAMERA");
    }

    /** the app's main screen: its first tab holds the recommend and nearby lists */
    protected static MainActivity main() {
        // setup() runs the activity through create, start and resume, so its fragments exist when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** the view of one of the main screen's (nested) fragments */
    protected static View list(MainActivity main, Class<? extends Fragment> cls) {
        // A missing fragment fails the test here rather than as a null view later.
        Fragment fragment = find(main.getSupportFragmentManager(), cls);
        if (fragment == null) {
            throw new AssertionError("no " + cls.getSimpleName());
        }
        return fragment.getView();
    }

    /**
     * Depth-first through child fragment managers, because the lists sit inside the main screen's
     * tab fragments. The first match in list order wins, and null means none.
     */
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

    protected static int count(String dbKey) {
        // Locks the db's monitor, the same one the tests hold to keep backend data still while
        // they act.
        synchronized (sBackend.db) {
            // A key that is not in the db counts as 0.
            return sBackend.db.getJSONArray(dbKey) == null ? 0 : sBackend.db.getJSONArray(dbKey).size();
        }
    }

    protected static boolean liked(int fromId, int toId) {
        synchronized (sBackend.db) {
            // Expects a "likes" array in the db.
            for (Object o : sBackend.db.getJSONArray("likes")) {
                JSONObject like = (JSONObject) o;
                if (like.getIntValue("from") == fromId && like.getIntValue("to") == toId) {
                    return true;
                }
            }
            return false;
        }
    }

    /** the dialog of this type shown on the activity's (platform) fragment manager, or null */
    @SuppressWarnings("unchecked")
    protected static <T extends DialogFragment> T dialog(Activity activity, Class<T> cls) {
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            // isAdded ignores a dialog that has been dismissed, so waiting for null ends at
            // dismissal. Only the platform fragment manager is searched.
            if (cls.isInstance(fragment) && fragment.isAdded()) {
                return (T) fragment;
            }
        }
        return null;
    }
}
