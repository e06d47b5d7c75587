package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.PayMids;
import com.bravalio.platform.standin.PlatformServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared set-up of the pay tests: the host example, init, a guest login and the pay system started. */
final class PaySupport {

    HostActivity host;
    PlatformServer server;
    PayMids pay;

    /** Starts the host, runs init, logs in as a guest and, if startPay, calls afterLogin as the game does. */
    static PaySupport start(boolean startPay) throws Exception {
        PaySupport s = new PaySupport();
        // A device with its shared storage mounted, where the pay icons are saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        s.host = RunExample.startHost();
        // Init must succeed before the server is read.
        assertTrue("init", "onSuccessed".equals(RunExample.init()));
        s.server = s.host.standIn();
        s.pay = s.server.part(PayMids.class);
        // uid() reads Constant.currentUser, so the guest login must come first.
        assertNotNull("guest login", RunExample.guestLogin());
        if (startPay) {
            s.startPay();
        }
        return s;
    }

    /** XinydConfig.afterLogin as the game calls it, until the balances have been asked for. */
    void startPay() throws InterruptedException {
        // Counted before afterLogin, so the wait needs a new query, not an earlier one.
        int asked = server.requests("query_pay_virtual_amount").size();
        XinydConfig.afterLogin("google");
        until(() -> server.requests("query_pay_virtual_amount").size() > asked);
        // Leaves 200 ms for the pay setup that follows the balance query.
        Thread.sleep(200);
    }

    String uid() {
        return Constant.currentUser.getUserID();
    }

    /** Idles the main looper until the condition holds (20 s at most). */
    void until(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of a 50 ms looper advance plus a 50 ms sleep: about 20 s of real time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // A last idle, so the check sees what the final round posted.
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The windows the SDK added through the WindowManager, oldest first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            // The SDK adds its windows straight to the WindowManager, not to an activity's views,
            // so they are read from this hidden field.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Copied, so windows added or removed during a search do not change the list being
            // walked.
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view whose text (or hint) equals text, in the newest window that has one; null if none. */
    static <T extends View> T find(String text) {
        return find(text, false);
    }

    static <T extends View> T find(String text, boolean clickable) {
        List<View> all = windows();
        // Newest first, so the window on top wins over the ones below.
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = find(all.get(i), text, clickable);
            if (v != null) {
                @SuppressWarnings("unchecked")
                T t = (T) v;
                return t;
            }
        }
        return null;
    }

    private static View find(View v, String text, boolean clickable) {
        // Hidden views and their children are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // Matching the hint finds an input box while it is still empty.
            if ((text.equals(tv.getText().toString()) || (tv.getHint() != null && text.equals(tv.getHint().toString())))
                    && (!clickable || tv.hasOnClickListeners())) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some shown view holds the text. */
    static boolean shows(String text) {
        return find(text) != null;
    }

    /** The list in the newest window that has one. */
    static ListView list() {
        List<View> all = windows();
        for (int i = all.size() - 1; i >= 0; i--) {
            ListView l = list(all.get(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Taps row pos of the list in the newest window that has one. */
    static void clickRow(int pos) {
        ListView l = list();
        // getView with a null convertView builds the row. performItemClick hands the row, position
        // and id to the listener.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
        ShadowLooper.idleMainLooper();
    }

    static String words(String key) {
        return PayUtils.getWords(key);
    }

    /** Clicks the shown view with this text (or hint) and runs what the click posted. */
    static void click(String text) {
        // First looks for a view that handles clicks itself.
        View v = find(text, true);
        if (v == null) {
            // A label inside a tappable row: tap the row.
            v = find(text);
            // Climbs to the first ancestor with a click listener. It gives null past the window's
            // root.
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
        }
        assertNotNull("no view shows " + text, v);
        click(v);
    }

    /** Whether some shown text view's text contains part. */
    static boolean showsPart(String part) {
        for (View w : windows()) {
            if (hasPart(w, part)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasPart(View v, String part) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasPart(((ViewGroup) v).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void click(View v) {
        // performClick returns false when no listener ran, which fails the test.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    static void type(String hint, String text) {
        // Finds inputs by hint, so it works while the box is empty. It also matches a view whose
        // text equals the hint.
        TextView v = find(hint);
        assertNotNull("no input " + hint, v);
        v.setText(text);
    }

    static String lastToast() {
        // Idles first, so a toast posted by the last click has been shown.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The JSON pay_method_data of the last initial_pay_order. */
    JSONObject lastPayMethodData() throws Exception {
        List<PlatformServer.Request> orders = server.requests("initial_pay_order");
        // Reads the last order, so tests that place several orders see the newest.
        return new JSONObject(orders.get(orders.size() - 1).param("pay_method_data"));
    }
}
