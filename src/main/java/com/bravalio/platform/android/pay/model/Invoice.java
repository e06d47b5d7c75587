/*
 * Carries invoice details as plain strings: invoice type, bank account, real name, address and
 * area code. Every field starts as an empty string, but the setters store whatever they are given,
 * null included, so a getter may return null after a set.
 */
package com.bravalio.platform.android.pay.model;

public class Invoice {

    private String invoiceType = "";    //发票类型，调用方固定传"2"
    private String bankAccount = "";
    private String realName = "";
    private String address = "";
    private String areaCode = "";       //邮递区号

    public String getInvoiceType()
    {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType)
    {
        this.invoiceType = invoiceType;
    }

    public String getBankAccount()
    {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount)
    {
        this.bankAccount = bankAccount;
    }

    public String getRealName()
    {
        return realName;
    }

    public void setRealName(String realName)
    {
        this.realName = realName;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getAreaCode()
    {
        return areaCode;
    }

    public void setAreaCode(String areaCode)
    {
        this.areaCode = areaCode;
    }
}
