package com.bravalio.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.standin.PlatformServer;
import com.bravalio.platform.standin.StoreMids;

import org.json.JSONArray;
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

        // "s1" and "gb1" reach the order as server_id and giftbag_id; "ch1" and "x1" become
        // extra_data's sdk_id and extra.
        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "0.99", "", "", false, 0, "", "ch1", "x1");
        PlatformServer.Request order = server.awaitRequests("initial_platform_unique_order", 1, 20000).get(0);
        assertEquals(uid, order.param("pay_user_id"));
        assertEquals("s1", order.param("server_id"));
        assertEquals("gb1", order.param("giftbag_id"));
        JSONObject extra = new JSONObject(order.param("extra_data"));
        assertEquals("ch1", extra.getString("sdk_id"));
        assertEquals("x1", extra.getString("extra"));
        // No Play services here: XinydGooglePay stops at its check and says so; the order stays unpaid.
        StoreTestSupport.awaitToast(XinydUtils.getMessage("google_play_connect_failed"));
        // The single server-side order for this user, still CREATED because no purchase followed.
        String orderSn = server.part(StoreMids.class).orderSns(uid).get(0);
        assertEquals(StoreMids.Status.CREATED, server.part(StoreMids.class).status(orderSn));

        // isSdk=true is the subscription flag: create_subscription with the payment id init gave.
        XinydUtils.pay(true, "google", "s1", "gb2", "Pass", "4.99", "", "", false, 0, "", "ch1", "");
        PlatformServer.Request subs = server.awaitRequests("create_subscription", 1, 20000).get(0);
        assertEquals(uid, subs.param("uid"));
        // The payment id is the one init stored in Constant.googlePaymentID; the currency sent is
        // USD.
        assertEquals(Constant.googlePaymentID, subs.param("payment_id"));
        assertEquals("USD", subs.param("currency_name"));
        assertEquals("gb2", subs.param("giftbag_id"));
        // The subscription made a second order for the same user.
        assertEquals(2, server.part(StoreMids.class).orderSns(uid).size());
    }

    /** With Play services but a Play Store answering billing unavailable: the order is kept unpaid for the next login. */
    @Test
    public void billingUnavailableKeepsTheOrderForTheNextLogin() throws Exception {
        PlatformServer server = StoreTestSupport.startLoggedIn();
        StoreTestSupport.installPlayStoreBilling(3); // BillingResponseCode.BILLING_UNAVAILABLE
        String uid = Constant.currentUser.getUserID();

        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "0.99", "", "", false, 0, "", "ch1", "");
        server.awaitRequests("initial_platform_unique_order", 1, 20000);
        // BillingHelper fails to connect, GoogleBillingPayHelperOld keeps the order and tries once more, then says so.
        StoreTestSupport.awaitToast("Google billing start service connection failed, errorCode: 3 ,errorMsg: "
                + "Google Play In-app Billing API version is less than 3");
        String orderSn = server.part(StoreMids.class).orderSns(uid).get(0);
        // The first record_sdk_event request whose event_name is payment_fail; get() throws if
        // there is none.
        PlatformServer.Request event = server.requests("record_sdk_event").stream()
                .filter(r -> "payment_fail".equals(r.param("event_name"))).findFirst().get();
        JSONObject failed = new JSONObject(event.param("event_value"));
        assertEquals(orderSn, failed.getString("order_sn"));
        // unpaid_code carries the billing code 3 that the fake Play Store answered.
        assertEquals(3, failed.getInt("unpaid_code"));
        GoogleOrder kept = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, orderSn);
        // Status 0 in the local table, with the server's sku, is the order kept unpaid for the
        // next login.
        assertEquals(0, kept.getOrderStatus());
        assertEquals(server.part(StoreMids.class).sku(orderSn), kept.getSku());
        assertEquals(StoreMids.Status.CREATED, server.part(StoreMids.class).status(orderSn));

        // The next afterLogin asks the server about the kept order; unpaid and a day young, it stays.
        XinydConfig.afterLogin("google");
        PlatformServer.Request check = server.awaitRequests("check_order_status", 1, 20000).get(0);
        // order_list is a JSON array whose first entry is the kept order.
        assertEquals(orderSn, new JSONArray(check.param("order_list")).getString(0));
        assertNotNull(GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, orderSn));
    }

    @Test
    public void registeredLibHandlerGetsThePayment() throws Exception {
        StoreTestSupport.startLoggedIn();
        final List<String> got = new java.util.ArrayList<>();
        // Registered as "amazon" while pay is called with "Amazon", so the lookup is expected to
        // match regardless of case.
        XinydLibSupporter.registerPaymentHandler("amazon", (productId, groupProductId, productName, price) -> {
            got.add(productId + "|" + groupProductId + "|" + productName + "|" + price);
        });

        XinydUtils.pay(false, "Amazon", "s9", "gb7", "Gems", "0.99", "", "", false, 0, "", "ch2", "e2");
        // handlePaymentEvent hands on (platformType, serverId, giftbagId, channelID, extra) in that order.
        assertEquals(1, got.size());
        // The lambda's parameter names don't match what it receives: the values are server id,
        // giftbag id, channel and extra.
        assertEquals("s9|gb7|ch2|e2", got.get(0));
    }

    @Test
    public void refusedOrderReachesItsFailurePath() throws Exception {
        PlatformServer server = StoreTestSupport.startLoggedIn();

        XinydUtils.pay(false, "google", "s1", "", "Gems", "0.99", "", "", false, 0, "", "ch1", "");
        server.awaitRequests("initial_platform_unique_order", 1, 20000);
        // XinydErrorCode.INIT_GOOGLE_ORDER_PLATFORM_ERROR, shown with the server's error_msg.
        StoreTestSupport.awaitToast("giftbag_id missing[" + com.bravalio.platform.android.log.XinydErrorCode
                .INIT_GOOGLE_ORDER_PLATFORM_ERROR.getCode() + "]");
        assertTrue(server.part(StoreMids.class).orderSns(Constant.currentUser.getUserID()).isEmpty());
    }
}
