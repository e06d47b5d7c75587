/*
 * Column names for user_info; user_id is declared UNIQUE there, and user_last_login is its only
 * INTEGER column.
 */
package com.bravalio.platform.android.database.model;

public class UserDBModel {
	public static final String USER_ID = "user_id";
	public static final String USER_TP_TYPE = "user_tp_type";
	public static final String USER_TP_ID = "user_tp_id";
	public static final String USER_TP_DATA = "user_tp_data";
	public static final String USER_SESSION = "user_session";
	public static final String USER_LAST_LOGIN = "user_last_login";
}
