// Shared steps of the help tests: the game opens a help screen with startActivityForResult from the host,
// the screen is driven by its own views, and the game hears how it closed.
package com.bravalio.platform.android.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.helpcenter.GameHelpCenter;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class HelpTestSupport {

    /**
     * Lets TabHost run its own code: Robolectric's ShadowTabHost calls the listener on every setCurrentTab,
     * also for the current tab (Android returns early), and the help screens call setCurrentTab from their
     * listener. Use with @Config(shadows = {RealTabHost.class, RealTabSpec.class}).
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    /** TabHost's own tab specs, for RealTabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Any non-negative request code makes Android deliver a result to the host.
     */
    public static final int REQUEST_HELP = 77;

    /** What the game heard through Constant.onCloseHelperActivityListener. */
    public static final List<String> closed = new ArrayList<>();

    /** Starts the host, runs init and sets the game's close listener. */
    public static HostActivity startGame() throws InterruptedException {
        HostActivity host = RunExample.startHost();
        RunExample.init();
        // The list is static and shared by all tests, so each test starts from an empty record.
        closed.clear();
        GameHelpCenter.clear(); // a new game process holds no help centre state
        // Set after init, so each test hears the close events through this listener.
        Constant.onCloseHelperActivityListener = new XinydInterface.onCloseHelperActivityListener() {
            @Override
            public void onJumpTo(String url) {
                closed.add("onJumpTo:" + url);
            }

            @Override
            public void onFinished() {
                closed.add("onFinished");
            }

            @Override
            public void onError() {
                closed.add("onError");
            }
        };
        return host;
    }

    /** The game's startActivityForResult, then the system starting the screen it asked for. */
    public static <A extends Activity> A open(HostActivity host, Class<A> screen) {
        host.startActivityForResult(new Intent(host, screen), REQUEST_HELP);
        // Robolectric only records the start, so the intent the host asked for is taken from its
        // shadow and built here.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // setup() runs the screen through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static boolean until(BooleanSupplier condition) {
        // 600 rounds of 50 ms of main-looper time make the 30 s; the 10 ms real sleep each round
        // lets worker threads answer.
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait counts as a condition not met.
                return false;
            }
        }
        // One last check after the final round.
        return condition.getAsBoolean();
    }

    /** Taps the shown list entry with this text; false when no shown list has it. */
    public static boolean tapEntry(Activity screen, String text) {
        // Only lists that are shown are searched, so entries on pages hidden behind the current
        // one are never tapped.
        for (ListView list : lists(screen.getWindow().getDecorView(), new ArrayList<ListView>())) {
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // A fresh item view is built from the adapter. The result is performClick's, false
                // when the item has no click listener of its own.
                View item = adapter.getView(i, null, list);
                if (item != null && hasText(item, text)) {
                    return item.performClick();
                }
            }
        }
        return false;
    }

    /** The first view of this class in the screen, shown or not. */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView whose text contains this text, or null. */
    public static TextView textView(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            // An exact match, unlike textView, which accepts a containing text.
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<ListView> lists(View view, List<ListView> found) {
        // A view that is not shown hides its whole subtree.
        if (!view.isShown()) {
            return found;
        }
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                lists(group.getChildAt(i), found);
            }
        }
        return found;
    }
}
