/*
 * Mutable holder for one gift bag's id, name, price, currency id and currency name, all kept as
 * text. Each field starts as an empty string. PayGroupUtils.getVirtualBalanceByPayMethod matches
 * this currency id against a method's virtual balances.
 */
package com.bravalio.platform.android.pay.model;

public class Giftbag {
    private String giftbagId = "";
    private String giftbagName = "";
    /**
     * The price is a String, and nothing here parses or checks it as a number.
     */
    private String giftbagPrice = "";
    private String currencyId = "";
    private String currencyName = "";

    public String getGiftbagId()
    {
        return giftbagId;
    }

    public void setGiftbagId(String giftbagId)
    {
        this.giftbagId = giftbagId;
    }

    public String getGiftbagName()
    {
        return giftbagName;
    }

    public void setGiftbagName(String giftbagName)
    {
        this.giftbagName = giftbagName;
    }

    public String getGiftbagPrice()
    {
        return giftbagPrice;
    }

    public void setGiftbagPrice(String giftbagPrice)
    {
        this.giftbagPrice = giftbagPrice;
    }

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

}
