package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK (a cloud service for phones with its own servers):
 * only the members the app calls. It registers nothing and delivers no pushes.
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
