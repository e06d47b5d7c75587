package com.bravalio.platform.android.apm.network;

import java.util.Map;

/**
 * How XydApm reaches the platform: POST {overrideUrl or platform URL}apis/sdk/{method}.
 */
public interface NetworkInterface {

    /**
     * The answer or failure comes back through networkResultListener, not as a return value.
     */
    void makeApiRequest(String overrideUrl, Map<String, String> params, String method,
                        NetworkResultListener networkResultListener);
}
