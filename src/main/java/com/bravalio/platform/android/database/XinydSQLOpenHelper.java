/*
 * Defines the local SQLite schema for xinyoudi.db and brings older copies of it up to the current
 * version. SQLiteOpenHelper calls onCreate on a fresh install, which creates every table, and
 * calls onUpgrade when the stored version is below DATABASE_VERSION. Each upgrade block is guarded
 * by a version range, so an old database gets only the tables added after its version. Both paths
 * also pass the database to XinydLibSupporter handlers. Column names come from the model constant
 * classes, so one name is shared by the schema and by the code that reads it.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.database.model.GoogleOrderDBModel;
import com.bravalio.platform.android.database.model.PermissionDBModel;
import com.bravalio.platform.android.database.model.UserDBModel;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;

public class XinydSQLOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "xinyoudi.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. A new table
	 * therefore needs a CREATE in onCreate and also a block in onUpgrade guarded by the new
	 * version.
	 */
	private static final int DATABASE_VERSION = 11;
	
	
	/**
	 * Callback shape that mirrors the helper's own onCreate and onUpgrade hooks.
	 */
	public interface XinydSQLEventListener {
		public void onCreate(SQLiteDatabase db);
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	

	public XinydSQLOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS turns each statement into a no-op when the table is already present.
		// user_id is UNIQUE, so a second row for the same user is rejected by the constraint.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS user_info"
				
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ UserDBModel.USER_ID + " TEXT UNIQUE,"
				+ UserDBModel.USER_TP_TYPE + " TEXT,"
				+ UserDBModel.USER_TP_ID + " TEXT,"
				+ UserDBModel.USER_TP_DATA + " TEXT,"
				+ UserDBModel.USER_SESSION + " TEXT,"
				+ UserDBModel.USER_LAST_LOGIN + " INTEGER)"
				
				);
		
		// This table holds only an order number, and that number has no uniqueness constraint.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS third_party_order"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "order_sn TEXT)"
				);
		
		// order_sn is UNIQUE, so each order appears at most once, and its status is kept as an
		// integer.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS google_order"
				
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ GoogleOrderDBModel.USER_ID + " TEXT,"
				+ GoogleOrderDBModel.PLAYER_ID + " TEXT,"
				+ GoogleOrderDBModel.ORDER_SN + " TEXT UNIQUE,"
				+ GoogleOrderDBModel.ORDER_STATUS + " INTEGER,"
				+ GoogleOrderDBModel.TRADE_SEQ + " TEXT,"
				+ GoogleOrderDBModel.PURCHASE_DATA + " TEXT,"
				+ GoogleOrderDBModel.EXTRA + " TEXT)"
				);
		
		// All three columns are NOT NULL, and time is stored as text rather than as a number.
		db.execSQL("CREATE TABLE IF NOT EXISTS notification_feedback("
				+ "feed_back_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type TEXT NOT NULL,"
				+ "body TEXT NOT NULL,"
				+ "time TEXT NOT NULL)");
		
		
		// Keyed by permission name, so there is at most one row per permission.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS permission_status("
				+ PermissionDBModel.PERMISSION_NAME + " TEXT NOT NULL PRIMARY KEY,"
				+ PermissionDBModel.IS_REQUESTED + " INTEGER NOT NULL)"
				);
		
		// Compared with google_order, this table drops player_id and adds sku, price micros and
		// currency code, all stored as TEXT.
		db.execSQL(

				"CREATE TABLE IF NOT EXISTS google_billing_order"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ GoogleOrderDBModel.USER_ID + " TEXT,"
				+ GoogleOrderDBModel.ORDER_SN + " TEXT UNIQUE,"
				+ GoogleOrderDBModel.SKU + " TEXT,"
				+ GoogleOrderDBModel.PRICE_AMOUNT_MICROS + " TEXT,"
				+ GoogleOrderDBModel.PRICE_CURRENCY_CODE + " TEXT,"
				+ GoogleOrderDBModel.ORDER_STATUS + " INTEGER,"
				+ GoogleOrderDBModel.TRADE_SEQ + " TEXT,"
				+ GoogleOrderDBModel.PURCHASE_DATA + " TEXT,"
				+ GoogleOrderDBModel.EXTRA + " TEXT)"
				
				);
		// There is no key, so duplicate (game_id, version) rows are allowed.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS html_game_note(game_id TEXT NOT NULL, version TEXT NOT NULL)"
		);
		
		// The library handlers run before google_order_new is created, so that table does not
		// exist yet while they run.
		XinydLibSupporter.handleDatabaseCreateEvents(db);

		// This table combines the columns of google_order and google_billing_order, including both
		// player_id and the price fields.
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS google_order_new"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ GoogleOrderDBModel.USER_ID + " TEXT,"
				+ GoogleOrderDBModel.ORDER_SN + " TEXT UNIQUE,"
				+ GoogleOrderDBModel.PLAYER_ID + " TEXT,"
				+ GoogleOrderDBModel.SKU + " TEXT,"
				+ GoogleOrderDBModel.PRICE_AMOUNT_MICROS + " TEXT,"
				+ GoogleOrderDBModel.PRICE_CURRENCY_CODE + " TEXT,"
				+ GoogleOrderDBModel.ORDER_STATUS + " INTEGER,"
				+ GoogleOrderDBModel.TRADE_SEQ + " TEXT,"
				+ GoogleOrderDBModel.PURCHASE_DATA + " TEXT,"
				+ GoogleOrderDBModel.EXTRA + " TEXT)"

		);
}

	/**
	 * Each guard tests oldVersion <= N && newVersion > N, so the blocks add up. A jump from 1 to
	 * 11 runs all three in order, while a jump from 5 to 11 skips the first and runs the blocks
	 * for 6 and 10.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion <= 1 && newVersion > 1) {
			// Any exception is caught and ignored, so a failed CREATE does not stop the later
			// blocks or the library upgrade.
			try {
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS google_billing_order"
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ GoogleOrderDBModel.USER_ID + " TEXT,"
						+ GoogleOrderDBModel.ORDER_SN + " TEXT UNIQUE,"
						+ GoogleOrderDBModel.SKU + " TEXT,"
						+ GoogleOrderDBModel.PRICE_AMOUNT_MICROS + " TEXT,"
						+ GoogleOrderDBModel.PRICE_CURRENCY_CODE + " TEXT,"
						+ GoogleOrderDBModel.ORDER_STATUS + " INTEGER,"
						+ GoogleOrderDBModel.TRADE_SEQ + " TEXT,"
						+ GoogleOrderDBModel.PURCHASE_DATA + " TEXT,"
						+ GoogleOrderDBModel.EXTRA + " TEXT)"
						
						);
			} catch (Exception e) {
			}
		}
		if (oldVersion <= 6 && newVersion > 6 ) {
			try {
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS html_game_note(game_id TEXT NOT NULL, version TEXT NOT NULL)"
				);
			}catch (Exception e){

			}

		}

		// This block only creates the table; existing google_order rows are not copied into it
		// here.
		if (oldVersion <= 10 && newVersion > 10 ) {
			//升级谷歌支付表
			try {
				db.execSQL(
						"CREATE TABLE IF NOT EXISTS google_order_new"
								+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ GoogleOrderDBModel.USER_ID + " TEXT,"
								+ GoogleOrderDBModel.ORDER_SN + " TEXT UNIQUE,"
								+ GoogleOrderDBModel.PLAYER_ID + " TEXT,"
								+ GoogleOrderDBModel.SKU + " TEXT,"
								+ GoogleOrderDBModel.PRICE_AMOUNT_MICROS + " TEXT,"
								+ GoogleOrderDBModel.PRICE_CURRENCY_CODE + " TEXT,"
								+ GoogleOrderDBModel.ORDER_STATUS + " INTEGER,"
								+ GoogleOrderDBModel.TRADE_SEQ + " TEXT,"
								+ GoogleOrderDBModel.PURCHASE_DATA + " TEXT,"
								+ GoogleOrderDBModel.EXTRA + " TEXT)"

				);
			}catch (Exception e){

			}

		}

		// Runs after the built-in blocks and receives the same version pair.
		XinydLibSupporter.handleDatabaseUpgradeEvents(db, oldVersion, newVersion);

	}

}
