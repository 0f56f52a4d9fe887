package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (a cloud service): only the members the app calls.
 * Events are dropped; nothing is sent anywhere.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String event) {
	}
}
