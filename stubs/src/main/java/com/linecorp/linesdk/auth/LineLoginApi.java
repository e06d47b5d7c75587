// Stand-in for com.linecorp.linesdk.auth.LineLoginApi from the LINE SDK for Android (not served by any registry here).
// The login intent carries the channel id; whoever handles it (a host or test) answers with a result Intent
// holding the EXTRA_* strings below, which getLoginResultFromIntent reads back.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "line_channel_id";
    public static final String EXTRA_USER_ID = "line_user_id";
    public static final String EXTRA_DISPLAY_NAME = "line_display_name";
    public static final String EXTRA_ACCESS_TOKEN = "line_access_token";

    public static Intent getLoginIntent(Context context, String channelId) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        // A null intent gives CANCEL here, where the LINE SDK reports it as an INTERNAL_ERROR
        // result.
        if (intent == null) {
            return LineLoginResult.canceled();
        }
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        String accessToken = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) {
            return LineLoginResult.canceled();
        }
        String displayName = intent.getStringExtra(EXTRA_DISPLAY_NAME);
        return new LineLoginResult(new LineProfile(userId, displayName == null ? "" : displayName),
                new LineCredential(new LineAccessToken(accessToken)));
    }
}
