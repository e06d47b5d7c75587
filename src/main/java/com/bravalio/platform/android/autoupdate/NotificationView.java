/*
 * Builds and updates one progress notification for the APK download. initNotification must run
 * first: it picks an icon and the app name, sets a tap intent that opens the package's
 * MainActivity, creates a silent channel on Android O and later, and prepares the builder.
 * updateProgress, complete and failed reuse that builder and post under the same id, so each call
 * replaces the shown notification. If initialization fails before the builder is created, those
 * later calls do nothing.
 */
package com.bravalio.platform.android.autoupdate;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

public class NotificationView {

    NotificationCompat.Builder builder;
    NotificationManagerCompat notificationManager;
    String appName = "";

    String channelId = "update";
    /**
     * A fixed id means each post replaces the same notification, including posts from other
     * instances of this class.
     */
    int notifyId = 100000;

    public void initNotification() {
        try {
            Activity activity = Constant.activity;

            String package_name = activity.getPackageName();
            Resources resources = activity.getResources();
            // The lookup tries ic_stat_name as drawable, then as mipmap, then platform as
            // drawable, then as mipmap; the first nonzero id wins, and it stays 0 if none exist.
            int iconId = resources.getIdentifier("ic_stat_name", "drawable", package_name);
            if (iconId == 0) {
                iconId = resources.getIdentifier("ic_stat_name", "mipmap", package_name);
            }
            if (iconId == 0) {
                iconId = resources.getIdentifier("platform", "drawable", package_name);
            }
            if (iconId == 0) {
                iconId = resources.getIdentifier("platform", "mipmap", package_name);
            }
            // The tap target is assumed to be a class named packageName.MainActivity.
            String activityName = activity.getPackageName() + ".MainActivity";

            int app_name_id = resources.getIdentifier("app_name", "string", package_name);
            // A missing app_name resource makes getString throw, which the catch below handles,
            // leaving builder null.
            appName = activity.getString(app_name_id);

            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName componentName = new ComponentName(package_name, activityName);
            mainIntent.setComponent(componentName);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            int flag;
            // FLAG_IMMUTABLE exists from API 23, and later Android versions require a mutability
            // flag on every PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, mainIntent, flag);
            notificationManager = NotificationManagerCompat.from(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // High importance is combined with sound, lights and vibration all turned off.
                NotificationChannel channel = new NotificationChannel(channelId, "channel_" + channelId, NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(activity, channelId);
            builder.setContentTitle(appName)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setProgress(100, 0, false)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setVibrate(new long[]{})
                    .setSmallIcon(iconId)
                    .setOngoing(true);

        } catch (Exception e) {
            SDKLog.writeTOFile(XinydNetwork.getExceptionAllInfo(e), "SDK_EXCEPTION_LOG");
        }
    }

    public void updateProgress(int progress) {

        if (builder != null) {
            // The bar is scaled to a maximum of 100, and the text reads like "42%".
            builder.setProgress(100, progress, false)
                    .setOngoing(true)
                    .setContentText(progress + "%");
            notificationManager.notify(notifyId, builder.build());
        }
    }

    public void complete() {
        if (builder != null) {
            String completeString = XinydUtils.getMessage("download_complete");
            builder.setContentText(completeString)
                    .setOngoing(false)
                    .setProgress(0, 0, false);
            notificationManager.notify(notifyId, builder.build());
        }
    }

    public void failed() {
        if (builder != null) {
            String message = XinydUtils.getMessage("unknown_error");
            // Only the text and the ongoing flag change, so the last progress bar stays visible.
            builder.setContentText(message)
                    .setOngoing(false);
            notificationManager.notify(notifyId, builder.build());
        }
    }
}
