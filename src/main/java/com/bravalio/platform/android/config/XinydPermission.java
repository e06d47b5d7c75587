/*
 * Checks and requests runtime permissions on Constant.activity and turns the system's answer into
 * one success or failure call. requestPermission keeps only the permissions not yet granted and
 * answers at once when none are missing. Otherwise it stores the listener, records each missing
 * permission as asked, and requests them on the UI thread. onRequestPermissionsResult, fed by the
 * host Activity, takes and clears that listener. Only one listener is held, so a second request
 * before the answer replaces the first, whose listener is never called.
 */
package com.bravalio.platform.android.config;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.PermissionDBManager;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * Runtime permissions on Constant.activity. The host Activity must hand its
 * onRequestPermissionsResult to {@link #onRequestPermissionsResult}.
 * onFailed codes: 1 denied (may be asked again), 2 denied with "don't ask again".
 * Asked permissions are recorded in PermissionDBManager (is_requested = 1).
 */
public class XinydPermission {

    /**
     * Results carrying any other request code belong to someone else and are ignored.
     */
    private static final int REQUEST_CODE = 1020;

    /** onFailed code: denied (or the request was cancelled), the system will still ask again. */
    private static final int DENIED = 1;
    /** onFailed code: denied with "don't ask again". */
    private static final int DENIED_NO_TIPS = 2;

    /**
     * Set only while a request is open; it is cleared before the callback, so a repeated or late
     * result for this code does nothing.
     */
    private static XinydInterface.onRequestPermissionListener mListener;

    public static boolean selfPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(Constant.activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
        final ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!selfPermissionGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccessed();
            return;
        }
        mListener = listener;
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String permission : missing) {
                    // The insert is skipped when the record already shows 1.
                    if (PermissionDBManager.selectPermissionStatus(permission) != 1) {
                        PermissionDBManager.insertPermissionStatus(permission, 1);
                    }
                }
                XinydUtils.logD("request permissions: " + missing);
                Constant.activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        });
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        XinydInterface.onRequestPermissionListener listener = mListener;
        mListener = null;
        // No results at all are reported as DENIED.
        if (grantResults == null || grantResults.length == 0) {
            listener.onFailed(DENIED);
            return;
        }
        int code = 0;
        // The worst outcome wins: one DENIED and one DENIED_NO_TIPS give 2, while all granted
        // leaves 0 and means success.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, a false rationale flag is taken as "don't ask again".
                boolean canAskAgain = Constant.activity.shouldShowRequestPermissionRationale(permissions[i]);
                code = Math.max(code, canAskAgain ? DENIED : DENIED_NO_TIPS);
            }
        }
        XinydUtils.logD("permissions result, denied code: " + code);
        if (code == 0) {
            listener.onSuccessed();
        } else {
            listener.onFailed(code);
        }
    }
}
