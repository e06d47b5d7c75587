// Stand-in for the platform server's store-order mids: Google orders and subscriptions (pay/utils/PayRequestUtils
// googleStorePayMode), their confirmation after a Play purchase (google/utils/GoogleBillingPayHelper), special
// (refunded) orders and refill orders (utils/XinydUtils). It keeps the orders it created and their status. An order
// stays unpaid until a confirm mid carries a purchase for it; a refund is the server's own state, set by a test's
// call (refund). Mids naming a uid want that account's session (LoginMids). Tests reach it with
// server.part(StoreMids.class).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreMids {

    /** Status of an order the stand-in created. */
    public enum Status { CREATED, PAID, REFUNDED, OFFERED }

    /** One order the stand-in created. */
    private static final class Order {
        final String orderSn;
        final String uid;
        final String kind; // inapp, subs, refill
        final String serverId;
        final String giftbagId;
        final String playerId;
        final String sku;
        final long createTime = System.currentTimeMillis() / 1000;
        Status status = Status.CREATED;
        String tradeseq = "";

        Order(String orderSn, String uid, String kind, String serverId, String giftbagId, String playerId, String sku) {
            this.orderSn = orderSn;
            this.uid = uid;
            this.kind = kind;
            this.serverId = serverId;
            this.giftbagId = giftbagId;
            this.playerId = playerId;
            this.sku = sku;
        }
    }

    private final PlatformServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    private StoreMids(PlatformServer server) {
        this.server = server;
    }

    static void register(PlatformServer s) {
        StoreMids store = new StoreMids(s);
        s.keep(store);
        s.on("initial_platform_unique_order", r -> store.create(r, "inapp", r.param("pay_user_id", "")));
        s.on("create_subscription", r -> store.create(r, "subs", r.param("uid", "")));
        s.on("create_refill_order", r -> store.create(r, "refill", r.param("pay_user_id", "")));
        s.on("complete_google_order_new", r -> store.complete(r, false));
        s.on("complete_google_subscription", r -> store.complete(r, true));
        s.on("check_special_order", store::checkSpecialOrder);
        s.on("offer_special_order", store::offerSpecialOrder);
        s.on("query_refill_giftbags", store::queryRefillGiftbags);
    }

    // ---- for tests ----

    /** The order numbers created for this uid, oldest first. */
    public synchronized List<String> orderSns(String uid) {
        List<String> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(uid)) {
                list.add(o.orderSn);
            }
        }
        return list;
    }

    /** The status of an order, or null if the stand-in never created it. */
    public synchronized Status status(String orderSn) {
        Order o = orders.get(orderSn);
        return o == null ? null : o.status;
    }

    /** The Play product id the stand-in gave an order, or null. */
    public synchronized String sku(String orderSn) {
        Order o = orders.get(orderSn);
        return o == null ? null : o.sku;
    }

    /** Takes the payment of an order back (as Google's refund would): check_special_order then names it. */
    public synchronized void refund(String orderSn) {
        Order o = orders.get(orderSn);
        if (o != null) {
            o.status = Status.REFUNDED;
        }
    }

    /** check_order_status's entry for an order the stand-in created (PayMids answers the mid), or null. */
    synchronized JSONObject orderCheck(String orderSn) throws JSONException {
        Order o = orders.get(orderSn);
        return o == null ? null : new JSONObject().put("order_sn", o.orderSn)
                .put("get_payment", o.status == Status.PAID ? 1 : 0).put("create_time", o.createTime);
    }

    // ---- mids ----

    private boolean loggedIn(Request r, String uid) {
        LoginMids login = server.part(LoginMids.class);
        return !uid.isEmpty() && login != null && uid.equals(login.sessionUid(r));
    }

    private synchronized JSONObject create(Request r, String kind, String uid) throws JSONException {
        if (!loggedIn(r, uid)) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        String giftbagId = r.param("giftbag_id", "");
        if (giftbagId.isEmpty()) {
            return PlatformServer.error(2, "giftbag_id missing");
        }
        if (!"subs".equals(kind) && !"google".equals(r.param("platform_type", ""))) {
            return PlatformServer.error(3, "platform_type must be google");
        }
        if ("subs".equals(kind) && (r.param("payment_id", "").isEmpty() || r.param("currency_name", "").isEmpty())) {
            return PlatformServer.error(4, "payment_id and currency_name needed");
        }
        if ("refill".equals(kind) && r.param("player_id", "").isEmpty()) {
            return PlatformServer.error(5, "player_id missing");
        }
        String orderSn = String.format("%s%08d", kind.substring(0, 1).toUpperCase(), nextOrder++);
        String sku = r.param("package_name", "game") + ("subs".equals(kind) ? ".subs." : ".giftbag.") + giftbagId;
        orders.put(orderSn, new Order(orderSn, uid, kind, r.param("server_id", ""), giftbagId,
                r.param("player_id", ""), sku));
        JSONObject data = new JSONObject();
        data.put("third_product_id", sku);
        data.put("order_sn", orderSn);
        JSONObject answer = PlatformServer.ok();
        answer.put("data", data);
        return answer;
    }

    /** complete_google_order_new / complete_google_subscription: the purchase must name the order's product. */
    private synchronized JSONObject complete(Request r, boolean subs) {
        Order o = orders.get(r.param("order_sn", ""));
        if (o == null || "subs".equals(o.kind) != subs) {
            return PlatformServer.error(2, "unknown order");
        }
        String tradeseq = r.param("tradeseq", "");
        JSONObject purchase;
        try {
            purchase = new JSONObject(r.param("purchase", ""));
        } catch (JSONException e) {
            return PlatformServer.error(3, "purchase is not JSON");
        }
        String product = purchase.optString("productId", "");
        JSONArray products = purchase.optJSONArray("productIds");
        if (product.isEmpty() && products != null) {
            product = products.optString(0, "");
        }
        if (tradeseq.isEmpty() || !tradeseq.equals(purchase.optString("orderId")) || !o.sku.equals(product)) {
            return PlatformServer.error(4, "purchase does not match the order");
        }
        if (o.status != Status.CREATED && !tradeseq.equals(o.tradeseq)) {
            return PlatformServer.error(5, "order already completed");
        }
        o.status = Status.PAID;
        o.tradeseq = tradeseq;
        return PlatformServer.ok();
    }

    /** Top-level order_sn (latest refunded order of this giftbag) and order_nums (how many). */
    private synchronized JSONObject checkSpecialOrder(Request r) throws JSONException {
        String uid = r.param("uid", "");
        if (!loggedIn(r, uid)) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        String orderSn = "";
        int count = 0;
        for (Order o : orders.values()) {
            if (o.status == Status.REFUNDED && o.uid.equals(uid) && o.giftbagId.equals(r.param("giftbag_id", ""))
                    && o.serverId.equals(r.param("server_id", ""))) {
                orderSn = o.orderSn;
                count++;
            }
        }
        JSONObject answer = PlatformServer.ok();
        answer.put("order_sn", orderSn);
        answer.put("order_nums", count);
        return answer;
    }

    /** The player offers to pay a refunded order again: it is no longer special. */
    private synchronized JSONObject offerSpecialOrder(Request r) {
        String uid = r.param("uid", "");
        if (!loggedIn(r, uid)) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        Order o = orders.get(r.param("order_sn", ""));
        if (o == null || !o.uid.equals(uid) || !o.giftbagId.equals(r.param("giftbag_id", ""))
                || o.status != Status.REFUNDED) {
            return PlatformServer.error(2, "no such special order");
        }
        o.status = Status.OFFERED;
        return PlatformServer.ok();
    }

    /** data: the player's refill orders, each with its giftbag and whether it is paid. */
    private synchronized JSONObject queryRefillGiftbags(Request r) throws JSONException {
        String uid = r.param("uid", "");
        if (!loggedIn(r, uid)) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        String playerId = r.param("player_id", "");
        JSONArray list = new JSONArray();
        for (Order o : orders.values()) {
            if ("refill".equals(o.kind) && o.uid.equals(uid) && o.playerId.equals(playerId)) {
                JSONObject item = new JSONObject();
                item.put("order_sn", o.orderSn);
                item.put("server_id", o.serverId);
                item.put("giftbag_id", o.giftbagId);
                item.put("paid", o.status == Status.PAID);
                list.put(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("player_id", playerId);
        data.put("refill_giftbags", list);
        JSONObject answer = PlatformServer.ok();
        answer.put("data", data);
        return answer;
    }
}
