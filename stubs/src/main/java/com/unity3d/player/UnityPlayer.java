// Stand-in for com.unity3d.player.UnityPlayer from Unity's classes.jar (the host engine the SDK runs in).
// Only UnitySendMessage is here: it logs each message and keeps the last ones so a host or test can see what the SDK sent.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";
    private static final int KEEP = 100;

    /** The last messages sent to the engine, oldest first, each as {gameObject, method, message}. Lock on the list to read it. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.d(TAG, "UnitySendMessage " + obj + "." + method + ": " + msg);
        synchronized (sentMessages) {
            sentMessages.add(new String[]{obj, method, msg});
            while (sentMessages.size() > KEEP) {
                sentMessages.remove(0);
            }
        }
    }
}
