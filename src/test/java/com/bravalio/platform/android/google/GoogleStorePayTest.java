package com.bravalio.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.standin.PlatformServer;
import com.bravalio.platform.standin.StoreMids;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Direct store pay (XinydUtils.pay with isOn false): Google orders and a registered lib's payment handler. */
@RunWith(RobolectricTestRunner.class)
public class GoogleStorePayTest {

    @Test
    public void googlePayCreatesTheOrderThenEndsWithoutPlayServices() throws Exception {
        PlatformServer server = StoreTestSupport.startLoggedIn();
        String uid = Constant.currentUser.getUserID();

        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "0.99", "", "", false, 0, "", "ch1", "x1");
        PlatformServer.Request order = server.awaitRequests("initial_platform_unique_order", 1, 10000).get(0);
        assertEquals(uid, order.param("pay_user_id"));
        assertEquals("s1", order.param("server_id"));
        assertEquals("gb1", order.param("giftbag_id"));
        JSONObject extra = new JSONObject(order.param("extra_data"));
        assertEquals("ch1", extra.getString("sdk_id"));
        assertEquals("x1", extra.getString("extra"));
        // No Play services here: XinydGooglePay stops at its check and says so; the order stays unpaid.
        StoreTestSupport.awaitToast(XinydUtils.getMessage("google_play_connect_failed"));
        String orderSn = server.part(StoreMids.class).orderSns(uid).get(0);
        assertEquals(StoreMids.Status.CREATED, server.part(StoreMids.class).status(orderSn));

        // isSdk=true is the subscription flag: create_subscription with the payment id init gave.
        XinydUtils.pay(true, "google", "s1", "gb2", "Pass", "4.99", "", "", false, 0, "", "ch1", "");
        PlatformServer.Request subs = server.awaitRequests("create_subscription", 1, 10000).get(0);
        assertEquals(uid, subs.param("uid"));
        assertEquals(Constant.googlePaymentID, subs.param("payment_id"));
        assertEquals("USD", subs.param("currency_name"));
        assertEquals("gb2", subs.param("giftbag_id"));
        assertEquals(2, server.part(StoreMids.class).orderSns(uid).size());
    }

    @Test
    public void registeredLibHandlerGetsThePayment() throws Exception {
        StoreTestSupport.startLoggedIn();
        final List<String> got = new java.util.ArrayList<>();
        XinydLibSupporter.registerPaymentHandler("amazon", (productId, groupProductId, productName, price) -> {
            got.add(productId + "|" + groupProductId + "|" + productName + "|" + price);
        });

        XinydUtils.pay(false, "Amazon", "s9", "gb7", "Gems", "0.99", "", "", false, 0, "", "ch2", "e2");
        // handlePaymentEvent hands on (platformType, serverId, giftbagId, channelID, extra) in that order.
        assertEquals(1, got.size());
        assertEquals("s9|gb7|ch2|e2", got.get(0));
    }

    @Test
    public void refusedOrderReachesItsFailurePath() throws Exception {
        PlatformServer server = StoreTestSupport.startLoggedIn();

        XinydUtils.pay(false, "google", "s1", "", "Gems", "0.99", "", "", false, 0, "", "ch1", "");
        server.awaitRequests("initial_platform_unique_order", 1, 10000);
        // XinydErrorCode.INIT_GOOGLE_ORDER_PLATFORM_ERROR, shown with the server's error_msg.
        StoreTestSupport.awaitToast("giftbag_id missing[" + com.bravalio.platform.android.log.XinydErrorCode
                .INIT_GOOGLE_ORDER_PLATFORM_ERROR.getCode() + "]");
        assertTrue(server.part(StoreMids.class).orderSns(Constant.currentUser.getUserID()).isEmpty());
    }
}
