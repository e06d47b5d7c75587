/*
 * Keeps the terms-and-privacy prompt state in static fields. configPrivacyInfo loads texts, links,
 * a version and a show flag from JSON, and checkAndShowPolicy either calls the listener at once or
 * shows the prompt first. The prompt is a ConfirmDialogView over a dimmed backdrop, added as a
 * separate window through the activity's WindowManager. Accepting removes that window, stores the
 * version, clears the flag and then calls the listener, so configPrivacyInfo must run first for
 * the prompt to appear.
 */
package com.bravalio.platform.android.privacy;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface.onCloseListener;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.PubSubUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class PrivacyPolicyDialog {
    /**
     * These defaults hold until configPrivacyInfo sees need_show true; the URLs and labels below
     * have no default and stay null until then.
     */
    private static String privacyTitle = "We've updated our Terms and Privacy Policy";
    private static String privacyContent = "To continue playing, you need to confirm that you agree to our new Terms of Service and Privacy Policy";
    private static String termsTitle;
    private static String serviceUrl;
    private static String privacyUrl;
    private static String accept;
    private static String policyTitle;
    private static Activity mActivity;
    private static int newPrivacyVersion;
    private static boolean needShow = false;

    /**
     * showView and removeWindow both use the activity saved here, so a later change to
     * Constant.activity cannot send the removal to a different window manager.
     */
    public static void showDialog(final onCloseListener listener) {
        mActivity = Constant.activity;
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialogView view = new ConfirmDialogView(Constant.activity).setTitle(privacyTitle).setMessage(privacyContent)
                        .setText(termsTitle, accept, policyTitle);
                view.serviceTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XinydUtils.openBrowser(serviceUrl);
                    }
                });

                view.privacyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XinydUtils.openBrowser(privacyUrl);
                    }
                });

                // The backdrop is added first and the card second, so the card draws over a
                // half-transparent black layer covering the screen.
                final FrameLayout layout = new FrameLayout(mActivity);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                final LinearLayout layout1 = new LinearLayout(mActivity);
                layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layout1.setBackgroundColor(0x80000000);
                layout1.setGravity(Gravity.CENTER);

                layout.addView(layout1);
                layout.addView(view);
                showView(layout);
                view.acceptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The frame removed here is the same object given to showView; the
                        // listener runs only after removal.
                        removeWindow(layout);
                        listener.onClosed();
                    }
                });
            }
        });
    }

    public static String getPrivacyVersion() {
        // Returns the stored text as savePrivacyVersion wrote it, the decimal digits of an int.
        return XinydFileUtils.getLocalValue("privacy", "privacy_version");
    }

    public static void savePrivacyVersion(int version){
        XinydFileUtils.saveValueToFile("privacy", "privacy_version", String.valueOf(version));
    }

    public static void configPrivacyInfo(JSONObject privacyTipsJson){
        if (privacyTipsJson == null){
            XinydUtils.logD("privacyTipsJson is null");
            return;
        }

        XinydUtils.logD("privacyTipsJson.toString(): " + privacyTipsJson.toString());
        // A missing need_show gives false and leaves every field unchanged. When it is true,
        // optString returns an empty string for each missing key, which overwrites the defaults,
        // and a missing privacy_version becomes 0.
        needShow = privacyTipsJson.optBoolean("need_show");
        if (needShow){
            newPrivacyVersion = privacyTipsJson.optInt("privacy_version");
            privacyTitle = privacyTipsJson.optString("privacy_title");
            privacyContent = privacyTipsJson.optString("privacy_content");
            serviceUrl = privacyTipsJson.optString("terms_of_use");
            privacyUrl = privacyTipsJson.optString("privacy_policy");
            termsTitle = privacyTipsJson.optString("terms_of_service_title");
            accept = privacyTipsJson.optString("accept");
            policyTitle = privacyTipsJson.optString("privacy_policy_title");
        }
    }

    public static void checkAndShowPolicy(onCloseListener listener){
        if (needShow){
            SDKLog.writeTOFileLog( "needShow, show privacy. ", "SDK_OTHER_LOG");
            try {
                PubSubUtils.commonLogGameLoginEvent("show privacy policy", 9999, "");
                // Only acceptance saves the version and clears needShow, so every later call shows
                // the prompt again until the user accepts.
                showDialog(new onCloseListener() {
                    @Override
                    public void onClosed() {
                        PubSubUtils.commonLogGameLoginEvent("accept privacy policy", 9998, "");
                        savePrivacyVersion(newPrivacyVersion);
                        SDKLog.writeTOFileLog( "accept privacy policy.", "SDK_OTHER_LOG");
                        needShow = false;
                        listener.onClosed();
                    }
                });
            } catch (Exception e) {
                listener.onClosed();
            }
        } else {
            listener.onClosed();
        }
    }

    private static void showView(View v) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                1000, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.CENTER;
        // getIdentifier returns 0 when the style is absent from Constant.resPackageName, which
        // leaves the window without a custom animation.
        int style = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
        lp.windowAnimations = style;
        // The system bars are hidden only when the screen is not in portrait orientation.
        if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            XinydUIUtils.immersiveMode(v);
        }
        mActivity.getWindowManager().addView(v, lp);
    }

    private static void removeWindow(View view) {
        if (view != null) {
            mActivity.getWindowManager().removeView(view);
        }
    }
}
