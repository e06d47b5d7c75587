package com.bravalio.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Parcel;

import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.PlatformServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/** Shared set-up of the store tests: the host started, init done and a guest logged in. */
public final class StoreTestSupport {

    /**
     * Static helpers only.
     */
    private StoreTestSupport() {
    }

    /** Starts the host, runs init and logs in as a guest; returns the stand-in. */
    static PlatformServer startLoggedIn() throws InterruptedException {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        assertNotNull("guest login", RunExample.guestLogin());
        return host.standIn();
    }

    /** Idles the main looper until a toast with this text was shown (30 s max). */
    static void awaitToast(String text) {
        // At most 300 rounds; each advances the main looper by 100 ms and sleeps 20 ms so
        // background threads can post their toast.
        for (int i = 0; i < 300 && !ShadowToast.showedToast(text); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop goes on and the final assert still
                // decides.
                Thread.currentThread().interrupt();
            }
        }
        // On failure the message shows the last toast seen, to tell a wrong text from no toast.
        assertTrue("toast: " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    /** A device with Play services: Google-signed gms and Play Store packages, as Play services checks them. */
    public static void installPlayServices() throws Exception {
        // Reflection takes the bytes of the first element of this static array; both packages are
        // then signed with them. A missing class or member throws here.
        Field certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        certs.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        byte[] cert = (byte[]) bytes.invoke(((Object[]) certs.get(null))[0]);
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 240000000;
            info.signatures = new Signature[]{new Signature(cert)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * A device with Play services whose Play Store billing service (IInAppBillingService) answers isBillingSupported with this code (3: billing unavailable).
     */
    static void installPlayStoreBilling(final int billingSupported) throws Exception {
        // Billing needs Play services present first.
        installPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        // The Play Store's in-app billing service, found and bound the way BillingClient looks for it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = "com.android.vending";
        resolved.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Lets the service lookup find the billing service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        ComponentName service = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
        // The binder is matched on the bind intent with its component filled in.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(service), service,
                new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Any other transaction is left unhandled.
                        if (code != FIRST_CALL_TRANSACTION) { // isBillingSupported(apiVersion, packageName, type)
                            return false;
                        }
                        // Throws SecurityException unless the caller wrote this interface token
                        // first.
                        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
                        // The reply follows the AIDL layout: the no-exception header, then the int
                        // result.
                        reply.writeNoException();
                        reply.writeInt(billingSupported);
                        return true;
                    }
                });
    }
}
