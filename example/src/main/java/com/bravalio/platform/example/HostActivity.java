// The host game example: one Activity doing only the game's part of the Xinyd SDK set-up.
// onCreate calls XinydConfig.initSDK with settings from the launching Intent's extras, then points the SDK's
// URL settings at the platform stand-in (extra "platform_url"; without it the Activity starts its own
// PlatformServer so no run reaches the hosts written in XinydConfig). It hands the activity callbacks on to
// the SDK classes that wait for them.
package com.bravalio.platform.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.login.XinydShareUtils;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.video.VideoUtils;
import com.bravalio.platform.standin.PlatformServer;

import java.io.IOException;
import java.util.ArrayList;

public class HostActivity extends Activity {

    public static final String EXTRA_PLATFORM_URL = "platform_url";
    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_LANGUAGE = "language";
    public static final String EXTRA_PLATFORM_ID = "platform_id";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_CLIENT_SECRET = "client_secret";
    public static final String EXTRA_DEBUG_MODE = "debug_mode";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_RES_PACKAGE_NAME = "res_package_name";

    private PlatformServer ownServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back to the defaults here: game and platform id 1, debug on, and
        // this app's own package for both package names.
        XinydConfig.initSDK(this,
                intent.getIntExtra(EXTRA_GAME_ID, 1),
                extra(intent, EXTRA_LANGUAGE, "en_EN"),
                intent.getIntExtra(EXTRA_PLATFORM_ID, 1),
                extra(intent, EXTRA_CLIENT_ID, "example-client"),
                extra(intent, EXTRA_CLIENT_SECRET, "example-secret"),
                intent.getBooleanExtra(EXTRA_DEBUG_MODE, true),
                extra(intent, EXTRA_MODE, "abroad_always_show"),
                extra(intent, EXTRA_PACKAGE_NAME, getPackageName()),
                extra(intent, EXTRA_RES_PACKAGE_NAME, getPackageName()));

        String platformURL = intent.getStringExtra(EXTRA_PLATFORM_URL);
        if (platformURL == null) {
            try {
                ownServer = new PlatformServer().start();
            } catch (IOException e) {
                // Failing here stops the launch before the URL settings below are written over the
                // ones initSDK left.
                throw new IllegalStateException("cannot start the platform stand-in", e);
            }
            platformURL = ownServer.url();
        }
        // All three point at the same URL, so normal, backup and payment requests reach the same
        // server.
        Constant.platformURL = platformURL;
        Constant.backupPlatformURL = platformURL;
        Constant.payPlatformURL = platformURL;
        // The failover list XinydNetwork walks when a request fails, keyed by the platform id given to initSDK.
        ArrayList<String> failover = new ArrayList<>();
        failover.add(platformURL);
        // Map.put replaces any list already held under this name.
        XinydConfig.platformMap.put(Constant.platformName, failover);
    }

    /** The stand-in this Activity started, or null when it was given one. */
    public PlatformServer standIn() {
        return ownServer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all four classes in turn, whatever its request code.
        XinydThirdPartyUtils.onActivityResult(requestCode, resultCode, data);
        XinydShareUtils.onActivityResult(requestCode, resultCode, data);
        LocalPictureHelper.onActivityResult(requestCode, resultCode, data);
        VideoUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the launching Intent.
        setIntent(intent);
        XinydThirdPartyUtils.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // XinydPermission ignores request codes other than its own.
        XinydPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownServer != null) {
            ownServer.stop();
            ownServer = null;
        }
    }

    /**
     * Only a missing extra takes the default; an empty string is kept as given.
     */
    private static String extra(Intent intent, String name, String defaultValue) {
        String value = intent.getStringExtra(name);
        return value == null ? defaultValue : value;
    }
}
