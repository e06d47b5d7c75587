/*
 * Receives a NetworkInterface request's outcome: the answer text, or a failure message with its
 * code.
 */
package com.bravalio.platform.android.apm.network;

public interface NetworkResultListener {

    void onSuccess(String json);

    void onFailed(String msg, int code);
}
