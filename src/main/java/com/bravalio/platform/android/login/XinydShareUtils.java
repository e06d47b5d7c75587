/*
 * Opens third-party share targets and records share events. share builds a web share URL for each
 * platform from the title, description, image, redirect and hashtags, wrapped in the platform
 * server's share pages, while sdkShare shares a URL it is given. Both store the listener in the
 * static mListener, which onActivityResult reports once for request code 1015 and then clears.
 * Most paths end in recordShareData, which posts an analytics event on a background thread. An
 * unknown platform code clears the listener and returns before anything is recorded.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class XinydShareUtils {
    /**
     * Only one pending listener exists for all shares; each new share replaces it, and it is
     * cleared after a result or on an unknown code.
     */
    private static XinydInterface.onThirdPartyShareListener mListener;

    public static void share(String tpCode, String type, String title, String des, String image, String end, String key, XinydInterface.onThirdPartyShareListener listener) {
        mListener = listener;

        // Instagram shares a local image file through a send intent, so it skips the URL building
        // and encoding below.
        if (tpCode.equals("instagram")) {
            instagramShare(image);
        } else {
            try {
                String url = "";
                switch (tpCode) {
                    case "twitter":
                        if (!TextUtils.isEmpty(key)) {
                            // Removes every '#' from the hashtags, so "#game,#fun" becomes
                            // "game,fun"; an empty or null key becomes "" so it can be encoded.
                            key = key.replaceAll("#", "");
                        } else {
                            key = "";
                        }
                        // The inner values are encoded once inside the platform share-page URL,
                        // and that whole URL is encoded again as Twitter's url parameter.
                        url = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(des, "UTF-8") + "&hashtags=" + URLEncoder.encode(key, "UTF-8") + "&url=" + URLEncoder.encode(Constant.platformURL + "home/twitter_share?&title=" + URLEncoder.encode(title, "UTF-8") + "&image=" + URLEncoder.encode(image, "UTF-8") + "&redirect_url=" + URLEncoder.encode(end, "UTF-8"), "UTF-8");
                        break;
                    case "line":
                        // The outer layer here uses Uri.encode, not URLEncoder, while the inner
                        // values are still encoded with URLEncoder.
                        url = "https://social-plugins.line.me/lineit/share?url=" + Uri.encode(Constant.platformURL + "home/line_share?" + Constant.platformURL +
                                "&title=" + URLEncoder.encode(title, "UTF-8") + "&description=" + URLEncoder.encode(des, "UTF-8") + "&image=" + URLEncoder.encode(image, "UTF-8") +
                                "&redirect_url=" + URLEncoder.encode(end, "UTF-8"));
                        break;
                    case "vk":
                        url = "https://vk.com/share.php?url=" + URLEncoder.encode(Constant.platformURL + "home/vk_share?" +
                                "&title=" + URLEncoder.encode(title, "UTF-8") + "&image=" + URLEncoder.encode(image, "UTF-8") + "&redirect_url=" + URLEncoder.encode(end, "UTF-8"), "UTF-8");
                        break;
                    case "mobile":
                        // Leaves url empty, so no view intent is launched below, but the share is
                        // still recorded.
                        shareTextToOtherApp(des);
                        break;

                    default:
                        // An unknown code returns before recordShareData, so no event is sent for
                        // it.
                        mListener = null;
                        return;
                }
                XinydUtils.logD(tpCode + " share url:" + url);
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    XinydUtils.logE("share parse: " + uri.toString());
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // Request code 1015 is the only code that onActivityResult reacts to.
                    Constant.activity.startActivityForResult(mIntent, 1015);
                }

            } catch (UnsupportedEncodingException e) {
                // An encoding failure skips the launch, but the share is still recorded below.
                e.printStackTrace();
            }
        }

        recordShareData(tpCode, type);
    }

    /**
     * With an empty shareUrl nothing is launched, but the share is still recorded, even for an
     * unknown code.
     */
    public static void sdkShare(String tpCode, String shareUrl, String type, XinydInterface.onThirdPartyShareListener listener) {
        mListener = listener;

        data:
        if (!TextUtils.isEmpty(shareUrl)) {

            if (tpCode.equals("mobile")) {
                shareTextToOtherApp(shareUrl);
            } else {
                try {
                    String url = "";
                    switch (tpCode) {
                        case "twitter":
                            url = "https://twitter.com/intent/tweet?url=" + URLEncoder.encode(shareUrl, "UTF-8");
                            break;
                        case "line":
                            url = "https://social-plugins.line.me/lineit/share?url=" + Uri.encode(shareUrl);
                            break;
                        case "vk":
                            url = "https://vk.com/share.php?url=" + URLEncoder.encode(shareUrl, "UTF-8");
                            break;
                        case "mobile":
                            shareTextToOtherApp(shareUrl);
                            // The labeled break leaves the whole if block and goes straight to
                            // recordShareData.
                            break data;
                        default:
                            mListener = null;
                            return;
                    }
                    XinydUtils.logE(tpCode + " share url:" + url);

                    if (!TextUtils.isEmpty(url)) {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Constant.activity.startActivityForResult(mIntent, 1015);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        recordShareData(tpCode, type);
    }

    public static void recordShareData(String tpCode, String type) {
        // No event is sent when type is empty.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("timestamp", String.valueOf(System.currentTimeMillis()));
                map.put("event_name", "share:send");
                map.put("device_id", Constant.deviceID);
                map.put("uid", Constant.currentUser.getUserID());
                map.put("player_id", Constant.currentPlayerID);
                map.put("value_1", type);
                map.put("value_2", "android");
                map.put("value_3", tpCode);
                //Try up to three times while the server returns an error code
                for (int i = 0; i < 3; i++) {
                    try {
                        String result = XinydNetwork.makeRequest(Constant.platformURL, map, "record_share_data");
                        XinydUtils.logD("record_share_data result: " + result);
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("error_code", -1);
                        if (resultCode != 0) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }).start();
    }

    public static void shareTextToOtherApp(String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        Activity activity = Constant.activity;
        // Opened with startActivity, not for a result, so this chooser never leads to a 1015
        // callback.
        activity.startActivity(Intent.createChooser(shareIntent, ""));
    }

    private static void instagramShare(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        File imageFileToShare = new File(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri photoURI = XinydFileUtils.getImageContentUriFromInternal(imageFileToShare);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        } else {
            Uri uri = Uri.fromFile(imageFileToShare);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        Activity activity = Constant.activity;
        activity.startActivityForResult(Intent.createChooser(shareIntent, "Share to"), 1015);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code, including a cancel, counts as success; clearing the listener makes sure
        // it is reported only once.
        if (requestCode == 1015) {
            if (mListener != null) {
                mListener.onSuccessed();
                mListener = null;
            }
        }
    }
}
