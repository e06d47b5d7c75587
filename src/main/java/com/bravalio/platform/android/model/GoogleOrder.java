/*
 * Holds one Google Play order. The constructor and every String setter go through nonNull, so no
 * String field is ever null. The user, player, order number and SKU are fixed at construction,
 * while price, status, purchase data, trade sequence and extra can be changed later. toString
 * leaves out purchaseData.
 */
package com.bravalio.platform.android.model;

/**
 * A row of the google_order_new table: a Google Play order the platform created.
 * orderStatus: 0 created, 1/2 in progress, 3 completed, 5 failed.
 * extra: {"item_type":"subs"|"inapp"} or bare "subs"/"inapp". String getters never return null.
 */
public class GoogleOrder {

    private String userID;
    private String playerID;
    private String orderSn;
    private String sku;
    /**
     * The price stays text, so an unset price is "" rather than 0.
     */
    private String priceAmountMicros;
    private String priceCurrencyCode;
    /**
     * Status is the only field that is not text, and it is stored as given with no range check.
     */
    private int orderStatus;
    private String purchaseData;
    private String tradeseq;
    private String extra;

    public GoogleOrder(String userID, String playerID, String orderSn, String sku, String priceAmountMicros,
                       String priceCurrencyCode, int orderStatus, String purchaseData, String tradeseq, String extra) {
        this.userID = nonNull(userID);
        this.playerID = nonNull(playerID);
        this.orderSn = nonNull(orderSn);
        this.sku = nonNull(sku);
        this.priceAmountMicros = nonNull(priceAmountMicros);
        this.priceCurrencyCode = nonNull(priceCurrencyCode);
        this.orderStatus = orderStatus;
        this.purchaseData = nonNull(purchaseData);
        this.tradeseq = nonNull(tradeseq);
        this.extra = nonNull(extra);
    }

    /**
     * Maps null to ""; any other value, including an empty string, is kept as it is.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public String getUserID() {
        return userID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getSku() {
        return sku;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Setters exist only for fields that can change after construction; the IDs and the SKU have
     * none.
     */
    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = nonNull(priceAmountMicros);
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = nonNull(priceCurrencyCode);
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = nonNull(purchaseData);
    }

    public String getTradeseq() {
        return tradeseq;
    }

    public void setTradeseq(String tradeseq) {
        this.tradeseq = nonNull(tradeseq);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = nonNull(extra);
    }

    /**
     * purchaseData is left out of this text, so logging an order does not print the purchase
     * payload.
     */
    @Override
    public String toString() {
        return "GoogleOrder{userID=" + userID + ", playerID=" + playerID + ", orderSn=" + orderSn
                + ", sku=" + sku + ", priceAmountMicros=" + priceAmountMicros
                + ", priceCurrencyCode=" + priceCurrencyCode + ", orderStatus=" + orderStatus
                + ", tradeseq=" + tradeseq + ", extra=" + extra + "}";
    }
}
