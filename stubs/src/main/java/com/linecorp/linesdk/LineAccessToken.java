// Stand-in for com.linecorp.linesdk.LineAccessToken from the LINE SDK for Android (not served by any registry here).
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
