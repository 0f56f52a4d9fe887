/*
 * Runs a registration form with username, mobile number, password and verification code. The
 * register button is enabled only while all four fields are non-empty. Asking for a code checks
 * the number, calls the server, stores the returned VerificationCode and starts a 60-second
 * countdown that keeps the code button disabled. signup repeats the local checks and requires the
 * current number to equal the one the code was sent to before sending. The activity itself
 * receives the signup reply and on success returns RESULT_OK.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetix.mashup.bean.VerificationCode;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * As the AsyncHttpGetDataListener, this activity hears only the signup request; sending the code
 * uses its own anonymous listener.
 */
public class RegistrationActivity extends BaseActivity implements AsyncHttpGetDataListener, OnClickListener {
	public final static int CODE = 1;

	private HeaderBar header;
	private EditText username_et;
	private EditText mobile_number_et;
	private EditText password_et;
	private EditText enter_confirmation_code_et;
	private Button get_confirmation_code_btn ;
	private Button mRegistBtn;
	private Button mUserBookDetailBtn;
	private TextView countdown_tv;
	private View countdown_ll;
	/**
	 * Set only by a successful code request; signup compares its getMobile() with the current
	 * field, so changing the number after asking for a code blocks signup until a new code is
	 * requested.
	 */
	private VerificationCode verificationCode;

