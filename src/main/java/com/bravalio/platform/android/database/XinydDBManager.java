/*
 * Wraps a single SQLiteDatabase, opened through XinydSQLOpenHelper, behind a process-wide
 * instance. Writes are packed into SQL objects and run by an AsyncTask on an executor, so the
 * public insert, update and delete return before the change is made. select runs on the caller's
 * thread and returns the Cursor directly. Both paths take syncLock, reopen the database if it was
 * closed and run inside a transaction, so within this class a read and a write never use the
 * connection at once. Below API 11, writes are first posted to the UI thread of the given Context,
 * which must then be an Activity.
 */
package com.bravalio.platform.android.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import com.bravalio.platform.android.database.model.SQL;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.concurrent.Executors;

public class XinydDBManager {

    /**
     * Created on the first getInstance call; that call's context is the one the helper keeps, and
     * later contexts are ignored.
     */
    protected static XinydDBManager instance = null;

    /**
     * Reused to reopen the database whenever db is found closed.
     */
    private XinydSQLOpenHelper helper = null;
    private SQLiteDatabase db = null;
    /**
     * Guards db for both the synchronous select and the background writes.
     */
    private final Object syncLock = new Object();

    /**
     * Opens the writable database at once, so the first getInstance call does that work on the
     * caller's thread.
     */
    protected XinydDBManager(Context context){
        if(helper == null){
            helper = new XinydSQLOpenHelper(context);
        }
        db = helper.getWritableDatabase();
    }

    /**
     * Every call after the first returns the same object, whatever context is passed.
     */
    public static XinydDBManager getInstance(Context context){
        if(instance == null){
            instance = new XinydDBManager(context);
        }
        return instance;
    }

    /**
     * 插入
     */
    public void insert(Context context, String tableName, final ContentValues contentValues){

        // Below API 11, context is cast to Activity and the insert is posted to its UI thread,
        // where AsyncTask.execute is started. From API 11 on, the insert is queued directly from
        // the caller's thread.
        final String tableNameFinal = tableName;
        if(Build.VERSION.SDK_INT < 11){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    insert(tableNameFinal, contentValues);
                }
            });
        }else{
            insert(tableNameFinal, contentValues);
        }

    }

    /**
     * Packs the row into an SQL object and hands it to a new ExecuteSQL task. A select issued
     * right after this call may not yet see the row.
     */
    private void insert(String tableName, ContentValues contentValues){
        SQL sql = new SQL();
        sql.prepareForInsert(tableName, contentValues);
        if(Build.VERSION.SDK_INT < 11){
            new ExecuteSQL().execute(sql);
        }else{
            // Each call creates a new cached thread pool to run just this one task.
            new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
        }
    }

    /**
     * 更新
     */
    public void update(Context context, String tableName, final ContentValues contentValues, final String whereClause, final String[] whereArgs){
        // Same thread routing as insert: an Activity's UI thread below API 11, the caller's thread
        // otherwise.
        final String tableNameFinal = tableName;
        if(Build.VERSION.SDK_INT < 11) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update(tableNameFinal, contentValues, whereClause, whereArgs);
                }
            });
        }else{
            update(tableNameFinal, contentValues, whereClause, whereArgs);
        }
    }

    /**
     * Packs the new values and where clause into an SQL object for the background task, as insert
     * does.
     */
    private void update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs){
        SQL sql = new SQL();
        sql.prepareForUpdate(tableName, contentValues, whereClause, whereArgs);
        if(Build.VERSION.SDK_INT < 11){
            new ExecuteSQL().execute(sql);
        }else{
            new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
        }
    }

    /**
     * 删除
     */
    public void delete(Context context, String tableName, final String whereClause, final String[] whereArgs){
        // Same thread routing as insert and update.
        final String tableNameFinal = tableName;
        if(Build.VERSION.SDK_INT < 11) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delete(tableNameFinal, whereClause, whereArgs);
                }
            });
        }else{
            delete(tableNameFinal, whereClause, whereArgs);
        }
    }

    /**
     * Packs the where clause into an SQL object and queues it the same way as insert and update.
     */
    private void delete(String tableName, String whereClause, String[] whereArgs){
        SQL sql = new SQL();
        sql.prepareForDelete(tableName, whereClause, whereArgs);
        if(Build.VERSION.SDK_INT < 11){
            new ExecuteSQL().execute(sql);
        }else{
            new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
        }
    }

    /**
     * 查询
     */
    public Cursor select(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy){

        // The SQL object only records the result here; the query itself uses the method's
        // arguments directly.
        SQL sql = new SQL();
        sql.prepareForSelect(tableName, columns, selection, selectionArgs, orderBy);

        synchronized (syncLock) {
            if (!db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            // An unprepared SQL is only logged, and the query still runs.
            if(!sql.isPrepared()){
                XinydUtils.logD("ExecuteSQL is not prepared");
            }
            db.beginTransaction();
            Cursor cursor = null;
            try {

                // Queries without group-by or having. If it throws, the error is printed, the
                // transaction ends without being marked successful, and null is returned.
                cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
                sql.getSqlResult().setSelectResult(cursor);
                sql.getSqlResult().setDone(true);

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // The caller receives the open Cursor and is responsible for it; it may be null.
            return cursor;
        }
    }

    /**
     * Runs one queued SQL under syncLock. The operation string is first mapped to a code (insert
     * 0, update 1, delete 2, select 3), and the second switch performs that call. An unknown
     * string leaves -1, so nothing runs, yet the empty transaction is still committed.
     */
    private class ExecuteSQL extends AsyncTask<SQL, Void, Void>{

        @Override
        protected Void doInBackground(SQL... params) {
            synchronized (syncLock) {
                if (!db.isOpen()) {
                    db = helper.getWritableDatabase();
                }
                SQL sql = params[0];
                if(!sql.isPrepared()){
                    XinydUtils.logD("ExecuteSQL is not prepared");
                }
                try {
                    db.beginTransaction();

                    int action = -1;
                    switch (sql.getOperation()){
                        case "insert":
                            action = 0;
                            break;
                        case "update":
                            action = 1;
                            break;
                        case "delete":
                            action = 2;
                            break;
                        case "select":
                            action = 3;
                            break;
                    }

                    switch (action){
                        case 0:
                            db.insert(sql.getTableName(), null, sql.getContentValues());
                            sql.getSqlResult().setDone(true);
                            break;
                        case 1:
                            db.update(sql.getTableName(), sql.getContentValues(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case 2:
                            db.delete(sql.getTableName(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case 3:
                            // This select passes no orderBy and leaves its cursor only in the SQL
                            // result; the public select does not use this path.
                            sql.getSqlResult().setSelectResult(db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, null));
                            sql.getSqlResult().setDone(true);
                            break;
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction has its own try, so a failure there is printed instead of
                    // escaping doInBackground.
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

}
