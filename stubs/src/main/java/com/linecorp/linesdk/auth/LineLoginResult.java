// Stand-in for com.linecorp.linesdk.auth.LineLoginResult from the LINE SDK for Android (not served by any registry here).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;

    LineLoginResult(LineProfile lineProfile, LineCredential lineCredential) {
        this.responseCode = LineApiResponseCode.SUCCESS;
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
    }

    private LineLoginResult(LineApiResponseCode responseCode) {
        this.responseCode = responseCode;
        this.lineProfile = null;
        this.lineCredential = null;
    }

    static LineLoginResult canceled() {
        return new LineLoginResult(LineApiResponseCode.CANCEL);
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /** null unless the login succeeded. */
    public LineProfile getLineProfile() {
        return lineProfile;
    }

    /** null unless the login succeeded. */
    public LineCredential getLineCredential() {
        return lineCredential;
    }
}
