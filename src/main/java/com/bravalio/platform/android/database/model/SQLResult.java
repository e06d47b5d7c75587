/*
 * Holds the outcome of one SQL operation. It has one field per kind of operation, each starting at
 * NORESULT, or null for select, until set, plus a done flag. The operation string records which
 * field applies.
 */
package com.bravalio.platform.android.database.model;

import android.database.Cursor;

public class SQLResult {
	
	/**
	 * Sentinel for a count or row id that has not been set; -404 can never be a valid affected-row
	 * count.
	 */
	public static final int NORESULT = -404;
	
	private String operation = "";
	
	private long insertResult = NORESULT;
	private int updateResult = NORESULT;
	private int deleteRestlt = NORESULT;
	/**
	 * The cursor is only stored here and is never closed by this class.
	 */
	private Cursor selectResult = null;
	
	private boolean isDone = false;
	
	
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public long getInsertResult() {
		return insertResult;
	}
	public void setInsertResult(long insertResult) {
		this.insertResult = insertResult;
	}
	public int getUpdateResult() {
		return updateResult;
	}
	public void setUpdateResult(int updateResult) {
		this.updateResult = updateResult;
	}
	public int getDeleteRestlt() {
		return deleteRestlt;
	}
	public void setDeleteRestlt(int deleteRestlt) {
		this.deleteRestlt = deleteRestlt;
	}
	public Cursor getSelectResult() {
		return selectResult;
	}
	public void setSelectResult(Cursor selectResult) {
		this.selectResult = selectResult;
	}
	public boolean isDone() {
		return isDone;
	}
	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}
	public static int getNoresult() {
		return NORESULT;
	}

	

}
