/*
 * Holds inviter information and passes it to the listener the game registers.
 * sendInviterInfoToGame parses the info, adds install flags, and keeps it either as old-player
 * info or as new-player info, which is also persisted. getInviterInfo registers the listener and
 * delivers whatever is pending. After new-player info is delivered, the persisted value is
 * replaced by the marker "1", so the same device gets it at most once. While package info is still
 * loading, delivery is retried from a background thread.
 */
package com.bravalio.platform.android.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;

import org.json.JSONObject;

public class XinydAFUtils {

    private static String newPlayerInfo = "";
    private static String oldPlayerInfo = "";
    /**
     * Set only by getInviterInfo. Info that arrives before it is set waits in the fields above.
     */
    private static XinydInterface.onGetInviterInfoListener mOnGetInviterInfoListener;

    public static void getInviterInfo(XinydInterface.onGetInviterInfoListener listener){
        if(listener == null){
            return;
        }
        mOnGetInviterInfoListener = listener;
        XinydUtils.logE("new" +  " --> " + newPlayerInfo);
        XinydUtils.logE("old" + " --> " + oldPlayerInfo);
        // Pending new-player info wins over old info. It is cleared and marked "1" before
        // delivery, so a second call returns the old info or nothing.
        if(!TextUtils.isEmpty(newPlayerInfo)){
            XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("1");
            String tempNew = newPlayerInfo;
            newPlayerInfo = "";
            listener.onSuccessed(tempNew);
        } else {
            if (!TextUtils.isEmpty(oldPlayerInfo)) {
                listener.onSuccessed(oldPlayerInfo);
            }
        }
    }

    public static void sendInviterInfoToGame(final String info, final boolean isOld){
        if(TextUtils.isEmpty(info) ){
            return;
        }

        if(XinydConfig.isGetGamePackageInfoFinished){
            try{
                JSONObject jsonObject = new JSONObject(info);
                jsonObject.put("is_new_install", Constant.isNewInstall ? "1" : "0");
                jsonObject.put("is_return_install", Constant.isReturnInstall ? "1" : "0");
                if(isOld){
                    oldPlayerInfo = jsonObject.toString();
                    XinydUtils.recordFrontLog(oldPlayerInfo);
                    if(mOnGetInviterInfoListener != null){
                        mOnGetInviterInfoListener.onSuccessed(oldPlayerInfo);
                    }
                } else {
                    // A stored, unconsumed value takes precedence, so earlier persisted info is
                    // delivered instead of the info just received.
                    newPlayerInfo = XinydFileUtils.getAppsFlyerDeeplinkValue();
                    if (TextUtils.isEmpty(newPlayerInfo)) {
                        newPlayerInfo = jsonObject.toString();
                        XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue(newPlayerInfo);
                    } else {
                        // The marker shows new-player info was already delivered on this device,
                        // so this info is dropped.
                        if (newPlayerInfo.equals("1")) {
                            newPlayerInfo = "";
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(newPlayerInfo)) {
                        XinydUtils.recordFrontLog(newPlayerInfo);
                        // With no listener registered, the info stays in newPlayerInfo and on disk
                        // until the next getInviterInfo call.
                        if (mOnGetInviterInfoListener != null) {
                            XinydFileUtils.saveOrUpdateAppsFlyerDeeplinkValue("1");
                            mOnGetInviterInfoListener.onSuccessed(newPlayerInfo);
                        }
                    }
                }
            }catch (Exception e){
                XinydUtils.recordFrontLog("info json Exception: " + info);
            }
        } else if (XinydConfig.isGetGamePackageInfoing) {
            // Polls once a second until loading finishes or wait passes 60, so it waits about 61
            // seconds at most. It then either resends through the finished branch or logs a
            // failure.
            new Thread(){
                @Override
                public void run() {
                    int wait = 0;
                    do {
                        try {
                            sleep(1 * 1000);
                            wait++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (!XinydConfig.isGetGamePackageInfoFinished && wait <= 60);

                    if(XinydConfig.isGetGamePackageInfoing && wait <= 60){
                        return;
                    }

                    if (XinydConfig.isGetGamePackageInfoFinished){
                        sendInviterInfoToGame(info, isOld);
                    } else {
                        XinydUtils.recordFrontLog("get game package info failed, inviter info: " + info);
                    }
                }
            }.start();
        }
    }

}
