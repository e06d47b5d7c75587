// Shared set-up for the chat area's tests: the host example started with a chosen game id (the chat views differ
// per game), the SDK's start, a guest login and the player the game sets, and small helpers to act as the system
// (a picked file handed back to the host) and to find the SDK's panels in the window manager.
package com.bravalio.platform.android.gmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.livedata.LiveData;
import com.bravalio.platform.android.gmchat.gmchat.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public final class ChatHost {

    private ChatHost() {
    }

    /** RunExample.startHost with the game id extra, then the `init` request. */
    public static HostActivity start(int gameId) throws Exception {
        // Cleared before the host starts, so the new views observe only fresh LiveData.
        resetChatList();
        HostActivity host = RunExample.startHost(gameId);
        // Every chat test needs a finished init; anything other than onSuccessed stops the test
        // here.
        assertEquals("onSuccessed", RunExample.init());
        return host;
    }

    /** A guest login, then the player the game sets after its role login; returns the player id. */
    public static String login() throws Exception {
        assertNotNull("guest login", RunExample.guestLogin());
        // Derived from the user id: user 42 gives "player-42", passed as both the first and the
        // third argument.
        String playerId = "player-" + Constant.currentUser.getUserID();
        XinydFileUtils.setPlayerInfo(playerId, "Player", playerId);
        return playerId;
    }

    /** The GM chat list and its LiveData are static: start each test from an empty list with no old observers. */
    private static void resetChatList() throws Exception {
        MsgListViewModel.msgList.clear();
        MsgListViewModel.msgIndexMap.clear();
        // getFields sees public fields only. Every public LiveData field must be static, since
        // get(null) throws on an instance field.
        for (Field f : MsgListViewModel.class.getFields()) {
            if (f.getType() == LiveData.class) {
                LiveData<?> live = (LiveData<?>) f.get(null);
                live.clear();
            }
        }
        // Given a start value after the clearing, so the keyboard height reads 0 rather than
        // unset.
        MsgListViewModel.keyboardHeight.setValue(0);
    }

    /** A w x h PNG file in the app's cache, as a picker would hand it back. */
    public static Uri pngFile(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // One solid colour keeps the PNG small; only its pixel size matters to the tests.
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The system's answer to the SDK's last startActivityForResult, handed to the host. */
    public static Intent answerPicker(Activity host, Intent data) {
        // Consumes the started intent, so the next call sees the following one. It fails if the
        // SDK started nothing.
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, data);
        return asked;
    }

    /** The panels the SDK added to the window manager, oldest first. */
    public static List<View> panels(Activity host) {
        ShadowWindowManagerImpl wm = Shadow.extract(host.getWindowManager());
        // A copy, so callers can removeAll on it without touching the shadow's list.
        return new ArrayList<>(wm.getViews());
    }

    /** The SDK's panel holding a view of the type, or null. */
    public static View panel(Activity host, Class<? extends View> holding) {
        // The first match in oldest-first order wins.
        for (View v : panels(host)) {
            if (!find(v, holding).isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** All views of a type under root, depth first. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts, so a panel that is itself of the type is found.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }
}
