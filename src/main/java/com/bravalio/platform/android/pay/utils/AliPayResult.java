/*
 * Copies the resultStatus, result and memo keys of a payment result map into string fields that
 * are never null; other keys are ignored.
 */
package com.bravalio.platform.android.pay.utils;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的封装。
 * resultStatus 为 "9000" 表示支付成功，其余状态见支付宝文档。
 */
public class AliPayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            // Returning here keeps the empty defaults, so a null map reads the same as an empty
            // one.
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            // A null value is stored as an empty string.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = value;
            } else if ("result".equals(entry.getKey())) {
                result = value;
            } else if ("memo".equals(entry.getKey())) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
