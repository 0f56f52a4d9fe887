/*
 * Profile editing screen for the stored user: initWidget fills the avatar, description, display
 * name, email, job title and mobile fields from UserUtil.getUser. Editing the mobile number
 * enables a button that asks the server for an SMS code; the returned VerificationCode is kept and
 * a 60-second TimeCounter blocks a new request until it ends. Tapping the avatar opens
 * SelectPicPopupWindow, and onActivityResult loads the chosen image, turns it upright from its
 * EXIF data, shows it and records its file path in picturePath. Submitting checks the code state
 * when the mobile changed, then passes every field and picturePath to
 * MashupApplication.modifyMyInfos with this activity as the listener, so the reply arrives in
 * onSuccess or onFailure below.
 */
package com.seldetix.mashup.me;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.VerificationCode;
import com.seldetix.mashup.ctrls.SelectPicPopupWindow;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MyInfoEditActivity extends BaseActivity implements
		OnClickListener, AsyncHttpGetDataListener {

	/**
	 * Request code for the picture menu; onActivityResult acts only on results that carry this
	 * value.
	 */
	public static final int REQUEST_POP_MENU_CODE = 10002;
	
	private HeaderBar header;
	private RoundImageView mHeadImageView;
	private TextView mHeadImageTipTextView;
	private TextView mNickNameTextView;
	private EditText mVCodeEditText;
	private EditText mSayEditText;
	private EditText mNickNameEditText;
	private EditText mEmailEditText;
	private EditText mJobTitleEditText;
	private EditText mMobileEditText;
	/**
	 * Set by the mobile TextWatcher: true while the typed number differs from the stored user's
	 * number.
	 */
	private boolean mMobileChangeFlag = false;
	private Button mGetVCodeBtn;
	private Button mSendBtn;
	private ScrollView  mScrollView;
	private TimeCounter mTimeCounter;
	private TextView mCountDownTextView;
	/**
	 * Reply from the last successful SMS request; null until one succeeds.
	 * sendRequestForModifyInfos needs it, with a matching mobile, before it submits a changed
	 * number.
	 */
	private VerificationCode  verificationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_infoedit_activity_layout);
		initWidget();
	}

	private void initWidget() {
		mScrollView = (ScrollView) findViewById(R.id.modify_infoedit_scrollview);
		// Scrolls to the top so the first fields are visible when the screen opens.
		mScrollView.fullScroll(ScrollView.FOCUS_UP);
		
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.modify_info));
		
		User user = UserUtil.getUser(this);
		mHeadImageTipTextView = (TextView)findViewById(R.id.modify_head_image_tip);

		mHeadImageView = (RoundImageView)findViewById(R.id.modify_head_image);
		mHeadImageView.setOnClickListener(this);

		// The avatar is loaded only when a URL exists; otherwise the view keeps its layout image.
		if (user != null && user.getAvatar_url() != null) {
			ImageLoaderUtil.getInstance(this).displayImageNoAlpha(user.getAvatar_url(), mHeadImageView);
		} 
		mHeadImageTipTextView.setVisibility(View.VISIBLE);

		mNickNameTextView = (TextView)findViewById(R.id.modify_mixed_mode_tip);
		if (user != null && user.getDisplayname() != null) {
			mNickNameTextView.setText(user.getDisplayname());
		} else {
			mNickNameTextView.setText("unknow");
		}

		mSayEditText = (EditText)findViewById(R.id.modify_info_say_edit);
		// Each edit field below swaps between the focused and unfocused transparent backgrounds in
		// the same way.
		mSayEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSayEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mSayEditText.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		if (user != null && user.getDescription() != null) {
			mSayEditText.setText(user.getDescription());
			
		}
		
		mNickNameEditText = (EditText)findViewById(R.id.modify_info_nickname_edit);
		mNickNameEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mNickNameEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mNickNameEditText.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		if (user != null && user.getDisplayname() != null) {
			mNickNameEditText.setText(user.getDisplayname());
		}

		mEmailEditText = (EditText)findViewById(R.id.modify_info_email_edit);
		mEmailEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEmailEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mEmailEditText.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		if (user != null && user.getEmail() != null) {
			mEmailEditText.setText(user.getEmail());
		}
		
		mJobTitleEditText = (EditText)findViewById(R.id.modify_info_professional_edit);
		mJobTitleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mJobTitleEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mJobTitleEditText.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		if (user != null && user.getJob_title() != null) {
			mJobTitleEditText.setText(user.getJob_title());
		}
		
		mMobileEditText = (EditText)findViewById(R.id.modify_info_phone_edit);
		mMobileEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mMobileEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mMobileEditText.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});
		if (user != null && user.getMobile() != null) {
			mMobileEditText.setText(user.getMobile());
		}
		
		// Attached after the stored number has been written into the field, so that first fill
		// does not fire the watcher or toggle the code button.
		mMobileEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Compares against the user read at the start of initWidget, while the button
				// check below reads the stored user again on each keystroke.
				if (!s.toString().equals(user.getMobile())) {
					mMobileChangeFlag = true;
				} else {
					mMobileChangeFlag = false;
				}
				
				String mobile = mMobileEditText.getText().toString();
				// The code button is enabled only while the typed number differs from the stored
				// one; typing the original number back disables it again.
				if (mobile.equals(UserUtil.getUser(mContext).getMobile())) {
					mGetVCodeBtn.setEnabled(false);
				} else {
					mGetVCodeBtn.setEnabled(true);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mVCodeEditText = (EditText)findViewById(R.id.modify_info_vcode_edit);
		mVCodeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mVCodeEditText.setBackgroundResource(R.drawable.bg_transparent2_f);
				} else {
					mVCodeEditText.setBackgroundResource(R.drawable.bg_transparent2);
				}
			}
		});

		mCountDownTextView = (TextView) findViewById(R.id.modify_info_countdown_tip);
		mSendBtn = (Button)findViewById(R.id.modify_info_send_btn);
		mSendBtn.setOnClickListener(this);
		mGetVCodeBtn = (Button)findViewById(R.id.modify_info_get_vcode_btn);
		mGetVCodeBtn.setOnClickListener(this);
		// Starts disabled because the field still holds the stored number at this point.
		mGetVCodeBtn.setEnabled(false);
		// Counts down 60000 ms with a tick each 1000 ms, so the tip shows about 59 down to 1
		// seconds before onFinish turns the button back on.
		mTimeCounter = new TimeCounter(60000, 1000);
		
		if (user != null) {
			System.out.println("=11=" + user.getDescription());
			System.out.println("=22=" + user.getEmail());
			System.out.println("=33=" + user.getJob_title());
			// Writes these three fields again without the null checks used above.
			mSayEditText.setText(user.getDescription());
			mEmailEditText.setText(user.getEmail());
			mJobTitleEditText.setText(user.getJob_title());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the countdown so its callbacks no longer update this screen's views after it is
		// destroyed.
		mTimeCounter.cancel();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.modify_info_send_btn:
			sendRequestForModifyInfos();
			break;
		case R.id.modify_info_get_vcode_btn:
			sendVerifySms();
			break;
		case R.id.modify_head_image:
			// The picture menu returns its choice as the "MenuIndex" extra, which onActivityResult
			// reads.
			Intent intent = new Intent(this, SelectPicPopupWindow.class);
			startActivityForResult(intent,REQUEST_POP_MENU_CODE);
			break;
		default:
			break;
		}
	}
	
    /** 读取照片exif信息中的旋转角度
    * @param path 照片路径
    * @return角度
    */
    private int getBitmapDegree(String path) {
        // Starts at 0, so a read error or any orientation other than the three rotations below
        // gives no rotation.
        int degree = 0;
        try {
                // 从指定路径下读取图片，并获取其EXIF信息
                ExifInterface exifInterface = new ExifInterface(path);
                // 获取图片的旋转信息
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return degree;
    }
 
    /**
    * 将图片按照某个角度进行旋转
    *
    * @param bm 需要旋转的图片
    * @param degree 旋转角度
    * @return 旋转后的图片
    */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // Holds the rotated copy; it stays null if createBitmap runs out of memory.
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
                // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
                returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // When rotation fails, the original bitmap is returned unchanged.
        if (returnBm == null) {
                returnBm = bm;
        }
        // The source is recycled only when a different bitmap came back, so the returned bitmap is
        // never recycled.
        if (bm != returnBm) {
                bm.recycle();
        }
        return returnBm;
    }
    
    /**
     * Path of the picked or saved avatar image, sent with the profile update; it keeps its initial
     * value until a picture result sets it.
     */
    String picturePath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_POP_MENU_CODE:
			if (data != null) {
				Bitmap image = null;
				boolean flag = false;
				// A missing extra gives 0, which matches neither case, so nothing changes.
				int itemIndex = data.getIntExtra("MenuIndex", 0);
				switch (itemIndex) {
				case 1:
					try {
						if (flag) {
							image.recycle();
						}
						Uri uri = data.getData();//获取照片路径
						// Index 1 first tries to decode the file at the URI path; if that gives no
						// bitmap, it takes a Bitmap from the "data" extra and writes it to a
						// private file so picturePath points to a real file.
						if (uri != null) {
							image = BitmapFactory.decodeFile(uri.getPath());//根据照片路径得到Bitmap
							picturePath = uri.getPath();
						}
						if (image == null) {
							Bundle extras = data.getExtras();
							if (extras != null) {
								image = (Bitmap) extras.get("data");
								picturePath = saveBitmapFile(image);
							}
						}
						if (image != null) {
	                        // The EXIF angle is read from picturePath, e.g. ORIENTATION_ROTATE_90
	                        // gives 90 and the bitmap is rotated 90 degrees before display.
	                        int degree = getBitmapDegree(picturePath);
	                        Bitmap bmpBitmap = rotateBitmapByDegree(image, degree);
							mHeadImageView.setImageBitmap(bmpBitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						if (flag) {
							image.recycle();
						}
						Uri uri = data.getData();
						
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
					    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
					    // Reads the first row only; the query is expected to return the single
					    // picked image.
					    cursor.moveToFirst();
					    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					    picturePath = cursor.getString(columnIndex);
					    ImageLoaderUtil.getInstance(mContext).displayImage("file://" + cursor.getString(columnIndex), mHeadImageView);
					    cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Inner class so it can reach the activity's code button and countdown tip.
	  */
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
			
			// The text is the remaining whole seconds, a space, then a 14-character suffix; e.g.
			// 42000 ms gives "42 " plus the suffix, 17 characters in all.
			String countDowntipString =  (millisUntilFinished / 1000) + " " + "倒计时结束后可再次获取验证码";
			SpannableStringBuilder countDowntipStringbuilder = new SpannableStringBuilder(countDowntipString); 
	       
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	       
			// 只将剩余秒数标红
			countDowntipStringbuilder.setSpan(redSpan, 0 ,countDowntipString.length()-15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			mCountDownTextView.setText(countDowntipStringbuilder);
		}

	}
	 
	 private void sendVerifySms() {
			String phoneString = mMobileEditText.getText().toString();
			// An empty field stops here with a prompt; no request is sent.
			if (TextUtils.isEmpty(phoneString)) {
				Utiles.getToast(getApplicationContext(), getString(R.string.please_enter_phone)).show();
				return;
			}
			RequestingServer.sendVerifySms(this, phoneString, new AsyncHttpGetDataListener() {
				
				@Override
				public void onSuccess(Object data) {
					// Only a VerificationCode reply starts the countdown and is kept; other reply
					// types are ignored without a message.
					if (data instanceof VerificationCode) {
						verificationCode = (VerificationCode) data;
						
						// Disabling the button while the timer runs stops a second request until
						// onFinish enables it.
						if (mTimeCounter != null) {
							mTimeCounter.start();
							mGetVCodeBtn.setEnabled(false);
							mCountDownTextView.setVisibility(View.VISIBLE);
						}
						Utiles.getToast(getApplicationContext(), getString(R.string.get_code_success)).show();
					}
				}

				@Override
				public void onFailure(String content) {
					Utiles.getToast(getApplicationContext(), content).show();
				}
			});
			
		}
	 

		private void sendRequestForModifyInfos() {

			String sayString = mSayEditText.getText().toString();
			String nickNameString = mNickNameEditText.getText().toString();
			String email = mEmailEditText.getText().toString();
			String job = mJobTitleEditText.getText().toString().trim();
			String mobileString = mMobileEditText.getText().toString();
			String vcodeString = mVCodeEditText.getText().toString();
			
			String mobile = mMobileEditText.getText().toString();
			// The checks apply only when the number differs from the stored one; an unchanged
			// number is submitted without a code.
			if (!mobile.equals(UserUtil.getUser(mContext).getMobile())) {
				// The code must be non-empty, an SMS request must have succeeded, and that request
				// must have been for the same number now in the field.
				if (TextUtils.isEmpty(vcodeString)) {
					Utiles.getToast(getApplicationContext(),getString(R.string.please_enter_verification_code)).show();
					return;
				} else if (verificationCode == null) {
					Utiles.getToast(getApplicationContext(),getString(R.string.verification_code_error)).show();
					return;
				} else if (!mobile.equals(verificationCode.getMobile())) {
					Utiles.getToast(getApplicationContext(),getString(R.string.verification_code_error)).show();
					return;
				} 
			}
			
			((MashupApplication) getApplication()).modifyMyInfos(this, sayString,nickNameString, email, job, mobileString, vcodeString, picturePath, this);
		}
		
		public boolean checkEmail(String email){
			
			// Accepts a local part of letters, digits, _, - and ., then either a domain of
			// dot-ended labels or a bracketed IP-style prefix, ending in 2 to 4 letters or 1 to 3
			// digits and an optional ].
			String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			return matcher.matches();
		}

		@Override
		public void onFailure(String content) {
			Utiles.getToast(this, content).show();
		}

		@Override
		public void onSuccess(Object data) {
			// Expects the reply as a JSON string with a boolean "success" field.
			String content = (String) data;
			try {
				 JSONObject jsonObject = new JSONObject(content);
				 boolean result = jsonObject.getBoolean("success");
				 // On success the screen closes; otherwise the server's "error_msg" text is shown
				 // and the user stays to correct the fields.
				 if (result) {
					 Utiles.getToast(this, "修改成功").show();
					 finish();
				 } else {
					String errormsgString = jsonObject.getString("error_msg");
					Utiles.getToast(this, errormsgString).show();
				 }
				
			} catch (Exception e) {
				e.printStackTrace();
				Utiles.getToast(this, "修改失败").show();
			}
			
		}
		
		 public String saveBitmapFile(Bitmap bitmap){
		        
		        FileOutputStream fout = null;
		        try {
					// Always writes to the same private file name in the app's files directory, so
					// each save replaces the last one.
					fout = getApplicationContext().openFileOutput("touxiang.jpg", Context.MODE_PRIVATE);
					BufferedOutputStream bos = new BufferedOutputStream(fout);
			        // JPEG at quality 100 gives the least compression loss for the saved avatar.
			        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			        bos.flush();
			        bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fout.close(); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		        // The path is built from getFilesDir and returned even if the write failed, so the
		        // caller cannot tell whether the file exists.
		        return getApplicationContext().getFilesDir() + "/touxiang.jpg";
		    }

}
