package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bravalio.platform.android.config.StartTestSupport;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Crash capture and the SDK log. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void crashIsWrittenAndReportedAtTheNextInit() throws Exception {
        HostActivity host = RunExample.startHost();
        // The exception is left uncaught; join waits until the thread has thrown and ended, so the
        // crash already exists when init runs.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in the game thread");
        });
        game.start();
        game.join();

        RunExample.init();
        assertTrue(StartTestSupport.awaitRequest(host.standIn(), "receive_sdk_error_info", r ->
                "sdk_crash".equals(r.param("type")) && r.param("error_info").contains("boom in the game thread")));
    }

    @Test
    public void aCrashReportTheServerRefusesIsSentAgainAtTheNextInit() throws Exception {
        HostActivity host = RunExample.startHost();
        // Every error report is answered with error_code 1, so no report is ever accepted and the
        // same crash has to be sent again at each init.
        host.standIn().on("receive_sdk_error_info", r -> PlatformServer.error(1, "busy"));
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom the server refused");
        });
        game.start();
        game.join();

        for (int reports = 1; reports <= 2; reports++) {
            RunExample.init();
            // A copy is needed because the lambda can capture only effectively final locals; one
            // matching request is expected after the first init and two after the second.
            int expected = reports;
            assertTrue(StartTestSupport.awaitRequest(host.standIn(), "receive_sdk_error_info", r ->
                    host.standIn().requests("receive_sdk_error_info").stream().filter(
                            q -> q.param("error_info").contains("boom the server refused")).count() == expected));
        }
    }

    @Test
    public void sdkLogTrimKeepsTheNewestLines() throws Exception {
        HostActivity host = RunExample.startHost();
        StringBuilder line = new StringBuilder();
        // Each line is 900 KiB, so three lines (2700 KiB) exceed the 2 MiB bound asserted below
        // while two (1800 KiB) plus their prefixes fit. Trimming must therefore drop the oldest
        // big line but still keep the last one before the newest line.
        for (int i = 0; i < 900 * 1024; i++) {
            line.append('x');
        }
        for (int i = 0; i < 3; i++) {
            SDKLog.writeOtherLog(line.toString());
        }
        SDKLog.writeOtherLog("newest line");

        File log = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "log_v2/sdk_log.txt");
        assertTrue(log.isFile());
        assertTrue(log.length() <= 2L * 1024 * 1024);
        String[] lines = XinydFileUtils.readContentFromFile(log).split("\n");
        assertTrue(lines[lines.length - 1].endsWith(" ----- SDK_OTHER_LOG ----- newest line"));
        assertTrue(lines[lines.length - 2].endsWith(" ----- SDK_OTHER_LOG ----- " + line));
    }
}
