/*
 * Checks that a scene load marked through ApmAgent is published to the platform with the frame
 * rate, player info, resolution and device id set beforehand. The setters and setPingUrl run
 * before markSceneLoad and markSceneFin, so the report built for the scene carries their values.
 * The CoreMids part's pubMessages are then polled for up to 10 seconds.
 */
package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.apm.ApmAgent;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.CoreMids;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** APM through ApmAgent and its network bridge. */
@RunWith(RobolectricTestRunner.class)
public class ApmTest {

    @Test
    public void sceneLoadIsReportedThroughThePlatform() throws Exception {
        HostActivity host = RunExample.startHost();
        RunExample.init();
        ApmAgent.initContext();
        ApmAgent.setTargetFrameRate(60);
        ApmAgent.setAPMPlayerInfo("lv 12");
        ApmAgent.setQualityLAndResolution(2, 1080);
        ApmAgent.setPingUrl(host.standIn().url());
        ApmAgent.markSceneLoad("battle");
        ApmAgent.markSceneFin();

        CoreMids core = host.standIn().part(CoreMids.class);
        JSONObject scene = null;
        // The loop runs until the 10-second deadline or a match. When several messages name the
        // scene, the last one wins, and scene stays null if none arrives.
        long end = System.currentTimeMillis() + 10000;
        while (scene == null && System.currentTimeMillis() < end) {
            for (JSONObject message : core.pubMessages()) {
                if ("battle".equals(message.getJSONObject("data").optString("scene_name"))) {
                    scene = message;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(scene);
        assertEquals("standin-events", scene.getString("topic"));
        JSONObject data = scene.getJSONObject("data");
        assertEquals(60, data.getInt("target_frame_rate"));
        assertEquals("lv 12", data.getString("player_info"));
        assertEquals(1080, data.getInt("resolution"));
        // device_id must equal the Constant.deviceID that init left in place.
        assertEquals(Constant.deviceID, data.getString("device_id"));
    }
}
