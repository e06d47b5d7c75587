/*
 * A fixed catalogue of SDK error identifiers, each pairing a numeric code with a Chinese
 * description. Callers pass a constant to name the failure being reported, and SdkReport shows its
 * code in brackets in the toast text. The leading digit groups the codes by area, so new entries
 * belong in their group's range.
 */
package com.bravalio.platform.android.log;

public enum XinydErrorCode {
    // 登录 错误码1000开头
    AUTO_LOGIN_EXCEPTION(1001, "自动登录时SDK出现Exception"),
    AUTO_LOGIN_PLATFORM_ERROR(1002, "自动登录时平台返回错误"),
    INIT_NOT_FINISHED(1003, "init还没有成功就退出应用"),
    ON_PAUSE_AFTER_INIT_TOO_SHORT(1003, "init成功后 退出应用过快"),
    NO_LOGIN_AFTER_INIT(1004, "init成功后60s还没有登录游戏"),
    TP_LOGIN_NO_ACTIVITY(1005,"浏览器登录无法处理url"),
    // 支付 错误码2000开头
    PURCHASE_SERVICE_DISCONNECT(2001, "支付时与BillingClient连接断开"),
    PURCHASE_COMPLETE_ORDER_PARAMS_NULL(2002, "完成订单时支付参数为空"),
    PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR(2003, "完成订单时平台参数错误"),
    PURCHASE_COMPLETE_ORDER_EXCEPTION(2004, "完成订单时出现Exception"),
    CREATE_REFILL_ORDER_PLATFORM(2005, "创建补款订单时平台返回失败"),
    CREATE_REFILL_ORDER_EXCEPTION(2006, "创建补款订单时出现Exception"),
    OFFER_SPECIAL_ORDER_PLATFORM(2007, "礼包兑换时平台错误"),
    OFFER_SPECIAL_ORDER_EXCEPTION(2008, "礼包兑换时Exception"),
    BILLING_TIMEOUT(2009, "支付超时"),
    BILLING_ERROR(2010, "支付时Google Billing返回错误"),
    INIT_GOOGLE_ORDER_PLATFORM_ERROR(2011, "初始化订单时平台错误"),
    INIT_GOOGLE_ORDER_EXCEPTION(2012, "初始化Google订单时EXCEPTION"),
    INIT_THIRD_ORDER_EXCEPTION(2013, "初始化第三方订单时EXCEPTION"),
    // 其他 错误码4000开头
    ERROR_CRASH(4001, "程序崩溃");

    /**
     * getMsg is not called by SdkReport, whose toast text is built from errorInfo and getCode
     * instead.
     */
    private String msg;
    private int code;

    XinydErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }
    public int getCode() {
        return code;
    }
}
