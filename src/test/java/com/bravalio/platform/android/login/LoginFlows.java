/*
 * Helpers the login tests share. start brings the host through init, deletes every saved account,
 * waits for the deletes to land and then resets the current user. Result and the find, tap and
 * type helpers let a test start a login call, drive its windows and block until a listener
 * callback arrives. The main looper is paused, so each waiting helper advances it itself, and find
 * polls the live window list instead of holding views.
 */
package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.LoginMids;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared by the login tests: a login listener to wait on, and finding and tapping the login windows' views. */
final class LoginFlows {

    private LoginFlows() {
    }

    /** The host after init, with no saved accounts and no session left by an earlier test in this JVM. */
    static HostActivity start() throws InterruptedException {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        // Deletes are only queued here. The loop below polls up to 400 times with about 50 ms
        // each, and the assertion fails if rows remain.
        for (XinydUser user : UserDBManager.getAllUser(host)) {
            UserDBManager.deleteUser(host, user.getUserID());
        }
        for (int i = 0; i < 400 && !UserDBManager.getAllUser(host).isEmpty(); i++) {
            idle(50); // deletes run on an executor
        }
        assertTrue(UserDBManager.getAllUser(host).isEmpty());
        Constant.currentUser = new XinydUser();
        return host;
    }

    static LoginMids mids(HostActivity host) {
        return host.standIn().part(LoginMids.class);
    }

    /** What a login listener heard: "onSuccessed", "onFailed" or "onCanceled". */
    static final class Result implements XinydInterface.onXinydLoginListener {
        /**
         * Opened by the first callback only; later callbacks still overwrite the fields but cannot
         * open it again.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Each callback writes its data fields before kind and the count-down, so once the latch
         * opens they are set.
         */
        volatile String kind = "no answer";
        volatile XinydUser user;
        volatile int code;
        volatile String error;

        @Override
        public void onSuccessed(XinydUser u) {
            user = u;
            kind = "onSuccessed";
            done.countDown();
        }

        @Override
        public void onFailed(int c, String e) {
            code = c;
            error = e;
            kind = "onFailed";
            done.countDown();
        }

        @Override
        public void onCanceled() {
            kind = "onCanceled";
            done.countDown();
        }

        Result await() throws InterruptedException {
            RunExample.await(done);
            return this;
        }
    }

    /** Lets posted work and requests run for a while (the main looper is paused). */
    static void idle(long ms) {
        // Each pass advances the looper clock by 50 ms but sleeps only 20 ms of wall time, so
        // posted delays elapse faster than real time while executor threads still run. An
        // interrupt returns early and skips the final idle.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits (up to 20 s) until a window shows a view with this text (an input: this hint); topmost window first. */
    static TextView find(String text) {
        // Each pass idles the looper before searching, so a view posted by the last click is seen
        // on the first pass with no wait.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
            for (int w = windows.size() - 1; w >= 0; w--) {
                TextView found = find(windows.get(w), text);
                if (found != null) {
                    return found;
                }
            }
            idle(50);
        }
        return null;
    }

    static boolean shown(String text) {
        // Checks once, without idling or waiting, so callers idle first when a window may still be
        // changing.
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        for (View window : windows) {
            if (find(window, text) != null) {
                return true;
            }
        }
        return false;
    }

    static void tap(String text) {
        TextView view = find(text);
        assertNotNull("no view shows \"" + text + "\"", view);
        // performClick returns true only when a click listener ran, so a visible but inert view
        // fails here. The idle afterwards runs what the click posted.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    static void type(String hint, String value) {
        TextView view = find(hint);
        // find matches an EditText only by its hint, so this fails both when nothing was found and
        // when the match was a plain TextView.
        assertTrue("no input with hint \"" + hint + "\"", view instanceof EditText);
        view.setText(value);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            boolean input = t instanceof EditText;
            // A plain TextView matches by its text and an EditText only by its hint, so an input
            // already holding the searched text is not returned. The comparison is exact and
            // case-sensitive.
            if ((!input && text.equals(t.getText().toString()))
                    || (input && t.getHint() != null && text.equals(t.getHint().toString()))) {
                return t;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
