/*
 * Saves and reads one version string for the current game, keyed by Constant.gameID, in
 * html_game_note through XinydDBManager.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

public class HtmlGameVersionManager {

    private static final String TABLE_NAME = "html_game_note";

    /**
     * Despite the name, this always queues a plain insert of game_id and version. It does nothing
     * for a null context or an empty version.
     */
    public static void insertOrUpdateVersion(Context context, String version){
        if(context == null || TextUtils.isEmpty(version)){
            return;
        }
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("game_id", String.valueOf(Constant.gameID));
        values.put("version", version);
        dbManager.insert(context, TABLE_NAME, values);
    }

    /**
     * Returns the version from the first row matching the game ID. It returns "" for a null
     * context, a null cursor or no row; moveToNext from before-first reaches that first row.
     */
    public static String getVersionByGameId(Context context){
        String version = "";
        if(context == null){
            return version;
        }
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        Cursor cursor = dbManager.select(TABLE_NAME, null, "game_id=?", new String[]{String.valueOf(Constant.gameID)}, null);
        if(cursor != null && cursor.moveToNext()){
            version = cursor.getString(cursor.getColumnIndex("version"));
        }
        return version;
    }

}
