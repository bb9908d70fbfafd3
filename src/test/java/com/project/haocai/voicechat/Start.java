/*
 * Drives the app from its launcher screen onward and prints what each screen shows, as a
 * command-line walk rather than a test suite. main puts the optional token into a system property
 * and runs Walk through JUnitCore. Under Robolectric, LoggedInApplication reads that property and
 * stores the matching seed user's login before the app's own start-up runs. Walk then builds each
 * activity the previous one started, waits for the next start, and prints the visible texts, the
 * showing dialogs and the newest toast. The exit code is 0 only when the walk raised no failure.
 */
package com.project.haocai.voicechat;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app's launcher activity under Robolectric against the backend stand-in,
 * follows each activity it starts and prints each screen's class and visible texts.
 * Optional argument: a user token from the seed data, to start as that (logged-in) user.
 */
public class Start {

    public static void main(String[] args) {
        // Must be set before the Robolectric runner starts, since the runner reads it when it
        // prepares the Android jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            // a system property: the walk runs in Robolectric's own class loader
            System.setProperty("start.token", args[0]);
        }
        // Runs Walk's single test synchronously; failures are collected in the Result rather than
        // thrown, which is why they are printed below.
        Result result = new JUnitCore().run(Walk.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        // System.exit ends the JVM even if threads the app started are still running; the code is
        // 0 only if walk passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The app started again after the seed user of the {@code start.token} property logged in: what that login
     * stored is on the device before the app's own start-up runs.
     */
    public static class LoggedInApplication extends VoiceChatApplication {

        @Override
        public void onCreate() {
            // Without the property nothing is stored and the app starts as it normally would.
            String token = System.getProperty("start.token");
            if (token != null) {
                // Assigned here because the UserInfoManager calls below run before
                // super.onCreate().
                ApplicationHolder.instance = this;
                // The seed user whose token matches supplies the phone, NIM credentials, anchor
                // flag and sex stored below.
                JSONObject user = Backend.start().findUser("token", token);
                UserInfoManager.setUserPhone(user.getString("phone"));
                UserInfoManager.setUserToken(token);
                UserInfoManager.setUserNimAccid(user.getString("yunxinAccid"));
                UserInfoManager.setUserNimToken(user.getString("yunxinToken"));
                UserInfoManager.setIsFullBaseInfo(true);
                UserInfoManager.setIsAnchor(user.getIntValue("isAnchor"));
                UserInfoManager.setUserSex(user.getIntValue("sex"));
            }
            // Called last, so the app's own start-up already sees the stored login.
            super.onCreate();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = LoggedInApplication.class)
    public static class Walk {

        /**
         * Caps the walk: at most eight activities are built, even if the app keeps starting new
         * ones.
         */
        private static final int MAX_SCREENS = 8;
        /**
         * Real time, in milliseconds, that each screen gets to start another; it is measured from
         * when the screen was set up and is not reset, so it is a deadline.
         */
        private static final long QUIET_MS = 6000;

        @Test
        public void walk() throws Exception {
            Backend.start();
            Application app = RuntimeEnvironment.getApplication();
            if (System.getProperty("start.token") != null) {
                // the user allows what the app asks for
                String[] permissions = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                // Grants every permission the manifest requests, so a logged-in start is not held
                // up at permission prompts.
                shadowOf(app).grantPermissions(permissions);
            }
            // An implicit launcher intent limited to the app's own package; resolving it below
            // finds the launcher activity.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Number of toasts already reported. A screen prints a toast only if the count grew
            // since the last screen: with 2 shown so far and 3 now, it prints the third.
            int toasts = 0;
            for (int screen = 1; launch != null && screen <= MAX_SCREENS; screen++) {
                // Each round resolves the intent the previous screen started, or the launcher
                // intent on the first round; an intent that resolves to nothing ends the walk.
                ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
                if (info == null) {
                    System.out.println("-> no activity for " + launch);
                    break;
                }
                Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                // Makes the intent explicit, so the built activity receives an intent that names
                // its own class.
                launch.setClassName(app, cls.getName());
                // setup() runs create, start, post-create, resume and visible, so the screen's
                // start-up code and its first requests have already run.
                Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
                // Cleared so the polling loop can tell whether this screen started another
                // activity.
                launch = null;
                long quietSince = System.currentTimeMillis();
                // Ends at the first started activity or after QUIET_MS of real time. For example,
                // a screen that starts the next one after a 2-second delayed post is caught once
                // enough rounds have idled the looper past that delay.
                while (launch == null && System.currentTimeMillis() - quietSince < QUIET_MS) {
                    // Looper time moves 200 ms each round, while the short real sleep lets replies
                    // from background threads arrive.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    Thread.sleep(20);
                    launch = shadowOf(app).getNextStartedActivity();
                }
                // let the screen settle (delayed finish, replies) before printing it
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Marked as finished when the screen finished itself while handing over to the
                // next one.
                System.out.println("== Screen " + screen + ": " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
                print(activity.getWindow().getDecorView(), "   ");
                // Shown dialogs build up across screens, so only those still showing and owned by
                // this screen, or by no activity, are printed.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity)) {
                        System.out.println("   dialog:");
                        print(dialog.getWindow().getDecorView(), "     ");
                    }
                }
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
                }
                // An intent without a component is named by its action; the next round resolves it
                // either way.
                if (launch != null) {
                    System.out.println("-> starts " + (launch.getComponent() != null ? launch.getComponent().getClassName() : launch.getAction()));
                }
            }
            // Also printed when MAX_SCREENS ends the loop, even if the last screen did start
            // another.
            System.out.println("== end: no more screens started");
        }

        /**
         * Prints one line for each visible view that has text, all at the same indent, walking the
         * tree depth-first in child order.
         */
        private static void print(View view, String indent) {
            // isShown is false if this view or any ancestor is not visible, so the whole subtree
            // is skipped.
            if (!view.isShown()) {
                return;
            }
            List<String> texts = new ArrayList<>();
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (!TextUtils.isEmpty(tv.getText())) {
                    texts.add(tv.getText().toString());
                } else if (view instanceof EditText && !TextUtils.isEmpty(tv.getHint())) {
                    texts.add("[" + tv.getHint() + "]");
                }
            } else if (!TextUtils.isEmpty(view.getContentDescription())) {
                texts.add("<" + view.getContentDescription() + ">");
            }
            for (String text : texts) {
                System.out.println(indent + text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
