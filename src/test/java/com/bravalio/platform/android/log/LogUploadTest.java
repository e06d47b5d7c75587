/*
 * Exercises connectivity reports and log uploads through XinydNetwork, PingUtils and SDKLog
 * against the PlatformServer from host.standIn(). One test sets the device's DNS servers to the
 * loopback address. It then sends a direct report and a ping report, and expects both the ping
 * result and the error report's target_ip and dns_ip to name 127.0.0.1. Another test writes an SDK
 * log line and a game log file, uploads them as a game log and as a console log, and checks the
 * batch and upload_sdk_logs requests and their file parts. A third turns log upload off on the
 * CoreMids part before init and expects the permission query but no upload. Callbacks arrive off
 * the test thread, so results are passed through one-element arrays and CountDownLatch waits.
 */
package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;
import com.bravalio.platform.standin.PlatformServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Connectivity reports and log uploads to the backup platform. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void connectivityReportsReachTheBackupPlatform() throws Exception {
        HostActivity host = RunExample.startHost();
        RunExample.init();
        PlatformServer server = host.standIn();
        // The system's DNS servers, as a device has them for its networks.
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network gets the loopback DNS server, whichever one the report code asks about.
        for (Network network : cm.getAllNetworks()) {
            LinkProperties properties = new LinkProperties();
            properties.addDnsServer(InetAddress.getLoopbackAddress());
            shadowOf(cm).setLinkProperties(network, properties);
        }
        // The result of this report is not returned here, so the request is awaited further down.
        XinydNetwork.reportMessageToBackupPlatform("lag spike", server.url(), false);

        // Anonymous classes can only capture effectively final locals, so the callback stores its
        // list in an array slot, and the latch lets the test wait for it.
        final JSONArray[] pings = new JSONArray[1];
        final CountDownLatch done = new CountDownLatch(1);
        PingUtils.reportMessageToBackupPlatformWithPingAddress("slow", new String[]{server.url()}, false,
                new XinydInterface.onReportPingResultListener() {
                    @Override
                    public void onComplete(JSONArray pingResultList) {
                        pings[0] = pingResultList;
                        done.countDown();
                    }
                });
        // await returns false on timeout, which fails the test instead of reading a null list.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertNotNull(pings[0]);
        // One address was given, so exactly one ping result is expected, and it must mention
        // 127.0.0.1.
        assertEquals(1, pings[0].length());
        assertTrue(pings[0].getString(0).contains("127.0.0.1"));

        // Waits for at least one error report for up to 20 s. Other reports may be in the list, so
        // the one carrying "lag spike" is picked out.
        List<PlatformServer.Request> reports = server.awaitRequests("receive_sdk_error_info", 1, 20000);
        PlatformServer.Request report = null;
        for (PlatformServer.Request r : reports) {
            if ("lag spike".equals(r.param("message"))) {
                report = r;
            }
        }
        assertNotNull(report);
        // The direct report is typed game_connect, with both addresses resolved to loopback.
        assertEquals("game_connect", report.param("type"));
        assertEquals("127.0.0.1", report.param("target_ip"));
        assertEquals("127.0.0.1", report.param("dns_ip"));
    }

    @Test
    public void gameAndConsoleLogsAreUploaded() throws Exception {
        HostActivity host = RunExample.startHost();
        RunExample.init();
        PlatformServer server = host.standIn();
        SDKLog.writeOtherLog("sdk side line");
        File dir = new File(host.getFilesDir(), "gamelogs");
        dir.mkdirs();
        XinydFileUtils.writeContentToFile(new File(dir, "a.log"), "game line\n", false);

        // The game log upload is given the directory and a player id. The console upload is given
        // the single file and a null player id.
        assertEquals("onSuccess", upload(false, "p-1", dir.getPath()));
        assertEquals("onSuccess", upload(true, null, new File(dir, "a.log").getPath()));

        List<PlatformServer.Request> batches = server.requests("batch_request");
        // Two uploads give exactly two batch requests. Each must carry the game log in its
        // log_file part and name upload_sdk_logs in its batch parameter.
        assertEquals(2, batches.size());
        for (PlatformServer.Request r : batches) {
            assertTrue(new String(r.files.get("log_file").bytes, "UTF-8").contains("game line"));
            assertTrue(r.param("batch").contains("upload_sdk_logs"));
        }
        // uploadGameLogFile sends the SDK's own log first (SDKLog.uploadSdkLog).
        List<PlatformServer.Request> sdkLogs = server.requests("upload_sdk_logs");
        // Exactly one upload_sdk_logs request is expected across both uploads, so the console
        // upload must not send the SDK log on its own.
        assertEquals(1, sdkLogs.size());
        assertTrue(new String(sdkLogs.get(0).files.get("log_file").bytes, "UTF-8").contains("sdk side line"));
        // The uploaded copy is removed once the server has it.
        assertFalse(new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "log_v2/log_" + Constant.gameID + "_" + Constant.deviceID + ".txt").exists());
    }

    @Test
    public void uploadRefusedByIsUploadForLogsSendsNothing() throws Exception {
        HostActivity host = RunExample.startHost();
        // Upload is refused on the server before init, so the permission answer is known from the
        // first query.
        host.standIn().part(CoreMids.class).setLogUploadAllowed(false);
        SDKLog.writeOtherLog("not for upload");
        RunExample.init();
        assertEquals(1, host.standIn().awaitRequests("is_upload_for_logs", 1, 20000).size());
        // There is no event to wait for when nothing should be sent, so one second is given for a
        // wrong upload to show up.
        Thread.sleep(1000);
        assertEquals(0, host.standIn().requests("upload_sdk_logs").size());
        File log = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "log_v2/sdk_log.txt");
        // The refused log stays on disk.
        assertTrue(log.isFile());
    }

    /**
     * Runs one upload and returns the callback's name, or "no answer" if neither callback comes
     * within 30 s. The await result is ignored, so a timeout shows up in the caller's
     * assertEquals.
     */
    private static String upload(boolean console, String playerId, String path) throws Exception {
        final String[] result = {"no answer"};
        final CountDownLatch done = new CountDownLatch(1);
        XinydInterface.onUploadGameLogFileListener listener = new XinydInterface.onUploadGameLogFileListener() {
            @Override
            public void onSuccess() {
                result[0] = "onSuccess";
                done.countDown();
            }

            @Override
            public void onFailed(String errorMessage) {
                result[0] = "onFailed " + errorMessage;
                done.countDown();
            }
        };
        if (console) {
            PingUtils.uploadConsoleLog(path, listener);
        } else {
            PingUtils.uploadGameLogFile(playerId, path, listener);
        }
        done.await(30, TimeUnit.SECONDS);
        return result[0];
    }
}
