/*
 * Static methods that take a string argument they do not read: one returns the constant 100, the
 * other calls XinydNotification.registerNotification().
 */
package com.bravalio.platform.android.unityInterface;

import com.bravalio.platform.android.notification.XinydNotification;

public class UnityInterfaceImpl
{
	
	public static int testReturn(String data){
		return 100;
	}

	public static  void registerNotification(String data){
		XinydNotification.registerNotification();
	}
}
