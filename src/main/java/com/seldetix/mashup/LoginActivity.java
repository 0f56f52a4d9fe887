/*
 * Collects a username and password, checks that each is non-empty, and calls
 * RequestingServer.login with this activity as both context and listener. On success it returns
 * RESULT_OK to the caller and finishes. On failure it stays open and does nothing of its own.
 * Registration and password recovery are started for a result, and a successful registration also
 * closes this screen with RESULT_OK.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;

/**
 * 登录：成功后 RESULT_OK 返回给发起登录的页面（用户已由 RequestingServer.login 保存）
 */
public class LoginActivity extends BaseActivity implements OnClickListener, AsyncHttpGetDataListener {

	private HeaderBar header;
	private EditText username_et;
	private EditText password_et;
	private Button login_btn;
	private Button registration_btn;
	private Button forgot_password_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.login));
		username_et = (EditText) findViewById(R.id.username_et);
		password_et = (EditText) findViewById(R.id.password_et);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		registration_btn = (Button) findViewById(R.id.registration_btn);
		registration_btn.setOnClickListener(this);
		forgot_password_btn = (Button) findViewById(R.id.forgot_password_btn);
		forgot_password_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.registration_btn:
			// Each child screen uses its own CODE constant, which onActivityResult compares
			// against.
			startActivityForResult(new Intent(this, RegistrationActivity.class), RegistrationActivity.CODE);
			break;
		case R.id.forgot_password_btn:
			startActivityForResult(new Intent(this, RetrievedPasswordActivity.class), RetrievedPasswordActivity.CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// The username is checked first, so with both fields empty only the username prompt
		// appears. Input is not trimmed, so a single space passes.
		String username = username_et.getText().toString();
		String password = password_et.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_username)).show();
		} else if (TextUtils.isEmpty(password)) {
			Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_password)).show();
		} else {
			RequestingServer.login(this, username, password, this);
		}
	}

	@Override
	public void onSuccess(Object data) {
		Utiles.getToast(getApplicationContext(), getString(R.string.successful_login)).show();
		// The result carries an empty Intent, and no user data is passed back through it.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Nothing is cleared on failure, so both fields keep their input for a retry.
	 */
	@Override
	public void onFailure(String content) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功时 signup 已保存用户，即已登录；找回密码后留在本页用新密码登录
		if (requestCode == RegistrationActivity.CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
}
