/*
 * Checks the push path from an FCM data message to the player. receive builds a message whose html
 * JSON carries title, text, ids, icon and sound names and whose log_data carries the uid, and
 * hands it to MyFirebaseMessagingService.onMessageReceived. The first test follows it to the shown
 * notification, its tap intent, the push_log_tracking report, clearing, muting, the notification
 * permission asked through the Unity bridge and the received-notification events batched after
 * afterLogin. The second checks the fallbacks when the icon and the sound are not in the
 * resources. Both tests need RunExample.init to have run on a started host first.
 */
package com.bravalio.platform.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.unityInterface.UnityInterfaceImpl;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.PlatformServer;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Push notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void firebaseMessageIsShownReportedAndFedBackAfterLogin() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        PlatformServer server = host.standIn();
        NotificationManager manager = host.getSystemService(NotificationManager.class);

        receive(host, "platform", "push-3");
        // get(0) is the notification just posted, as nothing else was shown before in this test.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(drawable(host, "ic_stat_name"), shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        assertEquals("Sale", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The PendingIntent's saved intent is what a tap launches: it must name the package's
        // MainActivity and carry both the push id and the notice id.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(host.getPackageName() + ".MainActivity", tap.getComponent().getClassName());
        assertEquals("push-3", tap.getStringExtra("push_id"));
        assertEquals("notice-7", tap.getStringExtra("notice_id"));

        // Waits up to 20000 ms for the report, which maps notice_id to position, push_id to
        // value_1 and log_data's uid to value_2, with action 1.
        PlatformServer.Request report = server.awaitRequests("home_api/push_log_tracking", 1, 20000).get(0);
        assertEquals("1", report.param("action"));
        assertEquals("notice-7", report.param("position"));
        assertEquals("push-3", report.param("value_1"));
        assertEquals("u-1", report.param("value_2"));
        receive(host, "platform", "push-8"); // a later notification leaves this one's tap data as it was
        assertEquals("push-3", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("push_id"));

        // Clearing removes every shown notification, so the shadow manager's count drops to 0.
        XinydNotification.clearAllNotify();
        assertEquals(0, shadowOf(manager).size());
        // With pushing off a message shows nothing but is still recorded, as the batch below must
        // contain push-4; the finally turns pushing back on even if the assertion fails.
        XinydNotification.shouldPushNotification(false);
        try {
            receive(host, "platform", "push-4");
            assertEquals(0, shadowOf(manager).size());
        } finally {
            XinydNotification.shouldPushNotification(true);
        }

        // The game asks for the permission through the Unity bridge; the system grants it.
        UnityInterfaceImpl.registerNotification("");
        // Runs the permission request the bridge posted to the main looper, so
        // getLastRequestedPermission can see it.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // The grant is set in the shadow application before the result callback, so any permission
        // check made inside onRequestPermissionsResult sees it granted.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // update_device_info may be sent more than once; await picks the request whose flag names
        // the permission result.
        PlatformServer.Request flag = await(server, "update_device_info", "flag", "request_notification_permission_result");
        assertEquals("1", flag.param("is_notification_enabled"));

        // Both received messages were recorded; after login they go out in one batch_request.
        Thread.sleep(500);
        XinydConfig.afterLogin("1");
        // The batch parameter is checked as plain text, for the event name and both push ids.
        List<PlatformServer.Request> batches = server.awaitRequests("batch_request", 1, 20000);
        String batch = batches.get(0).param("batch");
        assertTrue(batch.contains("notification_received"));
        assertTrue(batch.contains("push-3") && batch.contains("push-4"));
    }

    @Test
    public void iconsMissingFromResourcesFallBackToTheAppIcons() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        NotificationManager manager = host.getSystemService(NotificationManager.class);

        // no_such_icon names no drawable, so the small icon falls back to ic_stat_name and a large
        // icon is still set.
        receive(host, "no_such_icon", "push-5");
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(drawable(host, "ic_stat_name"), shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        // No raw "no_such_sound": the channel keeps the system's default sound.
        assertNull(shown.sound);
        // The notification must still be posted on a channel with a non-empty id.
        assertFalse(shown.getChannelId().isEmpty());
    }

    /** The first request for the mid whose key has the value, waiting up to 10 s. */
    static PlatformServer.Request await(PlatformServer server, String mid, String key, String value)
            throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit; each round rescans every request seen so far
        // for the mid.
        for (int i = 0; i < 500; i++) {
            for (PlatformServer.Request r : server.requests(mid)) {
                if (value.equals(r.param(key))) {
                    return r;
                }
            }
            Thread.sleep(20);
        }
        // An AssertionError makes a request that never came a test failure, not an error.
        throw new AssertionError("no " + mid + " with " + key + "=" + value);
    }

    private static int drawable(HostActivity host, String name) {
        // getIdentifier returns 0 when no drawable of that name exists in the package.
        return host.getResources().getIdentifier(name, "drawable", host.getPackageName());
    }

    /** Delivers a data message to the SDK's FCM service as Firebase would. */
    private static void receive(HostActivity host, String icon, String pushId) throws Exception {
        String url = host.standIn().url();
        JSONObject html = new JSONObject();
        html.put("title", "Sale");
        html.put("text", "Gems <b>half</b> price");
        html.put("notice_id", "notice-7");
        html.put("push_id", pushId);
        html.put("icon_img", icon);
        html.put("soundName", "no_such_sound");
        // home_url is the server URL with its last character dropped, for example a trailing
        // slash.
        html.put("home_url", url.substring(0, url.length() - 1));
        JSONObject log = new JSONObject();
        log.put("game_id", 1);
        log.put("uid", "u-1");
        log.put("device_id", "d-1");
        log.put("player_id", "p-1");
        // The message id is the push id, so each delivered message has its own id.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId(pushId)
                .addData("html", html.toString())
                .addData("log_data", log.toString())
                .build();
        // setupService creates and attaches the service; onMessageReceived is then called
        // directly, as Firebase would on a data message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
    }
}
