/*
 * Downloads an APK update into the app's external Downloads/apk folder and passes it to the system
 * package installer. updateApp must run first, because it sets the shared static context and root
 * path that every other method reads. It then calls downloadApk, which builds a progress
 * notification and starts a DownloadTask. The task's listener drives the notification and, on
 * success, calls installPackage with the downloaded file. If no activity handles the install
 * intent, checkPermission sends the user to the unknown-sources settings screen on Android O and
 * later.
 */
package com.bravalio.platform.android.autoupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

public class AutoUpdater {

    /**
     * Assigned only in updateApp; until then it is null, so calling checkPermission,
     * requestPermission or installPackage first ends in a NullPointerException.
     */
    private static Context mContext;
    private static String rootPath;

    private static DownloadTask downloadTask;

    public static void updateApp() {
        mContext = Constant.activity;
        // The trailing slash is required because DownloadTask builds file paths as rootPath +
        // filename with no separator.
        rootPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/apk/";
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) {
            XinydUtils.logD("mkdir: " + rootPath);
            rootFile.mkdir();
        }
        downloadApk();
    }

    public static boolean checkPermission() {
        // The notification state is only logged and has no effect on the returned value.
        boolean notificationEnabled = NotificationUtils.isNotificationEnabled();
        XinydUtils.logD("isNotificationEnabled: " + notificationEnabled);
        // Below Android O there is no per-app install permission to query, so the method returns
        // true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = mContext.getPackageManager().canRequestPackageInstalls();
            XinydUtils.logD("canInstall: " + canInstall);
            if (!canInstall) {
                requestPermission();
            }
            // When installs are not allowed, the settings screen has already been launched and
            // false is returned.
            return canInstall;
        }
        return true;
    }

    public static void requestPermission() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        } else {
            intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        }
        ((Activity) mContext).startActivity(intent);
    }

    public static void installPackage(File apkFile) {
        XinydUtils.logD("start installPackage");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI produced by FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri getUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String gpPackageName = mContext.getApplicationContext().getPackageName();
            String authority = gpPackageName + ".fileprovider";
            getUri = FileProvider.getUriForFile(mContext, authority, apkFile);
            intent.setDataAndType(getUri, "application/vnd.android.package-archive");
        } else {
            getUri = Uri.fromFile(apkFile);
            intent.setDataAndType(getUri, "application/vnd.android.package-archive");
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only permission handling follows; the install is not retried here.
            checkPermission();
        }
    }

    public static void downloadApk() {
        XinydUtils.logD("downloadApk");
        NotificationView notificationView = new NotificationView();
        notificationView.initNotification();

        // A new task starts only when none exists or the last one has cleared isLoading, so at
        // most one download runs. The notification above is built even when this check skips the
        // download.
        if (downloadTask == null || !downloadTask.isLoading) {

            XinydUtils.logD("execute downloadTask");
            downloadTask = new DownloadTask(rootPath, new DownloadTask.DownloadListener() {
                @Override
                public void onUpdate(int percent) {
                    notificationView.updateProgress(percent);
                }

                @Override
                public void onSucceeded(String filename) {
                    notificationView.complete();
                    // The listener receives the file name taken from the download URL, and the
                    // file is resolved inside rootPath.
                    installPackage(new File(rootPath, filename));
                }

                @Override
                public void onFailed() {
                    notificationView.failed();
                }
            });

            downloadTask.execute();
        }
    }
}
