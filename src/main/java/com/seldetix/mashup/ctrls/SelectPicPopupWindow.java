/*
 * Activity shown as a chooser that launches either the camera or the gallery picker and relays
 * that app's reply to its own caller. The request code used for each launch is written back into
 * the reply Intent under MenuIndex, so the caller tells the two sources apart from the returned
 * data alone. A touch that reaches onTouchEvent and the cancel button both close it without
 * setting a result.
 */
package com.seldetix.mashup.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.seldetix.mashup.R;

/**
 * 选择头像：拍照 / 从相册选择 / 取消。
 * 返回 RESULT_OK，Intent 中 "MenuIndex" 为 1（拍照，附相机返回的数据）或 2（相册，附图片 Uri）
 */
public class SelectPicPopupWindow extends Activity implements OnClickListener {

	/**
	 * These request codes are also the MenuIndex values returned, so changing them changes what
	 * the caller receives.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	private Button btn_take_photo, btn_pick_photo, btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpic_pop_windows_layout);
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	// 点击窗口外部关闭
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		// The cancel button, or any other view, closes without a result, so the caller sees
		// RESULT_CANCELED.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty reply sets no result; finish still runs, so the chooser closes
		// either way.
		if (resultCode == RESULT_OK && data != null) {
			data.putExtra("MenuIndex", requestCode);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
