/*
 * Checks attribution reporting in two paths. AppsFlyer conversion data handed to the SDK's
 * listener must reach the platform as update_device_info and record_front_log requests, and come
 * back to the game as inviter info. A Play Store install referrer served by a stub service must be
 * reported in update_device_info. AppsFlyer's network is not used, so the listener is pulled out
 * of the AppsFlyer singleton by reflection. The store package and its service are set up before
 * the host starts, so the SDK finds them when it first asks, and both tests wait on server
 * requests through awaitParam.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.track.PubSubUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.PlatformServer;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** AppsFlyer attribution and invites; the Google install referrer. */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void appsFlyerConversionReachesPlatformAndInviteReachesGame() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        PlatformServer server = host.standIn();
        // Registers the conversion listener that conversionListener() later reads back from the
        // AppsFlyer instance.
        XinydAFTracking.initTracking(host.getApplication());

        // AppsFlyer's servers are out of reach here: hand its conversion data to the listener the SDK gave it.
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("deep_link_value", "{\"inviter\":\"p-9\"}");
        // Calling the listener directly plays the SDK's success callback: a non-organic install
        // whose deep link names inviter p-9.
        conversionListener().onConversionDataSuccess(conversion);

        assertTrue(awaitParam(server, "update_device_info", "af_data").contains("Non-organic"));
        assertTrue(awaitParam(server, "record_front_log", "log").contains("p-9"));
        // The one-slot array lets the anonymous listener write its result. It is read right after
        // the call, so the listener must have run before getInviterInfo returns, or new
        // JSONObject(null) throws.
        final String[] invite = {null};
        XinydAFUtils.getInviterInfo(new XinydInterface.onGetInviterInfoListener() {
            @Override
            public void onSuccessed(String info) {
                invite[0] = info;
            }
        });
        JSONObject info = new JSONObject(invite[0]);
        assertEquals("p-9", info.getString("inviter"));
        // is_new_install is 1 after this conversion.
        assertEquals("1", info.getString("is_new_install"));

        // Setting the player id must also set AppsFlyer's AppUserId property.
        PubSubUtils.setCurrentPlayerId("p-1");
        assertEquals("p-1", AppsFlyerProperties.getInstance().getString("AppUserId"));
    }

    @Test
    public void firstInstallReportsThePlayStoreReferrer() throws Exception {
        // The store is installed before the host starts so the referrer lookup made at startup
        // finds it.
        installPlayStore("utm_source=standin&utm_campaign=invite");
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());

        JSONObject referrer = new JSONObject(awaitParam(host.standIn(), "update_device_info", "google_install_info"));
        assertEquals("utm_source=standin&utm_campaign=invite", referrer.getString("referrer_url"));
        // The report uses the server-side timestamps: click 1700000000 and install 1700000100, not
        // the client values that end in 1.
        assertEquals(1700000000L, referrer.getLong("referrer_click_time"));
        assertEquals(1700000100L, referrer.getLong("click_download_time"));
    }

    /** Robolectric plays the Play Store: a package new enough for the referrer library and its referrer service. */
    private static void installPlayStore(final String referrer) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = component.getPackageName();
        store.versionCode = 83000000;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        ServiceInfo service = new ServiceInfo();
        service.packageName = store.packageName;
        service.name = component.getClassName();
        service.applicationInfo = store.applicationInfo;
        store.services = new ServiceInfo[]{service};
        // Installing the package makes the store visible to the package manager, with the referrer
        // service listed in store.services.
        shadowOf(app.getPackageManager()).installPackage(store);
        // The stub returns the same bundle for any request: the referrer plus server and client
        // timestamps for both click and install.
        IGetInstallReferrerService.Stub stub = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                details.putLong("referrer_click_timestamp_server_seconds", 1700000000L);
                details.putLong("install_begin_timestamp_server_seconds", 1700000100L);
                details.putLong("referrer_click_timestamp_seconds", 1700000001L);
                details.putLong("install_begin_timestamp_seconds", 1700000101L);
                return details;
            }
        };
        // A bind with this action and component hands the stub to the caller's connection.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, stub);
        // As on a device, unbinding (the SDK's endConnection) does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** The conversion listener XinydAFTracking.initTracking registered with the AppsFlyer library. */
    private static AppsFlyerConversionListener conversionListener() throws IllegalAccessException {
        Object lib = AppsFlyerLib.getInstance();
        // Walks the class and its superclasses because the field may be declared in a parent. The
        // first field whose declared type is exactly AppsFlyerConversionListener wins, and a null
        // value in it is returned as is.
        for (Class<?> c = lib.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == AppsFlyerConversionListener.class) {
                    field.setAccessible(true);
                    return (AppsFlyerConversionListener) field.get(lib);
                }
            }
        }
        throw new AssertionError("AppsFlyer holds no conversion listener");
    }

    /** The value of key in the first request for the mid that has it, waiting up to 10 s. */
    private static String awaitParam(PlatformServer server, String mid, String key) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. Each round also runs the main looper so callbacks
        // posted there can send the request.
        for (int i = 0; i < 500; i++) {
            for (PlatformServer.Request r : server.requests(mid)) {
                // A request that lacks the key is skipped, so an earlier request for the same mid
                // without it does not end the wait.
                if (r.param(key) != null) {
                    return r.param(key);
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no " + mid + " with " + key);
    }
}
