// Stand-in for com.miui.referrer.api.GetAppsReferrerStateListener from Xiaomi's GetApps referrer library (not served).
// The served AppsFlyer SDK has a class implementing it; on the JVM (not on Android) loading that class during
// AppsFlyerLib.init needs the interface. GetAppsReferrerClient is left out, so AppsFlyer's own Class.forName probe
// still finds no Xiaomi referrer and skips it, as on a device without the library.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
