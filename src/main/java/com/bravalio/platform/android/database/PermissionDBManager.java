/*
 * Records, per permission name, an is_requested value in permission_status. It uses
 * Constant.activity as the context for the shared manager, and exceptions are printed and
 * swallowed.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

public class PermissionDBManager {

    public static final String TABLE_NAME = "permission_status";

    /**
     * Queues an insert of the name and flag. An empty name writes nothing.
     */
    public static void insertPermissionStatus(String permission, int isRequested){
        if(TextUtils.isEmpty(permission)){
            return;
        }
        try {
            XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);
            ContentValues values = new ContentValues();
            values.put("permission_name", permission);
            values.put("is_requested", isRequested);
            dbManager.insert(Constant.activity, TABLE_NAME, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only is_requested from the first matching row. It returns -1 for an empty name, no
     * row, or any exception, including the one a null cursor raises on moveToFirst.
     */
    public static int selectPermissionStatus(String permission){
        if(TextUtils.isEmpty(permission)){
            return -1;
        }
        try {
            XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);
            Cursor cursor = dbManager.select(TABLE_NAME, new String[]{"is_requested"},
                    "permission_name=?", new String[]{permission}, null);
            if(cursor.moveToFirst()){
                return cursor.getInt(cursor.getColumnIndex("is_requested"));
            }else{
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
