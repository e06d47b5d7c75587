// Stand-in for com.linecorp.linesdk.LineApiResponseCode from the LINE SDK for Android (not served by any registry here).
package com.linecorp.linesdk;

/**
 * Only two codes here; the LINE SDK also has error codes such as INTERNAL_ERROR.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
