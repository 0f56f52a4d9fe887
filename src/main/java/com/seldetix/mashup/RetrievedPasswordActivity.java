/*
 * Resets a forgotten password in two steps: an SMS verification code is requested for a phone
 * number, then the phone and the typed code are sent to the server's forgot-password call. Text
 * watchers on both fields enable the get-code and send buttons. A 60-second TimeCounter disables
 * get-code and shows a countdown tip after a code is sent. The VerificationCode returned by the
 * SMS request is kept in a field, and its mobile must match the phone field before the reset
 * request is made. A successful reset returns RESULT_OK to the caller and closes the screen.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetix.mashup.bean.VerificationCode;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievedPasswordActivity extends BaseActivity implements
		RequestingServer.AsyncHttpGetDataListener {
	public static final int CODE = 2;
	private HeaderBar header;
	private EditText mPhoneNumberEditText;
	private EditText mVCodeEditText;
	private Button mGetVCodeBtn;
	private Button mSendBtn;
	private TextView mCountDownTextView;
	private TimeCounter mTimeCounter;
	/**
	 * Set only when the SMS request succeeds; sendRequestForRetrievedPassword compares its mobile
	 * with the phone field before sending anything.
	 */
	private VerificationCode verificationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievedpassword);
		init();
		// 60000 ms in total with a tick every 1000 ms, so the tip counts down about sixty seconds,
		// updating once per second.
		mTimeCounter = new TimeCounter(60000, 1000);
	}

	private void init() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.retrieved_password));
		mPhoneNumberEditText = (EditText) findViewById(R.id.phone_number_edit);
		mPhoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPhoneNumberEditText
							.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mPhoneNumberEditText
							.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		// These watchers use mGetVCodeBtn and mSendBtn, which are assigned further down in init;
		// the user's edits arrive after init has assigned them.
		mPhoneNumberEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty phone enables get-code, and send is enabled only when the code
				// field also has text. Clearing the phone disables get-code and leaves the send
				// button in whatever state it had.
				if (s != null && s.toString().length() > 0) {
					mGetVCodeBtn.setEnabled(true);
					if (mVCodeEditText != null && mVCodeEditText.getText().toString() != null && mVCodeEditText.getText().toString().length() > 0) {
						mSendBtn.setEnabled(true);
					} else {
						mSendBtn.setEnabled(false);
					}
				} else {
					mGetVCodeBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mVCodeEditText = (EditText) findViewById(R.id.vcode_edit);
		mVCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mVCodeEditText
							.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mVCodeEditText
							.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		mVCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the phone watcher: send needs both fields non-empty. For example, phone
				// "13800000000" with code "1234" enables send, and an empty code disables it.
				if (s != null && s.toString().length() > 0) {
					if (mPhoneNumberEditText != null && mPhoneNumberEditText.getText().toString() != null && mPhoneNumberEditText.getText().toString().length() > 0) {
						mSendBtn.setEnabled(true);
					} else {
						mSendBtn.setEnabled(false);
					}
				} else {
					mSendBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mGetVCodeBtn = (Button) findViewById(R.id.get_vcode_btn);
		// Both buttons start disabled until the watchers see text.
		mGetVCodeBtn.setEnabled(false);
		mGetVCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendVerifySms();
			}
		});

		mCountDownTextView = (TextView) findViewById(R.id.countdown_tip);

		mSendBtn = (Button) findViewById(R.id.send_btn);
		mSendBtn.setEnabled(false);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequestForRetrievedPassword();
			}
		});

	}

	private void sendRequestForRetrievedPassword() {
		String phoneString = mPhoneNumberEditText.getText().toString();
		String vcodeString = mVCodeEditText.getText().toString();
		if (TextUtils.isEmpty(phoneString)) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.please_enter_phone)).show();
		} else if (TextUtils.isEmpty(vcodeString)) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.please_enter_verification_code)).show();
		} else {
			// The code itself is checked by the server, not here. Locally only the phone must
			// equal the mobile the code was sent to, so changing the phone after requesting a code
			// shows the verification error, as does pressing send before any code has arrived.
			if (verificationCode != null) {
				if (phoneString.equals(verificationCode.getMobile())) {
					RequestingServer.forgotPassword(
							RetrievedPasswordActivity.this, phoneString, vcodeString, this);
				} else {
					Utiles.getToast(
							getApplicationContext(),
							getString(R.string.verification_code_error))
							.show();
				}
			} else {
				Utiles.getToast(getApplicationContext(),
						getString(R.string.verification_code_error)).show();
			}
		}
	}
	
	/**
	 * Accepts exactly 11 digits: each alternative matches three leading characters starting with
	 * 1, and \d{8} adds eight more. For example, "13912345678" matches, while a 10-digit number or
	 * one starting with 2 does not.
	 */
	public boolean isPhoneNumberValid(String phoneNumber)
    {
        boolean isValid = false;
        // 判断手机号码
        String expression = "^((1[3578][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(phoneNumber);
        isValid = matcher.matches();
        return isValid;
    }

	private void sendVerifySms() {
		String phoneString = mPhoneNumberEditText.getText().toString();
		if (TextUtils.isEmpty(phoneString)) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.please_enter_phone)).show();
		} else {
			// Only a number that passes the pattern reaches the server. A failed SMS request shows
			// nothing and leaves the get-code button enabled.
			if (!isPhoneNumberValid(phoneString)) {
				Utiles.getToast(getApplicationContext(), 
						"手机号码输入有误").show();
			} else {
				RequestingServer.sendVerifySms(
						RetrievedPasswordActivity.this, phoneString,
						new RequestingServer.AsyncHttpGetDataListener() {
							@Override
							public void onSuccess(Object data) {
								if (data instanceof VerificationCode) {
									verificationCode = (VerificationCode) data;
									// Disables get-code while the countdown tip is visible;
									// onFinish re-enables the button and hides the tip.
									if (mTimeCounter != null) {
										mTimeCounter.start();
										mGetVCodeBtn.setEnabled(false);
										mCountDownTextView
												.setVisibility(View.VISIBLE);
									}

									Utiles.getToast(
											getApplicationContext(),
											getString(R.string.get_code_success))
											.show();
								}
							}

							@Override
							public void onFailure(String content) {
							}
						});
			}
		}
	}

	@Override
	public void onFailure(String content) {
	}

	@Override
	public void onSuccess(Object data) {
		// Any success reply counts as a completed reset; the empty Intent only carries RESULT_OK
		// back to the screen that started this one.
		Utiles.getToast(getApplicationContext(),
				getString(R.string.foget_success)).show();
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from updating this screen's views after it is
		// destroyed.
		mTimeCounter.cancel();
	}

	class TimeCounter extends CountDownTimer {

		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVCodeBtn.setEnabled(true);
			mCountDownTextView.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, from integer division: 42500 ms gives "42". With the
			// 15-character suffix the text is 17 characters long, so the red span covers 0 to 2.
			String countDowntipString = millisUntilFinished / 1000
					+ " 倒计时结束后可再次获取验证码";
			SpannableStringBuilder countDowntipStringbuilder = new SpannableStringBuilder(
					countDowntipString);
			// colour only the leading seconds count, not the fixed 15-char suffix
			countDowntipStringbuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, countDowntipString.length()-15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mCountDownTextView.setText(countDowntipStringbuilder);
		}

	}

}
