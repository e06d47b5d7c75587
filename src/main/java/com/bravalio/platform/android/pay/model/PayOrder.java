/*
 * Mutable order request holding the chosen pay type and method id, a method data string, a flag
 * for virtual-currency deduction, the amount, the currency, the gift bag id and name, and a
 * region. All values are Strings. The flag and the amount start as "0"; every other field starts
 * as an empty string.
 */
package com.bravalio.platform.android.pay.model;

public class PayOrder {

    private String payTypeId = ""; //支付方式
    private String methodId = "";   //支付方式id
    /**
     * Opaque text; nothing in this class parses or checks it.
     */
    private String payMethodData = ""; //参数1
    /**
     * Kept as text rather than a boolean, starting at "0".
     */
    private String useVitual = "0"; //是否使用虚拟货币抵扣
    /**
     * The amount is text, not a number, so any formatting or parsing happens wherever it is set or
     * read.
     */
    private String payAmount = "0"; //支付金额
    private String currencyId = "";  //支付货币
    private String giftbagId = "";     //使用的礼包id
    private String giftbagName = "";     //礼包名
    private String payRegion = "";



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

    public String getPayMethodData()
    {
        return payMethodData;
    }

    public void setPayMethodData(String payMethodData)
    {
        this.payMethodData = payMethodData;
    }

    public String getUseVitual()
    {
        return useVitual;
    }

    public void setUseVitual(String useVitual)
    {
        this.useVitual = useVitual;
    }

    public String getPayAmount()
    {
        return payAmount;
    }

    public void setPayAmount(String payAmount)
    {
        this.payAmount = payAmount;
    }

    public String getCurrencyId()
    {
        return currencyId;
    }

    public void setCurrencyId(String currencyId)
    {
        this.currencyId = currencyId;
    }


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

    public String getPayRegion() {
        return payRegion;
    }

    public void setPayRegion(String payRegion) {
        this.payRegion = payRegion;
    }
}
