/*
 * Holds one currency's virtual balance entry as three strings (id, name and amount), each starting
 * as an empty string, so a freshly built object never returns null from its getters.
 */
package com.bravalio.platform.android.pay.model;

public class VirtualBalance {

    private String currencyId = "";
    /**
     * Only written through its setter; this class has no getter for it.
     */
    private String currencyName = "";
    private String virtualAmount = "";  //该币种的虚拟余额（数字字符串）

    public String getCurrencyId()
    {
        return currencyId;
    }

    public void setCurrencyId(String currencyId)
    {
        this.currencyId = currencyId;
    }

    public void setCurrencyName(String currencyName)
    {
        this.currencyName = currencyName;
    }

    public String getVirtualAmount()
    {
        return virtualAmount;
    }

    public void setVirtualAmount(String virtualAmount)
    {
        this.virtualAmount = virtualAmount;
    }
}
