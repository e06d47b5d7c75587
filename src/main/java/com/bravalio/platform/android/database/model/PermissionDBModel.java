/*
 * Column names for permission_status, where permission_name is the primary key.
 */
package com.bravalio.platform.android.database.model;

public class PermissionDBModel {
	
	public static final String PERMISSION_NAME = "permission_name";
	public static final String IS_REQUESTED = "is_requested";

}
