/*
 * Checks AutoUpdater.updateApp. The APK served by ServiceMids must be downloaded into the app's
 * external downloads folder, a progress notification must end with download_complete, and an
 * ACTION_VIEW intent for the installer must start through the app's FileProvider. Two tests seed a
 * .tmp file beside the target file. One checks that a partial download is resumed from its length;
 * the other, with ranges ignored by the server, checks that it is restarted. Every test waits for
 * the started activity, which comes after the download.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.autoupdate.AutoUpdater;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.ServiceMids;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Self-update: get_apk_url, the resumable download, then the installer. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

    /** FileProvider keeps the first test's files directory for the authority; each Robolectric test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a static map inside FileProvider. Clearing it before each test makes the next
        // lookup build roots for the current test's directories instead of reusing an earlier one.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());

        AutoUpdater.updateApp();
        Intent install = awaitStartedActivity(host);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI must use the app's own fileprovider authority.
        assertEquals(host.getPackageName() + ".fileprovider", install.getData().getAuthority());
        byte[] served = host.standIn().part(ServiceMids.class).apk(host.getPackageName());
        // The final file must equal the served bytes exactly.
        assertArrayEquals(served, Files.readAllBytes(apkFile(host).toPath()));

        // The progress notification uses id 100000, and its last text must be the
        // download_complete message.
        Notification progress = shadowOf(host.getSystemService(NotificationManager.class)).getNotification(100000);
        assertEquals(XinydUtils.getMessage("download_complete"),
                progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void downloadResumesFromAPartialFile() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        byte[] served = host.standIn().part(ServiceMids.class).apk(host.getPackageName());
        // An earlier run stopped after 1000 bytes (marked so a fresh download would show).
        byte[] partial = new byte[1000];
        Arrays.fill(partial, (byte) 'x');
        File tmp = new File(apkFile(host).getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(partial);
        }

        AutoUpdater.updateApp();
        awaitStartedActivity(host);
        // The expected bytes are the 1000 kept x bytes, then the served bytes from offset 1000 on.
        // For a 5000-byte APK that is x at 0..999 and served[1000..4999]. copyOf pads with zeros,
        // which arraycopy then overwrites. The served APK must be longer than 1000 bytes for this
        // to hold.
        byte[] expected = Arrays.copyOf(partial, served.length);
        System.arraycopy(served, partial.length, expected, partial.length, served.length - partial.length);
        assertArrayEquals(expected, Files.readAllBytes(apkFile(host).toPath()));
    }

    @Test
    public void downloadStartsOverWhenTheServerSendsTheWholeFile() throws Exception {
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        // With ranges ignored the server sends the whole file, so the 1000 zero bytes seeded below
        // must not stay at the front.
        host.standIn().ignoreRanges = true;
        byte[] served = host.standIn().part(ServiceMids.class).apk(host.getPackageName());
        File tmp = new File(apkFile(host).getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        Files.write(tmp.toPath(), new byte[1000]);

        AutoUpdater.updateApp();
        awaitStartedActivity(host);
        assertArrayEquals(served, Files.readAllBytes(apkFile(host).toPath()));
    }

    private static File apkFile(HostActivity host) {
        return new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "apk/" + host.getPackageName() + "-update.apk");
    }

    private static Intent awaitStartedActivity(HostActivity host) throws InterruptedException {
        // Up to 300 rounds, each a 50 ms sleep plus 100 ms of main-looper time. The first started
        // activity found is returned.
        for (int i = 0; i < 300; i++) {
            Intent started = shadowOf(host).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // assertNotNull on null always fails, ending the test with this message; the return after
        // it is never reached.
        assertNotNull("no activity started", null);
        return null;
    }
}
