/*
 * Each test starts the example host activity, whose standIn() server records the requests the SDK
 * sends, then runs init through RunExample. It checks either the Constant fields init fills or the
 * parameters of recorded requests. Requests the SDK sends from its own threads are awaited for up
 * to 20 seconds rather than read at once.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;
import com.bravalio.platform.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The SDK's start as the game runs it: initSDK, the init request, selectServer, error reports. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initSdkKeepsDeviceIdAndAttributeLanguageAcrossARestart() throws Exception {
        RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        String deviceId = Constant.deviceID;
        String attributeLang = Constant.attributeLang;
        assertFalse(deviceId.isEmpty());
        assertEquals("en_EN", attributeLang);
        assertEquals("official", Constant.channel);

        // The game is started again: the ids come back from the files alone.
        Constant.deviceID = "";
        Constant.attributeLang = "";
        Constant.channel = "";
        // Only the in-memory fields were cleared, and init is not run again, so the values must
        // come back during startHost.
        RunExample.startHost();
        assertEquals(deviceId, Constant.deviceID);
        assertEquals(attributeLang, Constant.attributeLang);
        assertEquals("official", Constant.channel);
    }

    @Test
    public void initPutsPackageInfoInConstant() throws Exception {
        HostActivity host = RunExample.startHost();
        // The package info is set on the server before init, so the init answer carries it into
        // Constant.
        host.standIn().part(CoreMids.class).setPackageInfo("payment_id", "42");
        assertEquals("onSuccessed", RunExample.init());
        assertEquals("42", Constant.googlePaymentID);
        assertEquals("https://" + host.standIn().url().substring("http://".length()), Constant.gameDomain);
        assertEquals("USD", Constant.googlePaymentCurrency);
    }

    @Test
    public void emulatorCheckInsideInitSetsTheCpuType() throws Exception {
        String arch = System.getProperty("os.arch");
        // The expectation follows the JVM's os.arch: "x86_64" and "amd64" give X86, while
        // "aarch64" gives ARM.
        String expected = arch.contains("86") || arch.contains("amd64") ? "X86" : "ARM";
        Constant.CPUType = "";
        HostActivity host = RunExample.startHost();
        assertEquals("onSuccessed", RunExample.init());
        assertEquals(expected, Constant.CPUType);
        // The first recorded init request must carry the same value, so the CPU type is set before
        // that request's parameters are built.
        assertEquals(expected, host.standIn().requests("init").get(0).param("cpu_type"));
    }

    @Test
    public void initErrorAnswerReachesOnFailed() throws Exception {
        HostActivity host = RunExample.startHost();
        // The server answers init with error code 3; only which callback fires is checked.
        host.standIn().part(CoreMids.class).failInit(3, "maintenance");
        assertEquals("onFailed", RunExample.init());
    }

    @Test
    public void selectServerRecordsThePlayedServer() throws Exception {
        HostActivity host = RunExample.startHost();
        RunExample.init();
        XinydConfig.selectServer(7, "p-1");
        // The request is awaited for up to 20000 ms and exactly one must arrive; the ids are sent
        // back as strings.
        List<PlatformServer.Request> sent = host.standIn().awaitRequests("update_played_server", 1, 20000);
        assertEquals(1, sent.size());
        assertEquals("7", sent.get(0).param("server_internal_id"));
        assertEquals("p-1", sent.get(0).param("player_id"));
    }

    @Test
    public void reportSdkErrorReachesThePlatform() throws Exception {
        HostActivity host = RunExample.startHost();
        RunExample.init();
        SdkReport.reportSdkError("pay window broke", XinydErrorCode.INIT_NOT_FINISHED, SdkErrorType.sdk_init);
        // awaitRequest scans every request recorded under this mid, so the report is matched by
        // its error_info text, not by position.
        assertTrue(StartTestSupport.awaitRequest(host.standIn(), "receive_sdk_error_info",
                r -> "pay window broke".equals(r.param("error_info"))));
    }
}
