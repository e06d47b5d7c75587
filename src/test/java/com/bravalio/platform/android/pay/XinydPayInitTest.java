/*
 * Checks that XinydConfig.afterLogin with the google platform does three things: it loads pay
 * groups, default methods and virtual balances from the server, downloads method icons to the
 * external downloads folder, and sends stored notification feedback as a batch_request. A feedback
 * row and a balance are set up before afterLogin so both are present when it runs. Every later
 * check polls with s.until because the work finishes asynchronously.
 */
package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.standin.PlatformServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** afterLogin starts the pay system (methods, balances, icons) and reports the stored notification feedback. */
@RunWith(RobolectricTestRunner.class)
public class XinydPayInitTest {

    @Test
    public void afterLoginLoadsMethodsBalancesAndIconsAndSendsFeedback() throws Exception {
        final PaySupport s = PaySupport.start(false);
        // A notification the player opened earlier, kept until it is reported.
        NotificationFeedbackDBManager.insertFeedback(Constant.activity, new NotificationFeedback("open",
                "{\"payload\":{\"device_id\":\"\",\"game_id\":\"-1\"}}", String.valueOf(System.currentTimeMillis() / 1000)));
        s.pay.deposit(s.uid(), "113", "1", "2.5");

        XinydConfig.afterLogin("google");

        // Both conditions are polled together so the balance assertions below read a filled list
        // rather than racing the request.
        s.until(() -> s.server.requests("query_pay_virtual_amount").size() == 1
                && PayConstant.allPayGroups.get(11).getMethods().get(0).getVirtualBalanceList().size() == 1);
        PlatformServer.Request methods = s.server.requests("query_pay_method_amounts").get(0);
        assertEquals("google", methods.param("platform_type"));
        assertEquals(s.uid(), methods.param("uid"));
        // Thirteen groups. The one at index 11 has method order 12 and holds the 2.5 deposited
        // above.
        assertEquals(13, PayConstant.allPayGroups.size());
        assertEquals("12", PayConstant.allPayGroups.get(11).getMethodOrder());
        assertEquals(3, PayConstant.defaultPayMethod.size());
        assertEquals("2.5", PayConstant.allPayGroups.get(11).getMethods().get(0).getVirtualBalanceList().get(0).getVirtualAmount());

        final File icons = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pay/image");
        // Each icon is polled until the file has content, so a file that exists but is still empty
        // does not pass.
        s.until(() -> new File(icons, "credit_card.png").length() > 0 && new File(icons, "visa.png").length() > 0
                && new File(icons, "web_atm.png").length() > 0);

        // The feedback table empties once the report is sent, and only then is the batch_request
        // read. Its body must contain Constant.deviceID.
        s.until(() -> NotificationFeedbackDBManager.selectAllFeedback(Constant.activity).isEmpty());
        JSONArray batch = new JSONArray(s.server.requests("batch_request").get(0).param("batch"));
        assertEquals("open", batch.getJSONObject(0).getString("type"));
        assertTrue(batch.getJSONObject(0).getString("body").contains(Constant.deviceID));
    }
}
