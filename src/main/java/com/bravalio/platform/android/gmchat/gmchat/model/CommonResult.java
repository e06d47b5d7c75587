/*
 * Holds a platform answer split into error code, message and data object, plus a success flag;
 * this class does no parsing itself.
 */
package com.bravalio.platform.android.gmchat.gmchat.model;

import org.json.JSONObject;

/**
 * 平台接口返回的通用结果: error_code, error_msg, data
 */
public class CommonResult {

    /**
     * Starts at -1, so a result whose code was never set does not read as 0.
     */
    private int errorCode = -1;
    private String errorMsg;
    private JSONObject data;
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
