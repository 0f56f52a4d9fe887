/*
 * Lets a signed-in user change the password: three fields take the old password and the new one
 * twice, and each swaps its background while focused. The confirm button runs local checks that
 * stop at the first failure with a toast. If all pass, it sends the old, new and repeated
 * passwords through MashupApplication.resetPassword. Every response path clears the three fields;
 * a reported success or a request failure also closes the screen.
 */
package com.seldetix.mashup.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.R;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;

import org.json.JSONObject;

/**
 * 修改密码 用于已登陆的用户
 *
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private HeaderBar header;
	private EditText mOldPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mAgainPasswordEditText;
	private Button mConfirmButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypassword_activity_layout);
		initWidget();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.changepassword));
		
		mOldPasswordEditText = (EditText) findViewById(R.id.oldpassword_edit);
		// All three focus listeners follow one pattern: the _f drawable while the field has focus,
		// the plain one otherwise.
		mOldPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {					
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	mOldPasswordEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
                } else {
                	mOldPasswordEditText.setBackgroundResource(R.drawable.bg_transparent2);
                }
            }
        });
		
		mNewPasswordEditText = (EditText) findViewById(R.id.newpassword_edit);
		mNewPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {					
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	mNewPasswordEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
                } else {
                	mNewPasswordEditText.setBackgroundResource(R.drawable.bg_transparent2);
                }
            }
        });
		
		mAgainPasswordEditText = (EditText) findViewById(R.id.newpassword_again_edit);
		mAgainPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {					
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	mAgainPasswordEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
                } else {
                	mAgainPasswordEditText.setBackgroundResource(R.drawable.bg_transparent2);
                }
            }
        });
		
		mConfirmButton = (Button) findViewById(R.id.modify_password_confirm_btn);
		mConfirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.modify_password_confirm_btn:
			sendRequestForResetPassword();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 发起网络请求修改密码
	 */
	private void sendRequestForResetPassword() {
		// All three values are trimmed first, so surrounding spaces count toward neither emptiness
		// nor length; " abcd " becomes "abcd", length 4.
		String oldpasswordString = mOldPasswordEditText.getText().toString().trim();
		String newPasswordString = mNewPasswordEditText.getText().toString().trim();
		String newagainPasswordString = mAgainPasswordEditText.getText().toString().trim();
		
		if (TextUtils.isEmpty(oldpasswordString)) {
			Utiles.getToast(getApplicationContext(), "请输入原始密码").show();
			return ;
        }
		if (TextUtils.isEmpty(newPasswordString)) {
			Utiles.getToast(getApplicationContext(), "请输入新密码").show();
            return ;
        }
		if (TextUtils.isEmpty(newagainPasswordString)) {
			Utiles.getToast(getApplicationContext(), "请再次输入新密码").show();
            return ;
        }
		
		// The old password must be 4 to 20 characters after trimming; for example "abc" (3) is
		// rejected here, before the new passwords are compared.
		if (oldpasswordString.length() < 4
		        || oldpasswordString.length() > 20) {
                Utiles.getToast(getApplicationContext(),
                        getString(R.string.password_length_error)).show();
                return;
        }
		
		// The match check comes before the new length check, so "abc" against "abcd" reports a
		// mismatch, while "abc" twice passes here and is then rejected for length.
		if (!newPasswordString.equals(newagainPasswordString)) {
			Utiles.getToast(getApplicationContext(), "两次输入的新密码不一致，请重新输入。").show();
			return ;
		}
		
		if (newPasswordString.length() < 4
		        || newPasswordString.length() > 20) {
                Utiles.getToast(getApplicationContext(),
                        getString(R.string.password_length_error)).show();
                return;
        }
		
		((MashupApplication)getApplication()).resetPassword(this, oldpasswordString, newPasswordString, newagainPasswordString, new RequestingServer.AsyncHttpGetDataListener() {					
            @Override
            public void onSuccess(Object data) {
        		// The reply is a JSON string whose "success" value is compared as text with
        		// "true"; anything else takes the error branch and shows the server's "error_msg".
        		try {
        			String dataString = (String) data;
        			JSONObject jsonObject = new JSONObject(dataString);
        			String success = jsonObject.getString("success");
        			if ("true".equals(success)) {
        				mOldPasswordEditText.setText("");
                		mNewPasswordEditText.setText("");
                		mAgainPasswordEditText.setText("");
        				Utiles.getToast(getApplicationContext(), "密码修改成功").show();
        				// Of the parsed replies only success closes the screen; a reported error
        				// leaves it open with empty fields for another try.
        				finish();
        			} else {
        				String errorMsg = jsonObject.getString("error_msg");
        				Utiles.getToast(getApplicationContext(), errorMsg).show();
        				
        				mOldPasswordEditText.setText("");
                		mNewPasswordEditText.setText("");
                		mAgainPasswordEditText.setText("");
        				
        			}
        		} catch (Exception e) {
        			// A missing key or a non-JSON body ends here, since getString and the
        			// JSONObject constructor throw JSONException; a non-String data fails the cast
        			// and lands here too.
        			e.printStackTrace();
        			mOldPasswordEditText.setText("");
            		mNewPasswordEditText.setText("");
            		mAgainPasswordEditText.setText("");
        			Utiles.getToast(getApplicationContext(), "密码修改失败").show();
        		}
            }
            
            @Override
            public void onFailure(String content) {
            	// A request failure clears the fields, shows the given message and closes the
            	// screen, unlike a server-reported error.
            	mOldPasswordEditText.setText("");
        		mNewPasswordEditText.setText("");
        		mAgainPasswordEditText.setText("");
            	Utiles.getToast(ModifyPasswordActivity.this, content).show();
                finish();
            }
        });
	}
	
	

}