	/**
	 * Runs 60 000 ms in 1000 ms ticks; the shown seconds are millisUntilFinished / 1000 rounded
	 * down, so 59 400 ms shows 59. The countdown view appears on the first tick and is hidden
	 * again when it finishes, which also re-enables the code button.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if (countdown_ll.getVisibility() != View.VISIBLE) {
				countdown_ll.setVisibility(View.VISIBLE);
			}
			countdown_tv.setText(millisUntilFinished / 1000 + "");
		}

		@Override
		public void onFinish() {
			countdown_ll.setVisibility(View.INVISIBLE);
			get_confirmation_code_btn.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		init();
	}

	private void init() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.registration));
		username_et = (EditText) findViewById(R.id.username_et);
		username_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					username_et.setBackgroundResource(R.drawable.bg_transparent2_f);
				}else{
					username_et.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		// Every field's watcher applies the same rule: enable registration only if this field and
		// the other three are all non-empty. The null checks cover fields that init assigns after
		// this watcher is added. Length and format are not checked here; signup does that.
		username_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					if (mobile_number_et !=null && mobile_number_et.getText().toString().length()>0) {
						if (password_et!=null && password_et.getText().toString().length()>0) {
							if (enter_confirmation_code_et!=null && enter_confirmation_code_et.getText().toString().length()>0) {
								mRegistBtn.setEnabled(true);
							}else{
								mRegistBtn.setEnabled(false);
							}
						}else{
							mRegistBtn.setEnabled(false);
						}
					}else{
						mRegistBtn.setEnabled(false);
					}
				}else{
					mRegistBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		mobile_number_et = (EditText) findViewById(R.id.mobile_number_et);
		mobile_number_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mobile_number_et.setBackgroundResource(R.drawable.bg_transparent2_f);
				}else{
					mobile_number_et.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		mobile_number_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					if (username_et !=null && username_et.getText().toString().length()>0) {
						if (password_et!=null && password_et.getText().toString().length()>0) {
							if (enter_confirmation_code_et!=null && enter_confirmation_code_et.getText().toString().length()>0) {
								mRegistBtn.setEnabled(true);
							}else{
								mRegistBtn.setEnabled(false);
							}
						}else{
							mRegistBtn.setEnabled(false);
						}
					}else{
						mRegistBtn.setEnabled(false);
					}
				}else{
					mRegistBtn.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		password_et = (EditText) findViewById(R.id.password_et);
		password_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					password_et.setBackgroundResource(R.drawable.bg_transparent2_f);
				}else{
					password_et.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		password_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					if (username_et !=null && username_et.getText().toString().length()>0) {
						if (mobile_number_et!=null && mobile_number_et.getText().toString().length()>0) {
							if (enter_confirmation_code_et!=null && enter_confirmation_code_et.getText().toString().length()>0) {
								mRegistBtn.setEnabled(true);
							}else{
								mRegistBtn.setEnabled(false);
							}
						}else{
							mRegistBtn.setEnabled(false);
						}
					}else{
						mRegistBtn.setEnabled(false);
					}
				}else{
					mRegistBtn.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		enter_confirmation_code_et = (EditText) findViewById(R.id.enter_confirmation_code_et);
		enter_confirmation_code_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					enter_confirmation_code_et.setBackgroundResource(R.drawable.bg_transparent2_f);
				}else{
					enter_confirmation_code_et.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		// Because the four watchers share the rule, clearing any one field disables the button
		// again.
		enter_confirmation_code_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					if (username_et !=null && username_et.getText().toString().length()>0) {
						if (mobile_number_et!=null && mobile_number_et.getText().toString().length()>0) {
							if (password_et!=null && password_et.getText().toString().length()>0) {
								mRegistBtn.setEnabled(true);
							}else{
								mRegistBtn.setEnabled(false);
							}
						}else{
							mRegistBtn.setEnabled(false);
						}
					}else{
						mRegistBtn.setEnabled(false);
					}
				}else{
					mRegistBtn.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		countdown_tv = (TextView) findViewById(R.id.countdown_tv);
		countdown_ll = findViewById(R.id.countdown_ll);
		get_confirmation_code_btn = (Button) findViewById(R.id.get_confirmation_code_btn);
		get_confirmation_code_btn.setOnClickListener(this);
		mRegistBtn = (Button)findViewById(R.id.registration_btn);
		mRegistBtn.setOnClickListener(this);
		// Starts disabled until the watchers report four non-empty fields.
		mRegistBtn.setEnabled(false);
		mUserBookDetailBtn = (Button) findViewById(R.id.view_agreement_btn);
		mUserBookDetailBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registration_btn:
			signup();
			break;
		case R.id.get_confirmation_code_btn:
			sendVerifySms();
			break;
		case R.id.view_agreement_btn:
			Intent intent = new Intent(this,UserProtocolActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void signup(){
		// Checks run in order and the first failure shows its toast and stops: username empty,
		// mobile empty, password empty, password length outside 4 to 20 (3 or 21 characters fail,
		// 4 and 20 pass), code empty, no code requested or a different number, then an invalid
		// number. The entered code is not compared locally; it is sent with the request.
		String username = username_et.getText().toString();
		String mobile_number = mobile_number_et.getText().toString();
		String password = password_et.getText().toString();
		String enter_confirmation_code = enter_confirmation_code_et.getText().toString();

		if (TextUtils.isEmpty(username)) {
			Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_username)).show();
		} else if (TextUtils.isEmpty(mobile_number)) {
			Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_phone)).show();
		}else if (TextUtils.isEmpty(password)){
			Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_password)).show();
		} else if (password.length() < 4 || password.length() > 20) {
			Utiles.getToast(getApplicationContext(), getString(R.string.password_length_error)).show();
		} else if (TextUtils.isEmpty(enter_confirmation_code)) {
			Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_verification_code)).show();
		} else if (verificationCode == null || !mobile_number.equals(verificationCode.getMobile())) {
			Utiles.getToast(getApplicationContext(), getString(R.string.verification_code_error)).show();
		}else if (!isPhoneNumberValid(mobile_number)){
			Utiles.getToast(getApplicationContext(), "手机号码输入有误").show();
		}else {
			RequestingServer.signup(this, username, password, mobile_number, enter_confirmation_code, this);
		}
	}



	/**
	 * 发送验证码
	 */
	private void sendVerifySms() {
		// The number is checked for emptiness and format before any request, so an invalid number
		// never reaches the server.
		String mobile_number = mobile_number_et.getText().toString();

		if (TextUtils.isEmpty(mobile_number)) {
			Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_phone)).show();
		} else if (!isPhoneNumberValid(mobile_number)){
			Utiles.getToast(getApplicationContext(), "手机号码输入有误").show();
		}else {
			RequestingServer.sendVerifySms(this, mobile_number, new AsyncHttpGetDataListener() {

				@Override
				public void onSuccess(Object data) {
					// Replies of any other type are ignored, leaving the timer unstarted and the
					// button enabled; a failure also changes nothing.
					if (data instanceof VerificationCode) {
						verificationCode = (VerificationCode) data;
						countDownTimer.start();
						get_confirmation_code_btn.setEnabled(false);
					}
				}

				@Override
				public void onFailure(String content) {
				}
			});
		}
	}

	@Override
	public void onFailure(String content) {
	}

	@Override
	public void onSuccess(Object data) {
		Utiles.getToast(getApplicationContext(), getString(R.string.successful_registration)).show();
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK, new Intent());
		finish();		
	}
	/**
	 * 判断手机号是否是有效的
	 *
	 * @param phoneNumber
	 * @return true：有效，false： 无效
	 */
	public boolean isPhoneNumberValid(String phoneNumber) {
		//表示手机号码开头,
		//第一位是1,第二位是3.5.7.8,后面9位都是0-9
		String regExp = "^((1[3578][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		// Matches the whole string: an 11-digit number starting with 1 and a second digit from the
		// listed sets. For 13812345678, the prefix 138 fits 1[3578][0-9] and the remaining eight
		// digits fit \d{8}, so it passes; a 10-digit number fails because exactly eight digits
		// must follow the three-character prefix.
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		boolean result = m.matches();
		return result;

	}
}
