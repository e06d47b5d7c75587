/*
 * Static helpers for the payment screens: turning flat JSON objects into maps, caching
 * payment-method icons in the app's external downloads folder on a background thread, looking up
 * translated UI words with an English fallback, and scaling design-time pixel values to the
 * current display. downloadPayIcon and saveImage build the same path, pay/image/<name>.png under
 * that folder, so the existence check in one matches the file the other writes. Both read the
 * shared Constant.activity, which must be set before they are called.
 */
package com.bravalio.platform.android.pay.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayTranslation;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PayUtils {
    /**
     * Copies every key into an int map; optInt yields 0 for a non-numeric value, so
     * {"a":"x","b":5} becomes a=0, b=5.
     */
    public static HashMap<String,Integer> jsonToHashMap(JSONObject obj){
        HashMap<String,Integer> map=new HashMap<String,Integer>();
        Iterator<String> it=obj.keys();
        while (it.hasNext()){
            String key= it.next();
            map.put(key,obj.optInt(key));
        }
        return map;
    }

    /**
     * Each value's string form becomes a key pointing at its original key. When two keys share a
     * value, the key iterated last overwrites the earlier one, so {"a":"x","b":"x"} leaves a
     * single entry for x.
     */
    public static HashMap<String,String> valueTokeyConversion(JSONObject obj){  //把value换成key
        HashMap<String,String> map=new HashMap<String,String>();
        Iterator<String> it=obj.keys();
        while (it.hasNext()){
            String key= it.next();
            map.put(obj.optString(key),key);
        }
        return map;
    }

    /**
     * Returns at once for a null or empty name, or when a non-empty icon file is already cached,
     * so repeat calls do no network work.
     */
    public static void downloadPayIcon(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return;
        }
        String iconPath=Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + "/pay/image/" + iconName+".png";
        File fileIcon=new File(iconPath);
        if (fileIcon.exists() && fileIcon.length()>0) {
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread. If the first attempt throws, up to three more attempts
                // follow, four in total; a successful retry breaks out with i still below 3.
                String iconUrl = Constant.payPlatformURL+"assets/img/pay_method_img/"+iconName+".png";
                XinydUtils.logE("下载图片路径为："+iconUrl);
                try {
                    URL url = new URL(iconUrl);
                    HttpURLConnection httpConnection = (HttpURLConnection) url
                            .openConnection();
                    InputStream inputStream = httpConnection.getInputStream();
                    saveImage(inputStream, iconName);
                } catch (Exception e)  {
                    e.printStackTrace();
                    int i=0;
                    while (i<3) {
                        try {
                            URL url = new URL(iconUrl);
                            HttpURLConnection httpConnection = (HttpURLConnection) url
                                    .openConnection();
                            InputStream inputStream = httpConnection.getInputStream();
                            saveImage(inputStream, iconName);
                            break;
                        } catch (Exception e1)  {
                            e1.printStackTrace();
                            i++;
                        }

                    }
                    // only report an error when every retry failed
                    if (i >= 3) {
                        XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Writes only when external storage is mounted and the target file is missing or empty, so an
     * existing icon is not rewritten. The stream is decoded to a Bitmap and re-encoded as PNG,
     * which ignores the quality value of 100. The caller's stream is not closed here.
     */
    public static void saveImage(InputStream inputStream, String imageName) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + "/pay/image/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            File picFile = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + "/pay/image/" + imageName+".png");
            if (!picFile.exists() || picFile.length() == 0) {
                try {
                    picFile.createNewFile();
                } catch (IOException e) {
                    XinydUtils.logE("create image file failed:"+imageName);
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(picFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks the key up in the table for Constant.language, and falls back to the en_EN table when
     * that language has no table or an empty entry. The result is returned even when it is null.
     * The key itself is returned only if an exception occurs, for example when there is no en_EN
     * table.
     */
    public static String getWords(String key) {
        String words = key;
        try {
            HashMap<String, String> map = PayTranslation.payWords.get(Constant.language);
            String translated;
            if (map == null) {
                map = PayTranslation.payWords.get("en_EN");
                translated = map.get(key);
            } else {
                translated = map.get(key);
                if (TextUtils.isEmpty(translated)) {
                    map = PayTranslation.payWords.get("en_EN");
                    translated = map.get(key);
                }
            }
            words = translated;
        } catch (Exception e) {
        }
        return words;
    }

    /**
     * Reference layout size: getPXWidth takes values in units of a 1920-wide design, getPXHeight
     * in units of a 1080-high one.
     */
    private static final float VALUE_SCREEN_WIDTH = 1920;
    private static final float VALUE_SCREEN_HEIGHT = 1080;

    /**
     * Landscape reads the display width, portrait reads the display height, and any other
     * orientation gives a ratio of 1. Example: a 1280-wide landscape display gives 1280/1920, so
     * 1195 becomes 796 after truncation. Orientation is read from Constant.activity; only the
     * window manager comes from the argument.
     */
    public static int getPXWidth(Activity activity, int value) {
        // 读取屏幕的宽、高
        WindowManager windowManager = activity.getWindowManager();
        int screenWidth = 0;
        int orientation = Constant.activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = windowManager.getDefaultDisplay().getHeight();
        } else {
            screenWidth = (int) VALUE_SCREEN_WIDTH;
        }
        float w = ((float) screenWidth / VALUE_SCREEN_WIDTH);
        return (int) (value * w);
    }

    /**
     * Same scheme against 1080: landscape reads the display height, portrait the display width,
     * and any other orientation returns value unchanged. Example: a 720-high landscape display
     * maps 970 to 970*720/1080 = 646.67, truncated to 646.
     */
    public static int getPXHeight(Activity activity, int value) {
        // 读取屏幕的宽、高
        WindowManager windowManager = activity.getWindowManager();
        int screenWidth = 0;
        int oriWidth = (int) VALUE_SCREEN_HEIGHT;

        int orientation = Constant.activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = windowManager.getDefaultDisplay().getHeight();
            oriWidth = (int) VALUE_SCREEN_HEIGHT;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT){
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            oriWidth = (int) VALUE_SCREEN_HEIGHT;
        } else {
            screenWidth = (int) VALUE_SCREEN_HEIGHT;
            oriWidth = (int) VALUE_SCREEN_HEIGHT;
        }

        float w = ((float) screenWidth / (float) oriWidth);
        return (int) (value * w);
    }
}
