/*
 * One gift-bag price tier of a payment method, filled by
 * PayGroupUtils.getGiftbagAmountFromJSONObject from currency_id, currency_name, pay_amount,
 * default_currency and default_amount. Every value is kept as a String that starts empty.
 */
package com.bravalio.platform.android.pay.model;

public class GiftbagAmount {

    private String currencyId = "";
    private String currencyName = "";
    private String payAmount = "";
    private String defaultCurrencyId = "";
    /**
     * The gear lookups in PayGroupUtils run Double.parseDouble on this value, so it must hold
     * numeric text such as "6" or "6.00". The empty default throws NumberFormatException there.
     */
    private String defaultAmount = "";

    public String getCurrencyId()
    {
        return currencyId;
    }

    public void setCurrencyId(String currencyId)
    {
        this.currencyId = currencyId;
    }

    public String getCurrencyName()
    {
        return currencyName;
    }

    public void setCurrencyName(String currencyName)
    {
        this.currencyName = currencyName;
    }

    public String getPayAmount()
    {
        return payAmount;
    }

    public void setPayAmount(String payAmount)
    {
        this.payAmount = payAmount;
    }

    public String getDefaultCurrencyId()
    {
        return defaultCurrencyId;
    }

    public void setDefaultCurrencyId(String defaultCurrencyId)
    {
        this.defaultCurrencyId = defaultCurrencyId;
    }

    public String getDefaultAmount()
    {
        return defaultAmount;
    }

    public void setDefaultAmount(String defaultAmount)
    {
        this.defaultAmount = defaultAmount;
    }
}
