/*
 * Describes one pending database operation (insert, update, delete or select) as plain data for
 * another component to run. Each prepareFor method clears every field, stores the arguments for
 * its operation, attaches a fresh SQLResult and then validates. isPrepared reports whether that
 * validation passed. Reusing an instance discards the previous parameters and result.
 */
package com.bravalio.platform.android.database.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

public class SQL {

	public static final String INSERT = "insert";
	public static final String UPDATE = "update";
	public static final String DELETE = "delete";
	public static final String SELECT = "select";
	
	/**
	 * Holds one of the four constants above, and stays empty until a prepare call sets it.
	 */
	private String operation = "";
	
	private String tableName = "";
	
	private ContentValues contentValues = null;
	private String whereClause = "";
	private String[] whereArgs = null;
	
	private String[] columns = null;
	private String selection = "";
	private String[] selectionArgs = null;
	
	/**
	 * Only checkParams sets this to true, and only when every check passes.
	 */
	private boolean isPrepared = false;
	
	private SQLResult sqlResult = null;
	
	public String getOperation() {
		return operation;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public ContentValues getContentValues() {
		return contentValues;
	}
	
	public String getWhereClause() {
		return whereClause;
	}
	
	public String[] getWhereArgs() {
		return whereArgs;
	}
	
	public String[] getColumns() {
		return columns;
	}
	
	public String getSelection() {
		return selection;
	}
	
	public String[] getSelectionArgs() {
		return selectionArgs;
	}
	
	public boolean isPrepared() {
		return isPrepared;
	}
	
	public SQLResult getSqlResult() {
		return sqlResult;
	}
	
	/**
	 * Restores the defaults so no argument from an earlier operation carries over into the next
	 * one.
	 */
	private void resetFields() {
		this.operation = "";
		
		this.tableName = "";
		
		this.contentValues = null;
		this.whereClause = "";
		this.whereArgs = null;
		
		this.columns = null;
		this.selection = "";
		this.selectionArgs = null;
		
		this.isPrepared = false;
		this.sqlResult = null;
	}
	
	/**
	 * Checks in order that operation and table are non-empty and that insert and update carry at
	 * least one content value. It logs at the first failure and returns with isPrepared still
	 * false. Delete and select need nothing more, so for example prepareForDelete("t", "", null)
	 * passes with an empty where clause.
	 */
	private void checkParams() {
		if (TextUtils.isEmpty(operation)) {
			XinydUtils.logD("SQL:You are not prepared! Operation is null");
			return;
		}
		
		if (TextUtils.isEmpty(tableName)) {
			XinydUtils.logD("SQL:You are not prepared! tableName is null");
			return;
		}
		
		switch (operation) {
		case INSERT:
			if (contentValues == null || contentValues.size() == 0) {
				XinydUtils.logD("SQL:You are not prepared! Insert contentValues is null");
				return;
			}
			break;
		case UPDATE:
			if (contentValues == null || contentValues.size() == 0) {
				XinydUtils.logD("SQL:You are not prepared! Update contentValues is null");
				return;
			}
			break;
		case DELETE:

			break;
		case SELECT:
			
			break;
		}
		
		isPrepared = true;
	}
	
	public void prepareForInsert(String tableName, ContentValues contentValues) {
		resetFields();
		this.operation = INSERT;
		this.tableName = tableName;
		this.contentValues = contentValues;
		// The result object is attached before validation, so getSqlResult is non-null after any
		// prepare call, even one that fails the checks.
		sqlResult = new SQLResult();
		checkParams();
	}
	
	public void prepareForUpdate(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
		resetFields();
		this.operation = UPDATE;
		this.tableName = tableName;
		this.contentValues = contentValues;
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
		sqlResult = new SQLResult();
		checkParams();
	}
	
	public void prepareForDelete(String tableName, String whereClause, String[] whereArgs) {
		resetFields();
		this.operation = DELETE;
		this.tableName = tableName;
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
		sqlResult = new SQLResult();
		checkParams();
	}
	
	/**
	 * Columns and selection are kept as given; the checks allow null columns and an empty
	 * selection.
	 */
	public void prepareForSelect(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		resetFields();
		this.operation = SELECT;
		this.tableName = tableName;
		this.columns = columns;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		sqlResult = new SQLResult();
		checkParams();
	}

	
}
