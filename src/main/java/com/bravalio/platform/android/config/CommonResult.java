package com.bravalio.platform.android.config;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of an {@code apis/sdk/{mid}} request: the answer's JSON itself (empty when the
 * answer was empty or not JSON), plus a success flag (error_code == 0).
 * toString() is JSONObject's: the answer as JSON text.
 */
public class CommonResult extends JSONObject {

    private boolean success;

    private CommonResult() {
        super();
    }

    private CommonResult(String raw) throws JSONException {
        super(raw);
    }

    public static CommonResult parseCommonResult(String mid, String raw) {
        CommonResult result;
        try {
            result = new CommonResult(raw);
        } catch (Exception e) {
            XinydUtils.logE("mid: " + mid + ", unparsable result: " + raw);
            result = new CommonResult();
        }
        result.success = result.optInt("error_code", -1) == 0;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
