/*
 * One payment method as parsed by PayGroupUtils.getPayMethodFromJSONObject: identifiers, display
 * text, trigger and view modes, a rebate factor, and lists of amount tiers and balances. Every
 * field starts as an empty string, 0 or an empty list, so a JSON object missing a key leaves that
 * default in place. PayGroupUtils compares paymentUniqueId to pick and de-duplicate default
 * methods. It also scans giftbagAmountList by gear and virtualBalanceList by currency.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

public class PayMethod {
    /**
     * Matched against the server's default id list to fill PayConstant.defaultPayMethod. Compared
     * with equals so the same method is not listed twice among the defaults.
     */
    private String paymentUniqueId = "";
    private String payTypeId = "";
    private String methodId = "";
    private String methodCode = ""; // 支付方式Code（wx_scan_web）
    private String methodName = ""; // 支付方式名称 (微信)
    private String methodIcon = ""; // 支付方式图标 (微信图标)
    private String methodDescription = ""; //支付方式Description
    // 支付币种
    private String defaultCurrencyId = ""; // 推荐货币Id
    private String triggerMode = ""; //触发模式
    private String viewMode = "";   //显示模式
    /**
     * Read from rebate_rate with optDouble and a fallback of 0, so a missing or non-numeric value
     * leaves 0.
     */
    private double rebateRate = 0; //金额返利系数


    /**
     * The parser replaces this only when a fixed_amount array is present; otherwise the empty list
     * stays.
     */
    private ArrayList<FixedAmount> fixedAmountList = new ArrayList<>(); //金额档位列表
    /**
     * Each entry's default amount is compared numerically to the chosen gear, and the method
     * matches when any entry equals it.
     */
    private ArrayList<GiftbagAmount> giftbagAmountList = new ArrayList<>(); //礼包档位列表
    /**
     * getVirtualBalanceByPayMethod returns the amount of the first entry whose currency equals the
     * gift bag's. An empty list yields an empty string there.
     */
    private ArrayList<VirtualBalance> virtualBalanceList = new ArrayList<>(); //抵扣余额列表

    /**
     * getPayMethodFromJSONObject does not set this, so after parsing it stays empty until
     * setPayRegion is called.
     */
    private String payRegion = "";


    public String getPaymentUniqueId()
    {
        return paymentUniqueId;
    }

    public void setPaymentUniqueId(String paymentUniqueId)
    {
        this.paymentUniqueId = paymentUniqueId;
    }

    public String getPayTypeId()
    {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId)
    {
        this.payTypeId = payTypeId;
    }

    public String getMethodId()
    {
        return methodId;
    }

    public void setMethodId(String methodId)
    {
        this.methodId = methodId;
    }

    public String getMethodCode()
    {
        return methodCode;
    }

    public void setMethodCode(String methodCode)
    {
        this.methodCode = methodCode;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    public String getMethodIcon()
    {
        return methodIcon;
    }

    public void setMethodIcon(String methodIcon)
    {
        this.methodIcon = methodIcon;
    }

    public String getMethodDescription()
    {
        return methodDescription;
    }

    public void setMethodDescription(String methodDescription)
    {
        this.methodDescription = methodDescription;
    }

    public String getDefaultCurrencyId()
    {
        return defaultCurrencyId;
    }

    public void setDefaultCurrencyId(String defaultCurrencyId)
    {
        this.defaultCurrencyId = defaultCurrencyId;
    }

    public String getTriggerMode()
    {
        return triggerMode;
    }

    public void setTriggerMode(String triggerMode)
    {
        this.triggerMode = triggerMode;
    }

    public double getRebateRate()
    {
        return rebateRate;
    }

    public void setRebateRate(double rebateRate)
    {
        this.rebateRate = rebateRate;
    }

    public ArrayList<GiftbagAmount> getGiftbagAmountList()
    {
        return giftbagAmountList;
    }

    /**
     * Setters store the given list itself, so later changes by the caller show up here. Passing
     * null replaces the empty default.
     */
    public void setGiftbagAmountList(ArrayList<GiftbagAmount> giftbagAmountList)
    {
        this.giftbagAmountList = giftbagAmountList;
    }

    public ArrayList<FixedAmount> getFixedAmountList()
    {
        return fixedAmountList;
    }

    public void setFixedAmountList(ArrayList<FixedAmount> fixedAmountList)
    {
        this.fixedAmountList = fixedAmountList;
    }

    public ArrayList<VirtualBalance> getVirtualBalanceList()
    {
        return virtualBalanceList;
    }

    public void setVirtualBalanceList(ArrayList<VirtualBalance> virtualBalanceList)
    {
        this.virtualBalanceList = virtualBalanceList;
    }

    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    public String getPayRegion() {
        return payRegion;
    }

    public void setPayRegion(String payRegion) {
        this.payRegion = payRegion;
    }
}
