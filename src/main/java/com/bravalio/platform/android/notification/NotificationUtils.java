/*
 * Reports whether the app may show notifications; the form with no argument checks against
 * Constant.activity, which must be set first.
 */
package com.bravalio.platform.android.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.bravalio.platform.android.Constant;

public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled() {
        return isNotificationEnabled(Constant.activity);
    }
}
