/*
 * Shows the user agreement layout under a header bar titled from the user_protocal string
 * resource.
 */
package com.seldetix.mashup;

import android.os.Bundle;

import com.seldetix.mashup.view.HeaderBar;

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity {
	private HeaderBar headerBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocal_layout);
		headerBar=(HeaderBar)findViewById(R.id.headerbar);
		headerBar.setTitle(getString(R.string.user_protocal));
	}
	
}
