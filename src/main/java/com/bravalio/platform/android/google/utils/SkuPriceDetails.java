/*
 * Holds the price data for one product and serializes it to a flat JSON object with snake_case
 * keys. Instances come either fully filled from the six-argument constructor or empty from the
 * no-argument one and then filled through setters.
 */
package com.bravalio.platform.android.google.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuPriceDetails {
    private String price;
    private String priceLevel;
    private String productId;

    public SkuPriceDetails(String price, String priceLevel, String productId, String priceCurrencyCode, String priceAmount, long priceAmountMicros) {
        this.price = price;
        this.priceLevel = priceLevel;
        this.productId = productId;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmount = priceAmount;
        this.priceAmountMicros = priceAmountMicros;
    }

    /**
     * Leaves every string null and priceAmountMicros at 0 until setters run; queryGooglePrice sets
     * only productId and priceLevel this way.
     */
    public SkuPriceDetails() {

    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(String priceLevel) {
        this.priceLevel = priceLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    /**
     * Instance fields declared after some accessors; they behave no differently from the fields
     * above.
     */
    private String priceCurrencyCode;
    private String priceAmount;
    private long priceAmountMicros;

    /**
     * org.json put with a null value removes the key, so unset string fields are left out, while
     * price_amount_micros is always written, even when it is 0.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("price_level", priceLevel);
            object.put("product_id", productId);
            object.put("price", price);
            object.put("price_currency_code", priceCurrencyCode);
            object.put("price_amount", priceAmount);
            object.put("price_amount_micros", priceAmountMicros);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers get null and must handle it.
        return null;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
