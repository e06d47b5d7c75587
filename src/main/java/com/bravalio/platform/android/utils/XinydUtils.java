/*
 * Static helpers shared across the SDK: debug-gated logging, MD5 hex digests, localized text
 * lookup, a loading dialog built in code, unit and design-size scaling, and a set of
 * background-thread calls to the platform server for translation, special and refill orders, event
 * and log recording, and install-referrer reporting. Many helpers read global state from Constant,
 * such as the current activity, platform URL, game ID, current user and language, so that state
 * must be set before they are called. Each network helper starts a new thread, builds a string map
 * of parameters and sends it through XinydNetwork. It then either passes a reshaped JSON result to
 * a listener on that worker thread or only logs it. The pay entry point fills Constant and
 * PayConstant fields, then routes either to the SDK's own pay screens or to a store-specific flow.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XinydUtils {

    /**
     * Cached factor for ui2pxMin. It is computed on the first call while still 0 and then reused,
     * so a later rotation or display change does not update it.
     */
    private static float scale;

    /**
     * Holds the last dialog built by createLoadingDialog and is what that method returns. It is
     * cleared at the start of each build, so a failed build returns null rather than an older
     * dialog.
     */
    private static Dialog dialog;

    /**
     * The dialog shown by showLoadingDialog and dismissed by hideLoadingDialog. Each show replaces
     * it with a newly built dialog, so a hide only reaches the most recent one.
     */
    public static Dialog loadingDialog;

    /**
     * Writes msg at error level only when Constant.isDebugMode is set; a null or empty msg is
     * skipped. Messages over 4000 characters are logged as consecutive 4000-character pieces. For
     * example, a 9000-character message gives the pieces 0-4000, 4000-8000 and 8000-9000.
     */
    public static void logE(String msg) {
        if (Constant.isDebugMode && !TextUtils.isEmpty(msg)) {
            if (msg.length() > 4000) {
                for (int i = 0; i < msg.length(); i += 4000) {
                    // The final piece takes the remainder. With a length of exactly 8000, i=4000
                    // fails this test and logs 4000-8000 in the else branch, so no empty piece is
                    // written.
                    if (i + 4000 < msg.length()) {
                        Log.e("xydSDK", msg.substring(i, i + 4000));
                    } else {
                        Log.e("xydSDK", msg.substring(i, msg.length()));
                    }
                }
            } else {
                Log.e("xydSDK", msg);
            }
        }
    }

    /**
     * Same gate and 4000-character chunking as the String form of logE, but written at debug
     * level.
     */
    public static void logD(String msg) {
        if (Constant.isDebugMode && !TextUtils.isEmpty(msg)) {
            if (msg.length() > 4000) {
                for (int i = 0; i < msg.length(); i += 4000) {
                    if (i + 4000 < msg.length()) {
                        Log.d("xydSDK", msg.substring(i, i + 4000));
                    } else {
                        Log.d("xydSDK", msg.substring(i, msg.length()));
                    }
                }
            } else {
                Log.d("xydSDK", msg);
            }
        }
    }

    /**
     * Formats the exception into one string through XinydNetwork.getExceptionAllInfo, then logs it
     * under the same debug-mode gate.
     */
    public static void logE(Exception e) {
        logE(XinydNetwork.getExceptionAllInfo(e));
    }

    /**
     * 判断程序是否为debug版
     *
     * @param context
     * @return
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads FLAG_DEBUGGABLE from the application info. Any exception is printed and leaves
            // the result false.
            debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * md5加密
     *
     * @param string
     * @return
     */
    public static String md5(String string) {
        // Starts as an empty array, so if MD5 is unavailable the method returns an empty string
        // instead of throwing.
        byte[] hash = {};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android. A null string
            // throws NullPointerException here, and that exception is not caught.
            md.update(string.getBytes());
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        // A 16-byte MD5 digest becomes 32 hex characters.
        return bytesToHexString(hash).toLowerCase();
    }

    /**
     * Masks each byte to 0..255 and writes it as hex, padded to two digits. For example, byte -1
     * becomes 255 and then "ff", and byte 10 becomes "a" and then "0a". The output is always twice
     * the input length.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取当前语言对应的自定义文本
     *
     * @param key
     * @return
     */
    public static String getMessage(String key) {
        // Constant.language must name a table in XinydMessages.messages. The en_EN fallback only
        // covers keys that are missing or empty within that table, and the result is null when
        // en_EN also lacks the key.
        String result = XinydMessages.messages.get(Constant.language).get(key);
        if (TextUtils.isEmpty(result)) {
            result = XinydMessages.messages.get("en_EN").get(key);
        }
        return result;
    }

    /**
     * 显示自定义加载弹框
     *
     * @param content
     */
    public static void showLoadingDialog(String content) {
        // Posts to the UI thread of Constant.activity so it can be called from worker threads, as
        // createRefillOrder does. Each call builds a fresh dialog with the pay_loading image and
        // stores it in loadingDialog before showing it.
        Constant.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // createLoadingDialog returns null when the build fails, and the null check below
                // then skips the show.
                loadingDialog = createLoadingDialog(Constant.activity, content, "pay_loading");
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * 显示自定义加载弹框
     */
    public static void showLoadingDialog() {
        // Uses the localized "loading" text from getMessage.
        showLoadingDialog(getMessage("loading"));
    }

    /**
     * 关闭自定义加载弹框
     */
    public static void hideLoadingDialog() {
        // Also posted through runOnUiThread, so a hide issued after a show from the same thread
        // runs after that show. It dismisses only the dialog currently held in loadingDialog.
        Constant.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * 创建加载弹框
     *
     * @param context
     * @param content
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String content) {
        // Uses pay_loading as the default image resource name.
        return createLoadingDialog(context, content, "pay_loading");
    }

    /**
     * 创建加载弹框
     *
     * @param context
     * @param content
     * @param res
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String content, String res) {

        // Builds a vertical layout with an animated image above black text and wraps it in a
        // Dialog without showing it. The drawable, animation and style are looked up by name in
        // Constant.resPackageName. A missing drawable or animation throws; the error is logged
        // with its stack trace and null is returned.
        try {
            // Clearing first means the return value below is null whenever this build throws
            // partway.
            if (dialog != null) {
                dialog = null;
            }

            LinearLayout layout = new LinearLayout(context);
            ImageView imageView = new ImageView(context);
            TextView textView = new TextView(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            // Padding, minimum size and the text margins below are raw pixels, not dp, so they
            // look smaller on dense screens.
            layout.setPadding(10, 10, 10, 10);
            layout.setBackgroundDrawable(context.getResources().getDrawable(
                    context.getResources().getIdentifier("loading_background", "drawable", Constant.resPackageName)));
            layout.setMinimumHeight(40);
            layout.setMinimumWidth(80);
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imageLp.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(imageLp);
            // res selects the image drawable by name; the two-argument overload passes
            // pay_loading.
            imageView.setBackgroundDrawable(context.getResources().getDrawable(
                    context.getResources().getIdentifier(res, "drawable", Constant.resPackageName)));
            layout.addView(imageView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(15, 15, 15, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(params);
            layout.addView(textView);

            // The animation starts on the image before the dialog is shown, so it is already
            // running when the dialog appears.
            Animation imageAnim = AnimationUtils.loadAnimation(context,
                    context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName));
            imageView.startAnimation(imageAnim);
            textView.setTextColor(Color.BLACK);
            textView.setText(content);

            // This local shadows the static loadingDialog. Only the static dialog field is set
            // here, and showLoadingDialog is what stores the result into the static loadingDialog.
            Dialog loadingDialog = new Dialog(context,
                    context.getResources().getIdentifier("loading_dialog", "style", Constant.resPackageName));
            // MATCH_PARENT makes the layout fill the dialog window, whose size comes from the
            // loading_dialog style.
            loadingDialog.setContentView(layout,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            dialog = loadingDialog;
        } catch (Exception e) {
            logE("create dialog exception:" + e.getMessage() + ",class:" + e.getClass().getName());
            for (StackTraceElement ele : e.getStackTrace()) {
                logD(ele.toString());
            }
        }
        return dialog;
    }

    /**
     * 根据手机的分辨率从dp的单位转成px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // px = dp × density, rounded half up by adding 0.5 before truncation. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28px. The local scale shadows the static field.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转成dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding. For example, 28px at density 2.75 gives 10.18
        // + 0.5, which truncates to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 判断是否平板
     *
     * @param context
     * @return
     */
    public static boolean isTablet(Activity context) {
        // The size bucket constants rise with screen size, so a numeric comparison counts both
        // large and xlarge screens as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取字体大小
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, unlike density. For example, 14sp
        // at scaledDensity 3.0 gives 42.5, which truncates to 42px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从设计稿的大小px
     */
    public static int getPXWidth(Activity activity, int designValue) {
        // Scales a value from a 1920-wide design to the display's landscape width. In portrait,
        // the display height is used as that width. When orientation is undefined, the value comes
        // back unchanged.
        WindowManager manager = activity.getWindowManager();

        int width;
        int configOrientation = activity.getResources().getConfiguration().orientation;

        // In landscape the display width is taken, in portrait its height, so width holds the same
        // edge in both orientations.
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = manager.getDefaultDisplay().getWidth();
        } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            width = manager.getDefaultDisplay().getHeight();
        } else {
            width = 1920;
        }

        int designWidth;
        // designWidth holds the opposite edge, the one width does not use.
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            designWidth = manager.getDefaultDisplay().getHeight();
        } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            designWidth = manager.getDefaultDisplay().getWidth();
        } else {
            designWidth = 1080;
        }

        int pxWidth;
        // When that edge is exactly 1080 and width exceeds 1920, the width is capped so the factor
        // stays 1. For example, 2400×1080 keeps 300 as 300, while 1280×720 gives 1280/1920 and
        // turns 300 into 200.
        if(designWidth == 1080 && width > 1920){
            pxWidth = 1920;
        } else {
            pxWidth = width;
        }

        // Casting to int truncates, so fractional pixels are dropped rather than rounded.
        return (int) (designValue * (pxWidth / 1920f));
    }

    /**
     * 根据手机的分辨率从设计稿的大小px
     */
    public static int getPXHeight(Activity activity, int designValue) {
        // Scales from a 1080-high design to the edge that is the height in landscape. In portrait
        // that edge is the display width. For example, with a 720-pixel edge, 300 becomes 300 ×
        // 720/1080, which is 200.
        WindowManager manager = activity.getWindowManager();

        int height;
        int configOrientation = activity.getResources().getConfiguration().orientation;

        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = manager.getDefaultDisplay().getHeight();
        } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
            height = manager.getDefaultDisplay().getWidth();
        } else {
            height = 1080;
        }
        return (int) (designValue * (height / 1080f));
    }

    /**
     * 将设计稿的px转换成当前手机的px值
     *
     * @param designValue
     * @return
     */
    public static int ui2px(int designValue) {
        // Uses the height-based factor of getPXHeight with Constant.activity, which must be set.
        return getPXHeight(Constant.activity, designValue);
    }

    /**
     * 主要用于dialog或者比较窄的条件下
     *
     * @param designValue
     * @return
     */
    public static int ui2pxMin(int designValue) {
        // Uses Constant.activity, so the cached scale comes from whichever activity is current on
        // the first call.
        return ui2pxMin(Constant.activity, designValue);
    }

    /**
     * 主要用于dialog或者比较窄的条件下
     *
     * @param designValue
     * @return
     */
    public static int ui2pxMin(Activity activity, int designValue) {
        // Takes the smaller of the width and height factors so content fits both edges, and
        // computes it only once. For example, landscape 2400×1080 gives min(1.21, 1.0), which is
        // 1.0. Landscape 1280×720 gives min(0.646, 0.667), which is 0.646, so 300 becomes 193.
        if (scale == 0) {
            WindowManager manager = activity.getWindowManager();
            int configOrientation = activity.getResources().getConfiguration().orientation;
            int height = 1980;
            int width = 1080;
            DisplayMetrics metrics = new DisplayMetrics();
            // getMetrics fills in the display size in pixels that is used for the ratio below.
            manager.getDefaultDisplay().getMetrics(metrics);
            if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = metrics.heightPixels;
                width = metrics.widthPixels;
            } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the metrics are swapped, so width and height keep the same edges as
                // in landscape.
                height = metrics.widthPixels;
                width = metrics.heightPixels;
            }
            scale = Math.min(width / 1980f, height / 1080f);
            logD("scale: " + scale);
        }
        return (int) (designValue * scale);
    }

    /**
     * Returns a MediaStore content URI for the image file. A file already indexed yields its
     * existing ID, an unindexed file that exists gets a new row, and a missing file returns null.
     * The lookup always queries the external images table; isExternal only picks the base of the
     * returned URI and the table used for an insert.
     */
    public static Uri getFileContentUri(boolean isExternal, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = Constant.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = isExternal ? Uri.parse("content://media/external/images/media")
                    : Uri.parse("content://media/internal/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // Only the DATA column is set, so MediaStore fills in the other columns for the
                // new row.
                return isExternal ? Constant.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        : Constant.activity.getContentResolver()
                        .insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 从输入流中获取字节数组
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        // Reads until read returns -1, in 1024-byte chunks, and collects everything in memory. It
        // closes the caller's stream after a full read, so the stream cannot be reused. Exceptions
        // propagate to the caller.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        bos.close();
        inputStream.close();
        return data;
    }

    /**
     * 获取facebook粉丝信息
     *
     * @param listener
     */
    public static void getFacebookFanCount(final XinydInterface.onGetResultFromWeb listener) {
        // Runs on a new thread and posts game_id to the platform. It reshapes the reply into
        // errorCode, errorMsg and data, where data is the reply's "result" field as a string. The
        // listener runs on that worker thread. Any network or JSON failure is only printed, and
        // the listener is then not called.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = Constant.platformURL + "apis/sdk/get_fb_fanpage_like_status";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("game_id", String.valueOf(Constant.gameID));
                    String result = XinydNetwork.makePostRequest(url, params);
                    logD("get_fb_fanpage_like_status: " + result);
                    JSONObject object = new JSONObject(result);
                    JSONObject resultBack = new JSONObject();
                    // optInt returns 0 when "error" is absent, so a reply without that field reads
                    // as errorCode 0.
                    resultBack.put("errorCode", object.optInt("error"));
                    resultBack.put("errorMsg", object.optString("error_description", ""));
                    resultBack.put("data", object.optString("result"));
                    listener.onResult(resultBack.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 根据url在浏览器中打开
     *
     * @param url
     */
    public static void openBrowser(String url) {
        // Opens the URL with an ACTION_VIEW intent from Constant.activity. Any failure, such as no
        // app being able to handle the URI, is only printed.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Constant.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求前端文本翻译
     *
     * @param msgID
     * @param time
     * @param sid
     * @param text
     * @param target
     * @param source
     * @param extra
     * @param listener
     */
    public static void getTranslateFrontend(final String msgID, final String time, final String sid, final String text
            , final String target, final String source, final String extra
            , final XinydInterface.onGetResultFromWeb listener) {
        // Posts message ID, time, sid, text, target and source language with game_id to the
        // apis/sdk endpoint. The reply is reshaped the same way as in getFacebookFanCount, and the
        // listener runs on the worker thread.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = Constant.platformURL + "apis/sdk/translate_frontend";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("msgID", msgID);
                    params.put("time", time);
                    params.put("sid", sid);
                    params.put("text", text);
                    params.put("target", target);
                    params.put("source", source);
                    params.put("game_id", String.valueOf(Constant.gameID));
                    String result = XinydNetwork.makePostRequest(url, params);
                    logD("get_translate_frontend: " + result);
                    JSONObject object = new JSONObject(result);
                    JSONObject resultBack = new JSONObject();
                    resultBack.put("errorCode", object.optInt("error"));
                    resultBack.put("errorMsg", object.optString("error_description", ""));
                    // optJSONObject yields null when data is absent or not an object, and putting
                    // null removes the key. The listener then receives JSON without a data field.
                    resultBack.put("data", object.optJSONObject("data"));
                    listener.onResult(resultBack.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 请求前端文本翻译（home_api接口）
     * @param msgID
     * @param time
     * @param text
     * @param target
     * @param extra
     * @param listener
     */
    public static void getTranslateFrontend(final String msgID, final String time, final String text
            , final String target, final String extra
            , final XinydInterface.onGetResultFromWeb listener) {
        // Calls the home_api endpoint with sid sent as an empty string and no source language. The
        // reply is not logged but is reshaped like the other overload's.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = Constant.platformURL + "home_api/translate_frontend";
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("msgID", msgID);
                    params.put("time", time);
                    params.put("sid", "");
                    params.put("text", text);
                    params.put("target", target);
                    params.put("game_id", String.valueOf(Constant.gameID));
                    String result = XinydNetwork.makePostRequest(url, params);
                    JSONObject object = new JSONObject(result);
                    JSONObject resultBack = new JSONObject();
                    resultBack.put("errorCode", object.optInt("error"));
                    resultBack.put("errorMsg", object.optString("error_description", ""));
                    resultBack.put("data", object.optJSONObject("data"));
                    listener.onResult(resultBack.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    public static void pay(boolean isSdk, String platformType, String serverId, final String giftbagId, final String defaultId, final String defaultPrice, final String googleCurrency
            , final String googlePrice, final boolean isOn, final int currencyAmount, final String currencyUnit, final String channelID, final String extra) {

        // These values are stored in shared Constant and PayConstant fields rather than passed
        // along, so the pay flows started below read them from there.
        Constant.channelID = channelID;
        Constant.purchaseExtra = extra;

        PayConstant.serverId = serverId;
        PayConstant.currencyAmount = currencyAmount;
        PayConstant.currencyUnit = currencyUnit;
        logD("is_on: " + isOn);
        logD("serverId: " + serverId + ", giftbagId: " + giftbagId + ", giftbagName: " + defaultId + ", defaultPrice: " + defaultPrice);
        logD("googleCurrency: " + googleCurrency + ", googlePrice: " + googlePrice + ", currencyAmount: "
                + currencyAmount + ", currencyUnit: " + currencyUnit + ", channelId: " + channelID + ", extra: " + extra);


        // When isOn is set, the SDK's own pay screen is shown on the UI thread, chosen by
        // orientation; an undefined orientation shows nothing. Otherwise the flow is chosen from
        // platformType.
        if (isOn) {
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int configOrientation = Constant.activity.getResources().getConfiguration().orientation;
                    if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        XinydPay.horizontalPay(giftbagId, defaultId, defaultPrice, googleCurrency, googlePrice);
                    } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        XinydPay.verticalPay(giftbagId, defaultId, defaultPrice, googleCurrency, googlePrice);
                    }

                }
            });

        } else {

            // platformType must be non-null on this path. "google" is checked before the library
            // handlers, so a registered handler for "google" is never reached. "onestore" does
            // nothing here, "wechat" also goes through googleStorePayMode, and an unmatched type
            // does nothing.
            if (platformType.equalsIgnoreCase("google")) {
                // Only the giftbag ID is set on the order, and isSdk is passed through to the
                // store pay mode.
                PayOrder order = new PayOrder();
                order.setGiftbagId(giftbagId);
                PayRequestUtils.googleStorePayMode(order, isSdk);
            } else if (XinydLibSupporter.checkPaymentHandler(platformType)) {
                XinydLibSupporter.handlePaymentEvent(platformType, serverId, giftbagId, channelID, extra);
            } else if (platformType.equalsIgnoreCase("onestore")) {
            } else if (platformType.equalsIgnoreCase("wechat")) {
                PayOrder order = new PayOrder();
                order.setGiftbagId(giftbagId);
                PayRequestUtils.googleStorePayMode(order, isSdk);
            }
        }
    }

    /**
     * 查询特殊订单，无订单时直接发起支付
     *  @param platformType
     * @param giftbagId
     * @param serverId
     * @param channelID
     * @param extra
     * @param listener
     */
    public static void checkSpecialOrder(final String platformType, final String giftbagId, final String serverId, final String channelID, final String extra
            , final XinydInterface.onCheckSpecialOrderListener listener) {
        // Asks the platform whether a special order exists for the current user, server, giftbag
        // and platform. Constant.currentUser must be set, or the exception is only printed and no
        // listener is called. Listener callbacks run on the worker thread.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("package_name", Constant.packageName);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("server_id", serverId);
                    params.put("giftbag_id", giftbagId);
                    params.put("platform_type", platformType);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_special_order");
                    logD("check_special_order: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing error_code defaults to -1 and so counts as a failure.
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String orderSn = jsonObject.optString("order_sn", "");
                    String errorMsg = jsonObject.optString("error_msg", "");
                    int orderNums = jsonObject.optInt("order_nums", 0);
                    if (errorCode != 0) {
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    } else {
                        // A success with an order_sn is reported to the listener with that order
                        // and order_nums, which defaults to 0 when absent.
                        if (!TextUtils.isEmpty(orderSn)) {
                            if (listener != null) {
                                listener.onSuccessed(giftbagId, orderSn, orderNums);
                            }
                        } else {
                            // A success without an order_sn starts payment directly with isOn
                            // false and blank pricing, so routing depends only on platformType.
                            // The listener is not called on this path, and pay runs on this worker
                            // thread.
                            pay(false, platformType, serverId, giftbagId, "", "", ""
                                    , "", false, 0, "", channelID, extra);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 查询google特殊订单，无订单时直接发起支付
     *
     * @param giftbagId
     * @param defaultId
     * @param defaultPrice
     * @param googleCurrency
     * @param googlePrice
     * @param isOn
     * @param currencyAmount
     * @param currencyUnit
     * @param listener
     */
    public static void checkSpecialOrder(final String serverId, final String giftbagId, final String defaultId, final String defaultPrice, final String googleCurrency
            , final String googlePrice, final boolean isOn, final int currencyAmount, final String currencyUnit, final String channelID, final String extra
            , final XinydInterface.onCheckSpecialOrderListener listener) {
        // Google variant: platform_type is fixed to google. When no order exists, the full pricing
        // and isOn flag are forwarded to pay, so the SDK's own pay screen can still be shown.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("package_name", Constant.packageName);
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("server_id", serverId);
                    params.put("giftbag_id", giftbagId);
                    params.put("platform_type", "google");
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "check_special_order");
                    logD("check_special_order: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String orderSn = jsonObject.optString("order_sn", "");
                    String errorMsg = jsonObject.optString("error_msg", "");
                    int orderNums = jsonObject.optInt("order_nums", 0);
                    if (errorCode != 0) {
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    } else {
                        if (!TextUtils.isEmpty(orderSn)) {
                            if (listener != null) {
                                listener.onSuccessed(giftbagId, orderSn, orderNums);
                            }
                        } else {
                            pay(false, "google", serverId, giftbagId, defaultId, defaultPrice, googleCurrency
                                    , googlePrice, isOn, currencyAmount, currencyUnit, channelID, extra);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 提交特殊礼包订单
     *
     * @param giftbagId
     * @param orderSn
     */
    public static void offerSpecialOrder(final String giftbagId, final String orderSn) {
        // Submits a special order on a new thread and takes no listener; success is only logged. A
        // server error or exception is reported through SdkReport with a toast and error info,
        // using separate codes for the two cases.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("giftbag_id", giftbagId);
                    params.put("order_sn", orderSn);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "offer_special_order");
                    logD("offer_special_order: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");
                    if (errorCode != 0) {
                        SdkReport.reportSdkError(new ReportConfig.Builder(errorMsg, XinydErrorCode.OFFER_SPECIAL_ORDER_PLATFORM, SdkErrorType.purchase)
                                .showToast(true)
                                .showErrorInfo(true)
                                .build());
                    }
                } catch (Exception e) {
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.OFFER_SPECIAL_ORDER_EXCEPTION, SdkErrorType.purchase)
                            .showToast(true)
                            .showErrorInfo(true)
                            .build());
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 查询补单礼包
     *
     * @param playerId
     * @param listener
     */
    public static void queryRefillGiftbags(final String playerId, final XinydInterface.onQueryRefillGiftbagsListener listener) {
        // Fetches refill giftbags for the current user and player on platform google. On success
        // the data object is passed to the listener as a string. A missing data object throws, is
        // only printed, and leaves the listener uncalled.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("player_id", playerId);
                    params.put("platform_type", "google");
                    logD("query_refill_giftbags: " + params);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "query_refill_giftbags");
                    logD("query_refill_giftbags: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");
                    if (errorCode != 0) {
                        if (listener != null) {
                            listener.onFailed(errorMsg);
                        }
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (listener != null) {
                            listener.onSuccess(data.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 创建补单订单
     *
     * @param serverId
     * @param playerId
     * @param giftbagId
     * @param mOnMonitorRefillOrderListener
     */
    public static void createRefillOrder(final String serverId, final String playerId, final String giftbagId, final XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener) {

        // The listener and player ID are stored in Constant, where they outlive this call.
        Constant.mOnMonitorRefillOrderListener = mOnMonitorRefillOrderListener;
        Constant.refillOrderPlayerId = playerId;

        // Shown on the calling thread's side before the request starts; the worker thread hides it
        // below.
        showLoadingDialog();

        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("server_id", serverId);
                    params.put("giftbag_id", giftbagId);
                    params.put("pay_user_id", Constant.currentUser.getUserID());
                    params.put("player_id", playerId);
                    params.put("platform_type", "google");
                    logD("create_refill_order: " + params);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "create_refill_order");
                    logD("create_refill_order: " + result);

                    // Runs right after the request returns, so the dialog closes on both success
                    // and server error. An exception thrown by makeRequest skips this line.
                    hideLoadingDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");
                    if (errorCode == 0) {
                        // A success must carry a data object; if it is missing, the throw lands in
                        // the catch below, which reports it.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String thirdProductId = data.optString("third_product_id", "");
                        String orderSn = data.optString("order_sn", "");
                        // Starts the Google Play purchase with the server-issued product ID and
                        // order number. The boolean flags are passed through to
                        // XinydGooglePay.pay.
                        XinydGooglePay.pay(Constant.activity, thirdProductId
                                , orderSn, false, true, true);
                    } else {
                        SdkReport.reportSdkError(new ReportConfig.Builder(errorMsg, XinydErrorCode.CREATE_REFILL_ORDER_PLATFORM, SdkErrorType.purchase)
                                .showToast(true)
                                .showErrorInfo(true)
                                .build());
                        // The listener is called only for a server error. The exception path
                        // reports the error but does not notify the listener.
                        if (mOnMonitorRefillOrderListener != null) {
                            mOnMonitorRefillOrderListener.onFailed(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.CREATE_REFILL_ORDER_EXCEPTION, SdkErrorType.purchase)
                            .showToast(true)
                            .showErrorInfo(true)
                            .build());
                }
            }
        });
        mThread.start();
    }

    /**
     * 记录sdk操作事件
     *
     * @param eventName
     * @param eventValue
     */
    public static void recordSDKEvent(final String eventName, final String eventValue) {
        // Fire-and-forget call on a new thread; the result is only logged and failures are only
        // printed.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("event_name", eventName);
                    params.put("event_value", eventValue);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_sdk_event");
                    logD("record_sdk_event result: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 记录支付失败事件
     *
     * @param orderSn
     * @param unpaidCode
     * @param unpaidMsg
     */
    public static void logPayFailEvent(String orderSn, int unpaidCode, String unpaidMsg) {
        // Packs the order number, code and message into a JSON string sent as the event_value of a
        // payment_fail event. A JSON error is only printed and nothing is sent.
        try {
            JSONObject params = new JSONObject();
            params.put("order_sn", orderSn);
            params.put("unpaid_code", unpaidCode);
            params.put("unpaid_msg", unpaidMsg);
            recordSDKEvent("payment_fail", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录前端日志
     *
     * @param log
     */
    public static void recordFrontLog(final String log) {
        // Sends one log string on a new thread without waiting; the result is only logged.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("log", log);
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_front_log");
                    logD("record_front_log result: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * 检查googleplay安装信息并上报
     */
    public static void checkInstallReferrer() {
        // Runs only when Constant.isFirstInstall is set. The referrer result arrives
        // asynchronously through the listener below, and each outcome sends exactly one report
        // through updateGoogleInstallInfo.
        if (!Constant.isFirstInstall) {
            return;
        }
        // InstallReferrerClient 请求，连接用于获取install referrer。
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(Constant.activity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            /**
             * 请求回调触发
             */
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        // Forwards both the server-side and the device-side click and
                        // install-begin times, all in seconds.
                        updateGoogleInstallInfo(response.getInstallReferrer(), response.getReferrerClickTimestampServerSeconds(), response.getInstallBeginTimestampServerSeconds()
                                , response.getReferrerClickTimestampSeconds(), response.getInstallBeginTimestampSeconds());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When reading the details fails, the message is sent as the referrer text
                        // with the ERROR_5 prefix and all times set to 0.
                        updateGoogleInstallInfo("ERROR_5:" + e.getLocalizedMessage(), 0, 0, 0, 0);
                    }
                } else {
                    // Builds a label such as "ERROR_" plus the code and the constant's name. A
                    // code the switch does not list keeps an empty name after the colon. All times
                    // are sent as 0 to mark them as absent.
                    String errorCode = "ERROR_" + responseCode + ":";
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            errorCode += "DEVELOPER_ERROR";
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            errorCode += "FEATURE_NOT_SUPPORTED";
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                            errorCode += "PERMISSION_ERROR";
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                            errorCode += "SERVICE_DISCONNECTED";
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            errorCode += "SERVICE_UNAVAILABLE";
                            break;

                    }
                    updateGoogleInstallInfo(errorCode, 0, 0, 0, 0);
                }

                // The connection is closed after one result, so each call reads the referrer at
                // most once.
                referrerClient.endConnection();
            }

            /**
             * 断开连接触发
             */
            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect is reported with the ERROR_6 prefix and zero times, and the
                // connection is then ended.
                updateGoogleInstallInfo("ERROR_6:" + "onInstallReferrerServiceDisconnected", 0, 0, 0, 0);
                referrerClient.endConnection();
            }
        });
    }

    /**
     * google安装信息上报后台
     */
    private static void updateGoogleInstallInfo(final String referrerUrl, final long referrerClickTime
            , final long clickDownloadTime, final long localReferrerClickTime, final long localClickDownloadTime) {
        // On a new thread, adds the app's first install time to the referrer values and sends them
        // as one JSON string under google_install_info to update_device_info. Failures are only
        // printed.
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // PackageInfo.firstInstallTime is in milliseconds, and Constant.calibrateTime
                    // is subtracted from it before it is sent. The referrer times, by contrast,
                    // are in seconds.
                    long firstInstallTime = Constant.activity.getApplicationContext().getPackageManager()
                            .getPackageInfo(Constant.activity.getPackageName(), 0).firstInstallTime - Constant.calibrateTime;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("referrer_url", referrerUrl);
                    jsonObject.put("referrer_click_time", referrerClickTime);
                    jsonObject.put("click_download_time", clickDownloadTime);
                    jsonObject.put("local_referrer_click_time", localReferrerClickTime);
                    jsonObject.put("local_click_download_time", localClickDownloadTime);
                    jsonObject.put("app_install_time", firstInstallTime);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("google_install_info", jsonObject.toString());
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                    logD("update_device_info result: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    public static String getVersionName(Context context){
        // Prefers Constant.appVersion when it is set. Otherwise it reads versionName from
        // PackageManager on each call without storing it, and returns an empty string if the
        // package is not found.
        if(TextUtils.isEmpty(Constant.appVersion)){
            String versionName = "";
            try {
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionName;
        }
        return Constant.appVersion;
    }

    /**
     * 获取外部存储当前可用空间，返回数据以字节为单位。
     *
     * @return 当前可用空间，异常时返回-1。
     */
    public static long getAvailableMemory() {
        // Returns the free bytes on primary external storage that the app can use, or -1 when the
        // path or StatFs fails.
        try {
            String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
            long availableSpare = getAvailSpace(storageDirectory);
            logD("absolutePath" + storageDirectory + "availSpace: " + availableSpare);
            return availableSpare;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

	private static long getAvailSpace(String filePath) {
        StatFs sf = new StatFs(filePath);
        // Both factors are long, so large volumes do not overflow. For example, 1,000,000
        // available blocks of 4096 bytes gives 4,096,000,000 bytes.
        return sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
    }

}
