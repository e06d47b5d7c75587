// Stand-in for the platform server's pay mids: the pay method catalogue (query_pay_method_amounts), the balances
// (query_pay_virtual_amount), third-party orders (initial_pay_order, query_order_status, check_order_status),
// invoices (record_invoice_info) and the pay method icons (GET assets/img/pay_method_img/{name}.png).
// The catalogue is this server's configuration; orders, balances, redeemed cards and invoices are its state,
// computed from the requests. Tests reach the settable state with server.part(PayMids.class): a web or bank
// payment the provider reports (settle), a transfer received into a balance (deposit).
package com.bravalio.platform.standin;

import com.bravalio.platform.standin.PlatformServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class PayMids {

    /** Currencies of the catalogue: id → name, and the price in it of one USD. */
    private static final String[][] CURRENCIES = {{"1", "USD", "1"}, {"2", "TWD", "30"}};
    /** The giftbag gears, in USD. */
    private static final String[] GEARS = {"0.99", "4.99", "9.99"};
    private static final String[][] REGIONS = {{"TW", "Taiwan"}, {"US", "United States"}};

    /** One pay method of the catalogue. */
    public static final class Method {
        public final String uniqueId;
        public final String payTypeId;
        public final String methodCode;
        public final String triggerMode;
        public final String viewMode;
        final String group;
        final int order;
        final String[] regions;
        final double rebate;
        final String[][] fixedAmounts;

        Method(String uniqueId, String payTypeId, String group, String methodCode, String triggerMode, String viewMode,
               int order, String[] regions, double rebate, String[][] fixedAmounts) {
            this.uniqueId = uniqueId;
            this.payTypeId = payTypeId;
            this.group = group;
            this.methodCode = methodCode;
            this.triggerMode = triggerMode;
            this.viewMode = viewMode;
            this.order = order;
            this.regions = regions;
            this.rebate = rebate;
            this.fixedAmounts = fixedAmounts;
        }
    }

    /** An order created by initial_pay_order. */
    public static final class Order {
        public final String orderSn;
        public final String uid;
        public final Method method;
        public final String giftbagId;
        public final String currencyId;
        public final BigDecimal amount;
        public final long createTime;
        public final Map<String, String> payMethodData;
        volatile boolean paid;

        Order(String orderSn, String uid, Method method, String giftbagId, String currencyId, BigDecimal amount,
              Map<String, String> payMethodData) {
            this.orderSn = orderSn;
            this.uid = uid;
            this.method = method;
            this.giftbagId = giftbagId;
            this.currencyId = currencyId;
            this.amount = amount;
            this.payMethodData = payMethodData;
            this.createTime = System.currentTimeMillis() / 1000;
        }

        public boolean isPaid() {
            return paid;
        }
    }

    private final PlatformServer server;
    private final List<Method> methods = new ArrayList<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** uid|payment_unique_id|currency_id → balance. */
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Map<String, String> redeemedCards = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> invoices = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    private PayMids(PlatformServer server) {
        this.server = server;
        String[] tw = {"TW"};
        String[] us = {"US"};
        String[] both = {"TW", "US"};
        String[][] fixed = {{"1", "5", "10", "20"}, {"2", "150", "300", "600"}};
        String[][] any = {{"1", "10", "20"}, {"2", "300", "600"}};
        add(new Method("101", "11", "google_play", "google_play", "google_pay", "googlePlay", 1, both, 0, null));
        add(new Method("102", "12", "web_atm", "web_atm", "url", "common", 2, tw, 0.1, null));
        add(new Method("103", "13", "mycard_ingame", "mycard_ingame", "card", "twoInputsCard", 3, tw, 0, null));
        add(new Method("104", "14", "gash", "gash", "card", "singleInputCard", 4, tw, 0, null));
        add(new Method("105", "15", "special", "special", "url_post", "specialTips|web", 5, us, 0, null));
        add(new Method("106", "16", "fixed_card", "fixed_card", "url", "fixedAmount", 6, tw, 0, fixed));
        add(new Method("107", "17", "any_amount", "any_amount", "url", "anyAmount", 7, both, 0, any));
        add(new Method("108", "18", "bank_transfer", "bank_transfer", "bank", "bankTransfer", 8, tw, 0, null));
        add(new Method("109", "19", "virtual_bank", "virtual_bank", "virtual_bank", "virtualBank", 9, tw, 0, null));
        add(new Method("110", "20", "credit_card", "visa", "url", "combinedCreditCard", 10, us, 0, null));
        add(new Method("111", "20", "credit_card", "master", "url", "combinedCreditCard", 10, us, 0, null));
        add(new Method("112", "21", "boacompra", "boacompra", "url", "boacompra", 11, us, 0, null));
        add(new Method("113", "22", "paypal_bank", "paypal_bank", "paypalBank", "paypalBank", 12, us, 0, null));
        add(new Method("114", "23", "alipay", "alipay", "alipaySdk", "common", 13, tw, 0, null));
    }

    private void add(Method m) {
        methods.add(m);
    }

    static void register(PlatformServer s) {
        final PayMids pay = new PayMids(s);
        s.keep(pay);
        s.on("query_pay_method_amounts", pay::queryPayMethodAmounts);
        s.on("query_pay_virtual_amount", pay::queryPayVirtualAmount);
        s.on("initial_pay_order", pay::initialPayOrder);
        s.on("query_order_status", pay::queryOrderStatus);
        s.on("check_order_status", pay::checkOrderStatus);
        s.on("record_invoice_info", pay::recordInvoiceInfo);
        byte[] icon = png();
        for (Method m : pay.methods) {
            s.serveFile("assets/img/pay_method_img/" + m.group + ".png", icon);
            s.serveFile("assets/img/pay_method_img/" + m.methodCode + ".png", icon);
        }
    }

    /** The payment provider reports an order paid (a web, Alipay or bank payment completed). */
    public void settle(String orderSn) {
        Order order = orders.get(orderSn);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderSn);
        }
        order.paid = true;
    }

    /** A transfer received into a user's balance of a pay method (bank, virtual bank, PayPal bank). */
    public void deposit(String uid, String paymentUniqueId, String currencyId, String amount) {
        balances.merge(uid + "|" + paymentUniqueId + "|" + currencyId, new BigDecimal(amount), BigDecimal::add);
    }

    /** Orders created so far, oldest first. */
    public List<Order> orders() {
        List<Order> list = new ArrayList<>(orders.values());
        list.sort((a, b) -> a.orderSn.compareTo(b.orderSn));
        return list;
    }

    /** The last invoice a user recorded, or null. */
    public JSONObject invoice(String uid) {
        return invoices.get(uid);
    }

    /** The uid the request names under key when it carries that account's session, else null. */
    private String user(Request r, String key) {
        String uid = server.part(LoginMids.class).sessionUid(r);
        return uid != null && uid.equals(r.param(key)) ? uid : null;
    }

    private JSONObject queryPayMethodAmounts(Request r) throws JSONException {
        if (user(r, "uid") == null) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        JSONObject data = new JSONObject();
        JSONObject paypal = new JSONObject();
        paypal.put("account", "paypal-" + server.url().replaceAll("\\D", "") + "@standin.test");
        paypal.put("name", "Stand-in Games Ltd");
        data.put("paypal_bank_info", paypal);
        data.put("default_pay_area", "ALL");
        JSONArray defaults = new JSONArray();
        for (String id : new String[]{"102", "101", "113"}) {
            defaults.put(new JSONObject().put("payment_unique_id", id));
        }
        data.put("default", defaults);
        JSONObject regionOrder = new JSONObject().put("ALL", 0);
        for (int i = 0; i < REGIONS.length; i++) {
            regionOrder.put(REGIONS[i][0], i + 1);
        }
        data.put("regions_order_info", regionOrder);
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (Method m : methods) {
            JSONObject method = method(m);
            JSONObject group = groups.get(m.group);
            if (group == null) {
                group = new JSONObject();
                group.put("group_code", m.group.equals(m.methodCode) ? "" : m.group);
                group.put("method_order", String.valueOf(m.order));
                JSONObject areaOrder = new JSONObject();
                for (String region : m.regions) {
                    areaOrder.put(region, m.order);
                }
                group.put("area_method_order", areaOrder);
                group.put("region", method.getJSONObject("region"));
                group.put("methods", new JSONArray());
                groups.put(m.group, group);
            }
            group.getJSONArray("methods").put(method);
        }
        JSONArray list = new JSONArray();
        for (JSONObject group : groups.values()) {
            JSONArray ms = group.getJSONArray("methods");
            if (ms.length() == 1) {
                // A single-method group is the method object itself.
                JSONObject single = ms.getJSONObject(0);
                for (String key : new String[]{"group_code", "method_order", "area_method_order"}) {
                    single.put(key, group.get(key));
                }
                list.put(single);
            } else {
                list.put(group);
            }
        }
        data.put("method_list", list);
        return PlatformServer.ok().put("data", data);
    }

    private JSONObject method(Method m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("payment_unique_id", m.uniqueId);
        o.put("pay_type_id", m.payTypeId);
        o.put("method_id", m.uniqueId);
        o.put("method_code", m.methodCode);
        o.put("method_name", m.methodCode.replace('_', ' ').toUpperCase());
        o.put("method_icon", m.methodCode);
        o.put("method_description", "Pay with " + m.methodCode);
        o.put("default_currency", "1");
        o.put("trigger_mode", m.triggerMode);
        o.put("view_mode", m.viewMode);
        o.put("rebate_rate", m.rebate);
        JSONObject region = new JSONObject();
        for (String code : m.regions) {
            for (String[] known : REGIONS) {
                if (known[0].equals(code)) {
                    region.put(code, known[1]);
                }
            }
        }
        o.put("region", region);
        if (m.fixedAmounts != null) {
            JSONArray fixed = new JSONArray();
            for (String[] row : m.fixedAmounts) {
                JSONArray amounts = new JSONArray();
                for (int i = 1; i < row.length; i++) {
                    amounts.put(row[i]);
                }
                fixed.put(new JSONObject().put("currency_id", row[0]).put("amount_list", amounts));
            }
            o.put("fixed_amount", fixed);
        }
        JSONArray amounts = new JSONArray();
        for (String gear : GEARS) {
            for (String[] c : CURRENCIES) {
                JSONObject a = new JSONObject();
                a.put("currency_id", c[0]);
                a.put("currency_name", c[1]);
                a.put("pay_amount", new BigDecimal(gear).multiply(new BigDecimal(c[2])).stripTrailingZeros().toPlainString());
                a.put("default_currency", "1");
                a.put("default_amount", gear);
                amounts.put(a);
            }
        }
        o.put("giftbag_amount_list", amounts);
        return o;
    }

    private JSONObject queryPayVirtualAmount(Request r) throws JSONException {
        String uid = user(r, "uid");
        if (uid == null) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        JSONArray list = new JSONArray();
        for (Method m : methods) {
            JSONArray currencies = new JSONArray();
            for (String[] c : CURRENCIES) {
                BigDecimal balance = balances.get(uid + "|" + m.uniqueId + "|" + c[0]);
                if (balance != null) {
                    currencies.put(new JSONObject().put("currency_id", c[0]).put("currency_name", c[1])
                            .put("virtual_amount", balance.toPlainString()));
                }
            }
            if (currencies.length() > 0) {
                list.put(new JSONObject().put("payment_unique_id", m.uniqueId).put("currency_list", currencies));
            }
        }
        return PlatformServer.ok().put("data", new JSONObject().put("pay_method_list", list));
    }

    private JSONObject initialPayOrder(Request r) throws JSONException {
        String uid = user(r, "pay_user_id");
        if (uid == null) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        Method method = null;
        for (Method m : methods) {
            if (m.payTypeId.equals(r.param("pay_type_id")) && m.uniqueId.equals(r.param("method_id"))) {
                method = m;
            }
        }
        if (method == null) {
            return PlatformServer.error(2, "unknown pay method");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.param("pay_amount", ""));
        } catch (NumberFormatException e) {
            return PlatformServer.error(3, "pay_amount is not a number");
        }
        if (amount.signum() <= 0) {
            return PlatformServer.error(3, "pay_amount must be positive");
        }
        String currencyId = r.param("currency_id", "");
        Map<String, String> data = new LinkedHashMap<>();
        String raw = r.param("pay_method_data", "");
        if (!raw.isEmpty()) {
            JSONObject o = new JSONObject(raw);
            for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, o.optString(key));
            }
        }
        String missing = missingField(method, data);
        if (missing != null) {
            return PlatformServer.error(4, missing + " is required");
        }
        String balanceKey = uid + "|" + method.uniqueId + "|" + currencyId;
        boolean useVirtual = "1".equals(r.param("use_virtual"));
        String card = method.triggerMode.equals("card")
                ? data.containsKey("serial_number") ? data.get("serial_number") : data.get("cardId") : null;
        synchronized (this) {
            if (useVirtual && balances.getOrDefault(balanceKey, BigDecimal.ZERO).compareTo(amount) < 0) {
                return PlatformServer.error(5, "balance too low");
            }
            if (card != null && redeemedCards.containsKey(method.uniqueId + "|" + card)) {
                // No data: the SDK takes the error path.
                return PlatformServer.error(6, "this card has already been used");
            }
            String orderSn = String.format("%d%05d", System.currentTimeMillis() / 1000, sequence.incrementAndGet());
            Order order = new Order(orderSn, uid, method, r.param("giftbag_id", ""), currencyId, amount, data);
            orders.put(orderSn, order);
            if (useVirtual) {
                balances.merge(balanceKey, amount.negate(), BigDecimal::add);
                order.paid = true;
            }
            if (card != null) {
                redeemedCards.put(method.uniqueId + "|" + card, orderSn);
                order.paid = true;
            }
            JSONObject answer = new JSONObject().put("order_sn", orderSn);
            String base = server.url() + "pay/";
            switch (method.triggerMode) {
                case "url_post":
                    answer.put("pay_infos", new JSONObject().put("post_url", base + "post")
                            .put("order_sn", orderSn).put("amount", amount.toPlainString()));
                    break;
                case "url":
                    answer.put("url", base + "web?order_sn=" + orderSn);
                    break;
                case "card":
                    answer.put("virtual_amount", balances.getOrDefault(balanceKey, BigDecimal.ZERO).toPlainString());
                    break;
                case "google_pay":
                    answer.put("sdk_url", base + "sdk?order_sn=" + orderSn);
                    break;
                case "virtual_bank":
                    answer.put("initial_res", "Transfer to virtual account 808" + orderSn);
                    break;
                case "paypalBank":
                    answer.put("virtual_amount", balances.getOrDefault(balanceKey, BigDecimal.ZERO).doubleValue());
                    break;
                case "alipaySdk":
                    answer.put("initial_res", "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + orderSn
                            + "&total_amount=" + amount.toPlainString());
                    break;
                default:
                    break;
            }
            return PlatformServer.ok().put("data", answer);
        }
    }

    /** The pay_method_data field a view mode needs that is missing or wrong, else null. */
    private static String missingField(Method method, Map<String, String> data) {
        String[] needed;
        switch (method.viewMode.split("\\|")[0]) {
            case "twoInputsCard":
                needed = new String[]{"cardId", "cardPwd"};
                break;
            case "singleInputCard":
                needed = new String[]{"serial_number"};
                break;
            case "bankTransfer":
                needed = new String[]{"bank_account", "name", "bank_name", "pay_time"};
                break;
            case "boacompra":
                needed = new String[]{"boa_user_email"};
                break;
            default:
                needed = new String[0];
        }
        for (String key : needed) {
            String value = data.get(key);
            if (value == null || value.trim().isEmpty()) {
                return key;
            }
        }
        String payTime = data.get("pay_time");
        if (payTime != null) {
            // Unix seconds, not in the future.
            try {
                if (Long.parseLong(payTime) > System.currentTimeMillis() / 1000 + 60) {
                    return "pay_time (unix seconds, not in the future)";
                }
            } catch (NumberFormatException e) {
                return "pay_time (unix seconds)";
            }
        }
        return null;
    }

    private JSONObject queryOrderStatus(Request r) throws JSONException {
        Order order = orders.get(r.param("order_sn", ""));
        if (order == null || !order.uid.equals(user(r, "uid"))) {
            return PlatformServer.error(7, "order not found");
        }
        JSONObject data = new JSONObject();
        data.put("order_status", order.paid);
        data.put("virtual_amount", balances.getOrDefault(order.uid + "|" + order.method.uniqueId + "|" + order.currencyId,
                BigDecimal.ZERO).toPlainString());
        data.put("giftbag_name", order.paid ? "Giftbag " + order.giftbagId : "");
        JSONObject answer = PlatformServer.ok().put("data", data);
        answer.put("error_msg", order.paid ? "" : "The payment has not arrived yet");
        return answer;
    }

    private JSONObject checkOrderStatus(Request r) throws JSONException {
        JSONArray list;
        try {
            list = new JSONArray(r.param("order_list", ""));
        } catch (JSONException e) {
            return PlatformServer.error(1, "order_list is not a JSON array");
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            Order order = orders.get(list.optString(i));
            if (order != null) {
                result.put(new JSONObject().put("order_sn", order.orderSn).put("get_payment", order.paid ? 1 : 0)
                        .put("create_time", order.createTime).put("pay_amount", order.amount.toPlainString()));
            } else {
                JSONObject google = server.part(StoreMids.class).orderCheck(list.optString(i));
                if (google != null) {
                    result.put(google);
                }
            }
        }
        return PlatformServer.ok().put("order_check_res", result);
    }

    private JSONObject recordInvoiceInfo(Request r) throws JSONException {
        String uid = user(r, "uid");
        if (uid == null) {
            return PlatformServer.error(LoginMids.NOT_LOGGED_IN, "not logged in");
        }
        JSONObject invoice = new JSONObject();
        for (String key : new String[]{"invoice_type", "invoice_bank_account", "invoice_name", "invoice_address",
                "invoice_area_code"}) {
            String value = r.param(key, "");
            if (value.isEmpty() && !key.equals("invoice_bank_account")) {
                return PlatformServer.error(8, key + " is required");
            }
            invoice.put(key, value);
        }
        invoices.put(uid, invoice);
        return PlatformServer.error(0, "Invoice details saved");
    }

    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
