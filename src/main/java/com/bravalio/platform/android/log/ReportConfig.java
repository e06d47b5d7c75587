/*
 * Holds the settings for one SDK error report: the message, its code and type, and flags for
 * showing a toast or the error text, writing to the log file and sending to the platform. The
 * Builder collects them and build copies them into package-private final fields.
 */
package com.bravalio.platform.android.log;

public class ReportConfig {
    final boolean showToast;
    final boolean writeToFile;
    final boolean reportToPlatform;
    final String errorInfo;
    final XinydErrorCode errorCode;
    final boolean showErrorInfo;
    final SdkErrorType type;

    ReportConfig(Builder builder) {
        showToast = builder.showToast;
        writeToFile = builder.writeToFile;
        reportToPlatform = builder.reportToPlatform;
        errorInfo = builder.errorInfo;
        errorCode = builder.errorCode;
        showErrorInfo = builder.showErrorInfo;
        type = builder.type;
    }

    public static class Builder {
        boolean showToast;
        boolean writeToFile;
        boolean reportToPlatform;
        String errorInfo;
        XinydErrorCode errorCode;
        public boolean showErrorInfo;
        SdkErrorType type;

        public Builder(String errorInfo, XinydErrorCode errorCode, SdkErrorType type) {
            this.errorInfo = errorInfo;
            this.errorCode = errorCode;
            this.type = type;
            // File writing and platform reporting start on, while both display flags start off;
            // the writeToFile and reportToPlatform methods set a flag to the true value it already
            // holds.
            writeToFile = true;
            reportToPlatform = true;
        }

        public Builder showToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder showErrorInfo(boolean showErrorInfo) {
            this.showErrorInfo = showErrorInfo;
            return this;
        }

        public Builder writeToFile() {
            writeToFile = true;
            return this;
        }

        public Builder reportToPlatform() {
            reportToPlatform = true;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
