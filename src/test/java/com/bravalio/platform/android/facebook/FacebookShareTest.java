/*
 * Two Robolectric tests drive the SDK's Facebook paths against the local platform server that the
 * example host exposes, setting package info on CoreMids before RunExample.init() in both. The
 * share test registers an app id, a client token, the SDK's FacebookActivity and the INTERNET
 * permission. It then plays back the dialog's result as the SDK's own activity would, and checks
 * both the listener callback and the record_share_data request. The referrer test turns on install
 * measurement and registers FacebookAppReferrer under the referrer authority before calling
 * afterLogin. It then reads the JSON that update_device_info carries.
 */
package com.bravalio.platform.android.facebook;

import static com.bravalio.platform.android.helper.HelpTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;
import com.bravalio.platform.standin.PlatformServer;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    /**
     * Authority the referrer test registers FacebookAppReferrer under, so a content query on this
     * authority reaches its query method.
     */
    private static final String FB_REFERRER = "com.facebook.katana.provider.InstallReferrerProvider";

    @Test
    public void sharedLinkIsRecordedAndTheGameHearsSuccess() throws Exception {
        HostActivity host = RunExample.startHost();
        PlatformServer server = host.standIn();
        // The app id is served as package info and set before RunExample.init(), the step that
        // starts the SDK.
        server.part(CoreMids.class).setPackageInfo("fbAppId", "1234567890");
        // the game's merged manifest: the ClientToken meta-data and the SDK's FacebookActivity; INTERNET granted
        FacebookSdk.setClientToken("client-token");
        // Registered under the host's own package so the shadow package manager resolves the
        // activity, as a merged manifest entry would.
        ActivityInfo facebookActivity = new ActivityInfo();
        facebookActivity.name = "com.facebook.FacebookActivity";
        facebookActivity.packageName = host.getPackageName();
        shadowOf(host.getPackageManager()).addOrUpdateActivity(facebookActivity);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        RunExample.init();
        // Callback names in arrival order; the check after the result expects exactly one entry.
        List<String> heard = new ArrayList<>();

        // The second argument, "invite", is what the server is later expected to receive as
        // value_1.
        FacebookHelper.share(server.url() + "invite", "invite", "#game", "Come play",
                new XinydInterface.onThirdPartyShareListener() {
                    public void onSuccessed() { heard.add("onSuccessed"); }
                    public void onFailed() { heard.add("onFailed"); }
                    public void onCanceled() { heard.add("onCanceled"); }
                });
        // ShareDialog opens the SDK's feed web dialog; the user posts and the dialog answers as FacebookActivity does
        ShadowActivity.IntentForResult dialog = shadowOf(host).getNextStartedActivityForResult();
        // The dialog's intent must carry the "feed" protocol action, which marks it as the feed
        // web dialog.
        assertEquals("feed", dialog.intent.getStringExtra(NativeProtocol.EXTRA_PROTOCOL_ACTION));
        // A result bundle holding a post id; createProtocolResultIntent wraps it in the form the
        // SDK reads back, and RESULT_OK with it is expected to end in onSuccessed.
        Bundle posted = new Bundle();
        posted.putString("post_id", "1_2");
        shadowOf(host).receiveResult(dialog.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, posted, null));

        // Checked straight after receiveResult with no waiting, so the callback must already have
        // run by the time receiveResult returns.
        assertEquals(Collections.singletonList("onSuccessed"), heard);
        // The record request goes out asynchronously, so the test waits with until for the first
        // record_share_data request.
        assertTrue(until(() -> !server.requests("record_share_data").isEmpty()));
        PlatformServer.Request record = server.requests("record_share_data").get(0);
        // value_3 is expected to be "fb", and value_1 the share's second argument.
        assertEquals("fb", record.param("value_3"));
        assertEquals("invite", record.param("value_1"));
    }

    @Test
    public void facebookInstallReferrerReachesThePlatform() throws Exception {
        HostActivity host = RunExample.startHost();
        PlatformServer server = host.standIn();
        // Flag set to 1 before init; with it, afterLogin is expected to send
        // fb_install_measurement.
        server.part(CoreMids.class).setPackageInfo("open_fb_install_measurement", 1);
        RunExample.init();
        // the Facebook app installed on the device, with its install referrer provider
        ProviderInfo provider = new ProviderInfo();
        provider.authority = FB_REFERRER;
        provider.packageName = "com.facebook.katana";
        provider.name = FacebookAppReferrer.class.getName();
        // Makes the package manager report the provider; the next line creates the instance and
        // binds it to the authority so resolver queries reach it.
        shadowOf(host.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(FacebookAppReferrer.class).create(provider);

        XinydConfig.afterLogin("1");

        // Not every update_device_info request carries the measurement, so the wait and the read
        // both filter on that parameter.
        assertTrue(until(() -> server.requests("update_device_info").stream()
                .anyMatch(r -> r.param("fb_install_measurement") != null)));
        JSONObject measurement = new JSONObject(server.requests("update_device_info").stream()
                .filter(r -> r.param("fb_install_measurement") != null).findFirst().get()
                .param("fb_install_measurement"));
        // The provider builds the referrer from the queried URI's last path segment, so
        // "fb_ad_for_app_0" shows the SDK queried a URI ending in "0".
        assertEquals("utm_source=fb_ad_for_app_0", measurement.getString("install_referrer"));
        // The other two columns come back unchanged: the long in actual_timestamp and the int in
        // is_ct.
        assertEquals(1700000000L, measurement.getLong("actual_timestamp"));
        assertEquals(1, measurement.getInt("is_ct"));
    }

    /** The Facebook app's install referrer provider: answers for the app id in the path. */
    public static class FacebookAppReferrer extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports a successful load, so queries are served.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row, with columns in the order the measurement JSON is checked against.
            MatrixCursor cursor = new MatrixCursor(new String[]{"install_referrer", "is_ct", "actual_timestamp"});
            cursor.addRow(new Object[]{"utm_source=fb_ad_for_app_" + uri.getLastPathSegment(), 1, 1700000000L});
            return cursor;
        }

        /**
         * Only query is used; the remaining operations return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
