package com.bravalio.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.example.RunExample;
import com.bravalio.platform.standin.PlatformServer;
import com.bravalio.platform.standin.StoreMids;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Special (refunded) orders and refill orders, each reaching the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class SpecialRefillOrderTest {

    /** Listener results as "onX:args" strings, with a latch per call. */
    private static final class Results implements XinydInterface.onCheckSpecialOrderListener,
            XinydInterface.onMonitorRefillOrderListener, XinydInterface.onQueryRefillGiftbagsListener {
        final List<String> got = new ArrayList<>();
        /**
         * Replaced by await after each wait, so the next call needs a fresh count down.
         */
        CountDownLatch next = new CountDownLatch(1);

        /**
         * Fails if no call arrived within RunExample's wait, then arms a new latch and returns the
         * latest recorded call.
         */
        String await() throws InterruptedException {
            assertTrue("listener called", RunExample.await(next));
            next = new CountDownLatch(1);
            return got.get(got.size() - 1);
        }

        private void add(String s) {
            got.add(s);
            next.countDown();
        }

        /**
         * Each callback is flattened to its name and comma-joined arguments, so a test compares
         * one string.
         */
        @Override public void onSuccessed(String giftbagId, String orderId, int nums) { add("onSuccessed:" + giftbagId + "," + orderId + "," + nums); }
        @Override public void onSuccess(String json) { add("onSuccess:" + json); }
        @Override public void onFailed(String errorMessage) { add("onFailed:" + errorMessage); }
    }

    @Test
    public void refundedOrderIsReportedThenOfferedThenPaidAnew() throws Exception {
        PlatformServer server = StoreTestSupport.startLoggedIn();
        StoreMids store = server.part(StoreMids.class);
        String uid = Constant.currentUser.getUserID();
        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "0.99", "", "", false, 0, "", "ch1", "");
        server.awaitRequests("initial_platform_unique_order", 1, 20000);
        String orderSn = store.orderSns(uid).get(0);
        store.refund(orderSn);

        Results results = new Results();
        XinydUtils.checkSpecialOrder("google", "gb1", "s1", "ch1", "", results);
        // One special order: giftbag gb1, the refunded order's sn and a count of 1.
        assertEquals("onSuccessed:gb1," + orderSn + ",1", results.await());

        XinydUtils.offerSpecialOrder("gb1", orderSn);
        server.awaitRequests("offer_special_order", 1, 20000);
        // The request can arrive before the status changes, so the status is polled up to 400
        // times 50 ms, about 20 s.
        for (int i = 0; i < 400 && store.status(orderSn) != StoreMids.Status.OFFERED; i++) {
            Thread.sleep(50);
        }
        assertEquals(StoreMids.Status.OFFERED, store.status(orderSn));

        // Google form: no special order left, so it goes on to a direct store pay (a new order).
        XinydUtils.checkSpecialOrder("s1", "gb1", "Gems", "0.99", "", "", false, 0, "", "ch1", "", results);
        PlatformServer.Request second = server.awaitRequests("initial_platform_unique_order", 2, 20000).get(1);
        assertEquals("gb1", second.param("giftbag_id"));
        // One check_special_order request per checkSpecialOrder call.
        assertEquals(2, server.requests("check_special_order").size());
        // The long form reported nothing through results, so the earlier answer is still the only
        // one.
        assertEquals(1, results.got.size());
    }

    @Test
    public void refillOrderIsCreatedAndItsGiftbagsQueried() throws Exception {
        PlatformServer server = StoreTestSupport.startLoggedIn();
        String uid = Constant.currentUser.getUserID();
        Results results = new Results();

        // Server "s1", player "p1" and giftbag "gb3"; the player id reaches the request as
        // player_id.
        XinydUtils.createRefillOrder("s1", "p1", "gb3", results);
        PlatformServer.Request create = server.awaitRequests("create_refill_order", 1, 20000).get(0);
        assertEquals(uid, create.param("pay_user_id"));
        assertEquals("p1", create.param("player_id"));
        String orderSn = server.part(StoreMids.class).orderSns(uid).get(0);
        // The Play purchase cannot start here; the order stays unpaid.
        StoreTestSupport.awaitToast(XinydUtils.getMessage("google_play_connect_failed"));

        XinydUtils.queryRefillGiftbags("p1", results);
        // The "onSuccess:" prefix is cut off so the rest parses as the JSON the listener got.
        JSONObject data = new JSONObject(results.await().substring("onSuccess:".length()));
        JSONArray giftbags = data.getJSONArray("refill_giftbags");
        assertEquals(orderSn, giftbags.getJSONObject(0).getString("order_sn"));
        // The refill order is listed but unpaid, because the Play purchase never started.
        assertEquals(false, giftbags.getJSONObject(0).getBoolean("paid"));
    }

    @Test
    public void refusedRefillOrderReachesOnFailed() throws Exception {
        StoreTestSupport.startLoggedIn();
        Results results = new Results();
        XinydUtils.createRefillOrder("s1", "", "gb3", results);
        assertEquals("onFailed:player_id missing", results.await());
    }
}
