/*
 * Categories of SDK errors, passed to ReportConfig as a report's type.
 */
package com.bravalio.platform.android.log;

public enum SdkErrorType {
    purchase,
    sdk_crash,
    sdk_init,
    auto_login,
    web_connect,
    game_connect,
    tp_login
}
