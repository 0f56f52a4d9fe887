/*
 * Collects a title and description for a new work and publishes them together with image data
 * taken from the application's image list. On creation it fetches a default intro from the server
 * and shows it as the description hint. When the description is left empty, publish sends that
 * hint text instead. A publish reply carrying a WorkId opens the work's detail screen, broadcasts
 * a clear request on CreationActivity.ACTION and closes this screen.
 */
package com.seldetix.mashup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.seldetix.mashup.bean.Getdefaultintro;
import com.seldetix.mashup.bean.WorkId;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.ImageUtils;
import com.seldetix.mashup.utils.Utiles;

public class ReleaseActivity extends BaseActivity implements
		View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {
	private ImageView back_iv;
	private EditText et_title;
	private EditText et_details;
	private MashupApplication myApp;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		// The application object supplies the image list that publish reads, so this cast requires
		// MashupApplication to be the app's application class.
		myApp = (MashupApplication) getApplicationContext();
		init();
		getdefaultintro();
	}

	private void init() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_details = (EditText) findViewById(R.id.et_details);
	}

	private void getdefaultintro() {
		RequestingServer.getdefaultintro(this, new RequestingServer.AsyncHttpGetDataListener() {
			@Override
			public void onSuccess(Object data) {
				// Only a Getdefaultintro reply changes the hint; on failure the hint stays as the
				// layout defines it, and publish checks it before sending.
				if (data instanceof Getdefaultintro) {
					et_details.setHint(((Getdefaultintro) data).getText());
				}
			}

			@Override
			public void onFailure(String content) {
			}
		});

	}

	private void publish() {
		String title = et_title.getText().toString();
		String details = et_details.getText().toString();
		// The title must be typed, while the description may come from the hint.
		if (TextUtils.isEmpty(title)) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.please_enter_title)).show();
		} else if (TextUtils.isEmpty(et_details.getHint().toString())) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.please_enter_description)).show();
		} else {
			// A non-empty hint is required even when a description was typed, and an empty
			// description is replaced by the hint text, so the server always receives non-empty
			// details.
			if (TextUtils.isEmpty(details)) {
				details = et_details.getHint().toString();
			}
			// getBitmap turns the application's image list into strings, and the first three
			// entries fill the three image arguments of publish, so the array needs at least three
			// elements.
			String[] dataArray = ImageUtils.getBitmap(this,
					myApp.getImageInformationList());

			RequestingServer.publish(this, title, details, dataArray[0],
					dataArray[1], dataArray[2], this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.ok_iv:
			publish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(String content) {
	}

	@Override
	public void onSuccess(Object data) {
		// Replies of any other type are ignored and the screen stays open.
		if (data instanceof WorkId) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.share_immediately)).show();
			Intent intent = new Intent(this, WorkDetailActivity.class);
			intent.putExtra("aimwid", ((WorkId) data).getWork_id());
			intent.putExtra("aimtype", "work");
			startActivity(intent);
			sendBroadcast(new Intent(CreationActivity.ACTION).putExtra("type", "clear"));
			finish();
		}
	}
}
