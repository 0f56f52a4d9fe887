/*
 * Stores the activity itself in mContext before calling the framework's onCreate, so every
 * subclass screen can use that field throughout its own creation.
 */
package com.seldetix.mashup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类：子类的 onCreate 执行前 mContext 已就绪
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
	}
}
