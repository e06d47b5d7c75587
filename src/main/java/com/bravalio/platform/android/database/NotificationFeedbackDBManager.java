/*
 * Persists notification feedback records (type, body and time) in notification_feedback and reads
 * them back as NotificationFeedback objects. Each method catches and prints any exception, so a
 * caller sees no error, only nothing written or a shorter list. Deletion compares each row's time
 * with the current clock.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class NotificationFeedbackDBManager {

    public static final String TABLE_NAME = "notification_feedback";

    /**
     * Queues an insert of the three feedback fields. A null context or null feedback writes
     * nothing.
     */
    public static void insertFeedback(Context context, NotificationFeedback feedback){
        if(context == null || feedback == null){
            return;
        }
        try {
            XinydDBManager dbManager = XinydDBManager.getInstance(context);
            ContentValues values = new ContentValues();
            values.put("type", feedback.getType());
            values.put("body", feedback.getBody());
            values.put("time", feedback.getTime());
            dbManager.insert(context, TABLE_NAME, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row with do/while after moveToFirst, so an empty table adds nothing. If an
     * exception is thrown partway through, the list keeps the rows already read.
     */
    public static ArrayList<NotificationFeedback> selectAllFeedback(Context context){
        ArrayList<NotificationFeedback> feedbacks = new ArrayList<>();
        if(context == null){
            return feedbacks;
        }
        try {
            XinydDBManager dbManager = XinydDBManager.getInstance(context);
            Cursor cursor = dbManager.select(TABLE_NAME, null, null, null, null);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        // Logs each row at error level as it is read.
                        XinydUtils.logE("type:" + type + "body:" + body);
                        feedbacks.add(new NotificationFeedback(type, body, time));
                    }while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedbacks;
    }

    /**
     * Queues removal of rows whose time is below the current epoch milliseconds, passed as text.
     * How that comparison behaves depends on how the time column is stored.
     */
    public static void deleteFeedback(Context context){
        if(context == null){
            return;
        }
        try {
            XinydDBManager dbManager = XinydDBManager.getInstance(context);
            dbManager.delete(context, TABLE_NAME, "time<?",
                    new String[]{String.valueOf(System.currentTimeMillis())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
