/*
 * Pairs a currency id with the amounts offered in it, kept as strings; the list starts empty, and
 * the getter and setter share the list itself rather than copying it.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

public class FixedAmount {

    private String currencyId = "";
    private ArrayList<String> amountList = new ArrayList<>();   //该币种可选的金额档位

    public String getCurrencyId()
    {
        return currencyId;
    }

    public void setCurrencyId(String currencyId)
    {
        this.currencyId = currencyId;
    }

    public ArrayList<String> getAmountList()
    {
        return amountList;
    }

    public void setAmountList(ArrayList<String> amountList)
    {
        this.amountList = amountList;
    }
}
