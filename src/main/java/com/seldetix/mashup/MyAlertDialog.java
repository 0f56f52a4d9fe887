/*
 * Dialog-styled activity configured by intent extras: message, optional title, a position to echo
 * back, whether to show the cancel button, and custom button labels. Without a title, the title
 * row is hidden and the message goes in alert_message. With a title, the message goes in
 * alert_message2 under it. ok returns RESULT_OK with the position. cancel returns a result only
 * when custom cancel text was given. A touch that reaches the activity itself closes it with no
 * result.
 */
package com.seldetix.mashup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MyAlertDialog extends Activity {
	public static final int CODE=11;
	public static final int CODE2=12;
	private Button btn_cancel;
	private Button btn_ok;
	private ImageView imageView;
	private TextView title_tv;
	private View title_ll;
	private boolean isEditextShow;
	private String voicePath;
	private int position;
	private TextView alert_message,alert_message2;
	private String cancelText,okText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		title_tv = (TextView) findViewById(R.id.title);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		imageView=(ImageView) findViewById(R.id.image);
		title_ll=findViewById(R.id.title_ll);
		alert_message=(TextView) findViewById(R.id.alert_message);
		alert_message2=(TextView) findViewById(R.id.alert_message2);
		String msg = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");
		// Defaults to -1 when absent, and ok hands it back unchanged, so the caller can tell which
		// item the dialog was about.
		position = getIntent().getIntExtra("position", -1);
		getIntent().getBooleanExtra("titleIsCancel", false);
		boolean isCancelShow=getIntent().getBooleanExtra("cancel", false);
		isEditextShow=getIntent().getBooleanExtra("editTextShow", false);
		getIntent().getStringExtra("forwardImage");
		cancelText=getIntent().getStringExtra("cancelText");
		okText=getIntent().getStringExtra("okText");
		// Button labels are replaced only by non-empty extras; otherwise the layout's own text
		// stays.
		if(!TextUtils.isEmpty(cancelText)){
			btn_cancel.setText(cancelText);
		}
		if(!TextUtils.isEmpty(okText)){
			btn_ok.setText(okText);
		}
		if(TextUtils.isEmpty(title)){
			title_ll.setVisibility(View.GONE);
			alert_message.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(msg)){
				alert_message.setText(msg);
			}
		}else{
			title_ll.setVisibility(View.VISIBLE);
			alert_message.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(msg)){
				alert_message2.setText(msg);
			}
			if(!TextUtils.isEmpty(title)){
				title_tv.setText(title);
			}
		}
		
		// This only ever makes the cancel button visible. Without the extra it keeps whatever
		// visibility the layout gives it.
		if (isCancelShow) {
			btn_cancel.setVisibility(View.VISIBLE);
		} 
	}

	public void ok(View view) {
		// Returns RESULT_OK with position every time, whether or not the caller sent one.
		setResult(RESULT_OK,new Intent().putExtra("position", position));
		finish();
	}
	public void cancel(View view){
		// Only with custom cancel text does cancel report RESULT_OK with isCancel. Otherwise no
		// result is set, so the caller receives RESULT_CANCELED.
		if(!TextUtils.isEmpty(cancelText)){
			setResult(RESULT_OK,new Intent().putExtra("isCancel", true));
		}
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
