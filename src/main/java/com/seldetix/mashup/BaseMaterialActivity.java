/*
 * Each screen in the material-picking flow registers a receiver for ACTION in onCreate and
 * unregisters it in onDestroy. Any broadcast with that action finishes every such screen that is
 * still alive. getLoginUser only delegates to UserUtil.
 */
package com.seldetix.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.utils.UserUtil;

/**
 * 选素材流程中各页面的基类：选中素材后发出 ACTION 广播，所有这些页面一起关闭，回到创作页
 */
public class BaseMaterialActivity extends BaseActivity {

	public static final String ACTION = "com.kg.exit.BaseMaterialActivity.broadcast";

	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(ACTION);
		// From API 33, registration takes an explicit export flag. RECEIVER_NOT_EXPORTED stops
		// other apps from delivering this exit broadcast.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate. Without it the receiver would outlive the
		// finished screen.
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}

	/**
	 * 当前登录的用户，未登录为 null
	 */
	public User getLoginUser() {
		return UserUtil.getUser(this);
	}
}
