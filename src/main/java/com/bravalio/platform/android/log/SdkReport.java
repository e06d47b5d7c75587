/*
 * Reports SDK errors through up to three independent channels, each switched on by a flag in a
 * ReportConfig: a toast to the user, a request to the platform's receive_sdk_error_info API, and
 * an entry in the local log file. The three-argument overload wraps its arguments with the
 * ReportConfig Builder and passes the result on. onPause uses that overload to flag an app that
 * goes to the background either before XinydConfig marks game package info as finished, or within
 * PAUSE_TIME after it. receiveSdkErrorInfo can also be called directly with a custom callback.
 */
package com.bravalio.platform.android.log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报SDK错误
 */
public class SdkReport {
    /**
     * The onPause message text hard-codes "5s", so changing this value leaves that text out of
     * step.
     */
    public static final int PAUSE_TIME = 5000; // 闪退时使用的最高闪退时间阈值 单位毫秒

    public static void reportSdkError(ReportConfig reportConfig) {
        // The toast shows either the raw errorInfo or the localized unknown_error string, followed
        // by the numeric code in brackets, for example "...[1004]" for NO_LOGIN_AFTER_INIT.
        if (reportConfig.showToast) {
            String errorString;
            if (reportConfig.showErrorInfo) {
                errorString = reportConfig.errorInfo +
                        "[" + reportConfig.errorCode.getCode() + "]";
            }
            else {
                errorString = XinydUtils.getMessage("unknown_error") +
                        "[" + reportConfig.errorCode.getCode() + "]";
            }
            XinydToastUtil.showMessage(Constant.activity, errorString);
        }
        if (reportConfig.reportToPlatform) {
            // Both callbacks only log the result, so a failed upload is neither retried nor passed
            // back to the caller.
            receiveSdkErrorInfo(reportConfig.errorInfo, reportConfig.type.toString(), new XinydInterface.NetworkCallback() {
                @Override
                public void onSuccess(CommonResult result) {
                    XinydUtils.logD("reportSdkError onSuccess: " + result.toString());
                }

                @Override
                public void onFailed(CommonResult result) {
                    XinydUtils.logD("reportSdkError onFailed: " + result.toString());
                }
            });
        }
        // Only errorInfo goes to the file, under the SDK_OTHER_LOG tag; the error code and type
        // are not written there.
        if (reportConfig.writeToFile) {
            SDKLog.writeTOFileLog(reportConfig.errorInfo, "SDK_OTHER_LOG");
        }
    }

    public static void reportSdkError(String errorInfo, XinydErrorCode errorCode, SdkErrorType type) {
        reportSdkError(new ReportConfig.Builder(errorInfo, errorCode, type).build());
    }


    public static void onPause() {
        long curTime = System.currentTimeMillis();
        if (XinydConfig.isGetGamePackageInfoFinished) {
            // 从初始化成功到上次退出游戏的时间小于闪退时间过短
            if ((curTime - XinydConfig.getPackageFinishedTime) <= PAUSE_TIME) {
                String errorInfo = "onPause getPackageFinished less than 5s";
                reportSdkError(errorInfo, XinydErrorCode.ON_PAUSE_AFTER_INIT_TOO_SHORT, SdkErrorType.sdk_init);
            }
        } else {
            // 退出游戏时还未初始化完毕
            String errorInfo = "onPause but Failed to initialize successfully";
            reportSdkError(errorInfo, XinydErrorCode.INIT_NOT_FINISHED, SdkErrorType.sdk_init);
        }
    }

    /**
     * 上报SDK错误日志
     */
    public static void receiveSdkErrorInfo(String error_info, String type,
                                    XinydInterface.NetworkCallback networkCallback) {
        // The request body has exactly these two keys; type comes from SdkErrorType.toString, for
        // example sdk_init when called from onPause.
        Map<String, String> m = new HashMap<>();
        m.put("error_info", error_info);
        m.put("type", type);
        XinydUtils.logD("type: " + type + ", error_info: " + error_info);
        XinydNetwork.makeApiRequest(m, "receive_sdk_error_info", networkCallback);
    }
}
