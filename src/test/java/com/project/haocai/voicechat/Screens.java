package com.project.haocai.voicechat;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;
import backend.TestWait;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: waits (letting the app's delayed posts run) for the next activity the app starts; adds a user to
 * the backend stand-in and takes the users a test class registered out again, so other tests see the seed.
 */
public class Screens {

    public static JSONObject addUser(int id, int sex, String token) {
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("sex", sex);
        user.put("token", token);
        Backend.start().db.getJSONArray("users").add(user);
        return user;
    }

    public static int users() {
        return Backend.start().db.getJSONArray("users").size();
    }

    public static void dropUsersFrom(int size) {
        JSONArray users = Backend.start().db.getJSONArray("users");
        while (users.size() > size) {
            users.remove(users.size() - 1);
        }
    }

    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        TestWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    public static String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }
}
