/*
 * Runs a LINE login through the LINE SDK's login activity and reports the outcome to a third-party
 * login listener. login stores the listener in a static field and starts the activity with request
 * code 1009. The host activity must forward its onActivityResult here, where the result becomes a
 * success or cancel callback.
 */
package com.bravalio.platform.android.line;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class LineLoginHelper {
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        // Below API level 17 the login screen is not launched; the user sees a toast and the
        // listener, if any, gets onFailed with code -1.
        if(Build.VERSION.SDK_INT < 17){
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("line_api_low"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("line_api_low"));
            }
            return;
        }
        // Kept statically because the result arrives later in onActivityResult; a second login
        // before that replaces it.
        mOnThirdPartyLoginListener = listener;
        Intent loginIntent = LineLoginApi.getLoginIntent(Constant.activity, Constant.lineChannelID);
        Constant.activity.startActivityForResult(loginIntent, 1009);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the host can forward every result here.
        if (requestCode == 1009) {
            if (resultCode == Activity.RESULT_OK) {
                //To get LoginResult
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                if (result == null) {
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onCanceled();
                    }
                }else if(result.getLineProfile() == null){
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onCanceled();
                    }
                }else{
                    String access_token = result.getLineCredential().getAccessToken().getAccessToken();
                    String user_id = result.getLineProfile().getUserId();
                    String user_name = result.getLineProfile().getDisplayName();
                    // The fourth argument is passed as an empty string.
                    HashMap<String,String> params = XinydThirdPartyUtils.getParams(user_id, user_name, access_token, "");
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onSuccessed(params);
                    }
                }
            } else if (mOnThirdPartyLoginListener != null) {
                mOnThirdPartyLoginListener.onCanceled();
            }
        }
    }
}
