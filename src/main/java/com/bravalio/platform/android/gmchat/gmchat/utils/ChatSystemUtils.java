/*
 * Small helpers for the chat UI that read shared Constant state. They use the current activity for
 * pixel scaling and drawable lookup, and the current language for translated strings.
 */
package com.bravalio.platform.android.gmchat.gmchat.utils;

import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class ChatSystemUtils {

    public static int ui2px(int ui){
        return XinydUtils.getPXHeight(Constant.activity, ui);
    }

    /**
     * Uses the table for Constant.language and falls back to the en_EN table when that language
     * has no entries. A key missing from the chosen table gives null.
     */
    public static String getMessage(String key){
        String lang = Constant.language;
        HashMap<String, String> value = ChatTranslation.messages.get(lang);
        if (value == null || value.size() == 0){
            value = ChatTranslation.messages.get("en_EN");
        }
        return value.get(key);
    }

    public static Drawable getLocalDrawable(String imgName){
        return XinydPictureUtils.getDrawableFromResource(Constant.activity, imgName);
    }

    /**
     * Takes seconds since the epoch. A time on today's calendar day in the device time zone shows
     * only HH:mm; any other day also shows month, day and year. Any exception yields an empty
     * string.
     */
    public static String timeFormat(long timestamp){
        // Converts seconds to milliseconds, matching the seconds that sendAndUpdateUi stores.
        timestamp = timestamp * 1000;
        String dateString = "";
        try {
            SimpleDateFormat sdTime ;
            long now = System.currentTimeMillis();
            Calendar gc1 = Calendar.getInstance();
            gc1.setTimeInMillis(now);
            Calendar gc2 = Calendar.getInstance();
            gc2.setTimeInMillis(timestamp);
            if (gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)
                    && gc1.get(Calendar.DAY_OF_YEAR) == gc2.get(Calendar.DAY_OF_YEAR)){
                sdTime = new SimpleDateFormat("HH:mm");
            }else {
                sdTime = new SimpleDateFormat("MM/dd/yy HH:mm");
            }
            dateString = sdTime.format(timestamp);
        }catch (Exception e){
            e.printStackTrace();
        }
        return dateString ;
    }
}
