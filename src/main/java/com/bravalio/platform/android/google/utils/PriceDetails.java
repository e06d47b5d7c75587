/*
 * Holds one product price as an unchanging value: the amount in micros (millionths of the currency
 * unit, so 1990000 is 1.99), the currency code and the display text.
 */
package com.bravalio.platform.android.google.utils;

/**
 * 商品价格信息：一次性商品取自 OneTimePurchaseOfferDetails，订阅取自首个优惠的首个价格阶段。
 */
public class PriceDetails {
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String formattedPrice;

    public PriceDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formattedPrice = formattedPrice;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
