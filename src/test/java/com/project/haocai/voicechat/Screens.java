package com.project.haocai.voicechat;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.TestWait;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: waits (letting the app's delayed posts run) for the next activity the app starts. */
public class Screens {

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
