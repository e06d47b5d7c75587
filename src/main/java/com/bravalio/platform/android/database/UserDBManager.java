/*
 * Stores user accounts in user_info keyed by user_id. insertOrUpdateUser merges into an existing
 * row or inserts a new one, getUserByID and getAllUser rebuild XinydUser objects from rows,
 * deleteUser removes one, and showTable logs every row. The session is saved as its toString()
 * text and rebuilt by passing that text to the XinydUserSession constructor. Writes go through
 * XinydDBManager's possibly deferred path, while reads run on the caller's thread.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class UserDBManager {

    public static final String TABLE_NAME = "user_info";

    /**
     * A null user or empty ID only logs. Whether to update or insert is decided by a synchronous
     * read done just before the write is queued.
     */
    public static void insertOrUpdateUser(Context context, XinydUser user){

        if(user == null || TextUtils.isEmpty(user.getUserID())){
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        XinydUser dbUser = getUserByID(context, user.getUserID());
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();

        if(dbUser != null){
            // 有则更新
            if(!dbUser.getUserTpType().equals(user.getUserTpType()) && !TextUtils.isEmpty(user.getUserTpType())){
                values.put("user_tp_type", user.getUserTpType());
            }
            if(!dbUser.getUserTpID().equals(user.getUserTpID()) && !TextUtils.isEmpty(user.getUserTpID())){
                values.put("user_tp_id", user.getUserTpID());
            }
            if(!dbUser.getUserTpData().equals(user.getUserTpData()) && !TextUtils.isEmpty(user.getUserTpData())){
                values.put("user_tp_data", user.getUserTpData());
            }
            if(!dbUser.getUserLastLogin().equals(user.getUserLastLogin()) && !TextUtils.isEmpty(user.getUserLastLogin())){
                values.put("user_last_login", user.getUserLastLogin());
            }

            // The session is written whenever present, whether or not it changed.
            if(user.getUserSession() != null) {
                values.put("user_session", user.getUserSession().toString());
            }

            // The row is matched by user_id; if nothing qualified above and there is no session,
            // values is empty.
            dbManager.update(context, TABLE_NAME, values, "user_id=?", new String[]{user.getUserID()});

        }else{
            // 没有则插入
            values.put("user_id", user.getUserID());
            // A new row gets every field as given, even empty ones; the session column is left out
            // when the session is null.
            values.put("user_tp_type", user.getUserTpType());
            values.put("user_tp_id", user.getUserTpID());
            values.put("user_tp_data", user.getUserTpData());
            values.put("user_last_login", user.getUserLastLogin());
            if(user.getUserSession() != null) {
                values.put("user_session", user.getUserSession().toString());
            }
            dbManager.insert(context, TABLE_NAME, values);
        }

    }

    /**
     * Returns the first matching row as a user, or null for an empty ID, a null cursor or no row.
     * The cursor is closed on both the found and not-found paths.
     */
    public static XinydUser getUserByID(Context context, String userID){

        if(TextUtils.isEmpty(userID)){
            XinydUtils.logD("get user by id error: user is null");
            return null;
        }

        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        Cursor cursor = dbManager.select(TABLE_NAME, null, "user_id=?", new String[]{userID}, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                XinydUser user = new XinydUser();
                user.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
                user.setUserTpType(cursor.getString(cursor.getColumnIndex("user_tp_type")));
                user.setUserTpID(cursor.getString(cursor.getColumnIndex("user_tp_id")));
                user.setUserTpData(cursor.getString(cursor.getColumnIndex("user_tp_data")));
                // A session object is built from the stored text even when that column is null.
                user.setUserSession(new XinydUserSession(cursor.getString(cursor.getColumnIndex("user_session"))));
                user.setUserLastLogin(cursor.getString(cursor.getColumnIndex("user_last_login")));
                cursor.close();
                return user;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Rows come back sorted by user_last_login descending, as SQLite orders the stored values. A
     * null cursor gives an empty list.
     */
    public static ArrayList<XinydUser> getAllUser(Context context){

        ArrayList<XinydUser> users = new ArrayList<>();
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        Cursor cursor = dbManager.select(TABLE_NAME, null, null, null, "user_last_login DESC");
        if(cursor != null){
            while (cursor.moveToNext()) {
                XinydUser user = new XinydUser();
                user.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
                user.setUserTpType(cursor.getString(cursor.getColumnIndex("user_tp_type")));
                user.setUserTpID(cursor.getString(cursor.getColumnIndex("user_tp_id")));
                user.setUserTpData(cursor.getString(cursor.getColumnIndex("user_tp_data")));
                user.setUserSession(new XinydUserSession(cursor.getString(cursor.getColumnIndex("user_session"))));
                user.setUserLastLogin(cursor.getString(cursor.getColumnIndex("user_last_login")));
                users.add(user);
            }
            cursor.close();
        }
        return users;
    }

    public static void deleteUser(Context context, String uid){
        if(TextUtils.isEmpty(uid)){
            XinydUtils.logD("delete user by id error: uid is null");
            return;
        }
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        dbManager.delete(context, TABLE_NAME, "user_id=?", new String[]{uid});
    }

    /**
     * Logs a fixed header, then each row, then an end marker; column order follows the query
     * result, not the header text.
     */
    public static void showTable(Context context){
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        Cursor cursor = dbManager.select(TABLE_NAME, null, null, null, null);
        XinydUtils.logD("____打印表 " + TABLE_NAME + " 内容_______");
        XinydUtils.logD("user_id | user_tp_type | user_tp_id | user_tp_data | user_session | user_last_login");
        while (cursor.moveToNext()) {
            int columns = cursor.getColumnCount();
            String rowContent = "";
            // Each value is followed by "|", so a row with values a and b logs as "a|b|".
            for(int i=0;i<columns;i++){
                rowContent += cursor.getString(i) + "|";
            }
            XinydUtils.logD(rowContent);
        }
        XinydUtils.logD("____打印表 " + TABLE_NAME + " 结束_______");
    }

}
