/*
 * Lets the user type or edit a block of text and hands it back by broadcast rather than by
 * activity result. The "index" and "content" extras name the entry being edited and prefill the
 * field. Pressing the header's right button rejects empty input with a toast; otherwise it
 * broadcasts the text.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;

/**
 * 输入文字界面，根入端传出文字，动态添加控件
 */
public class EnterContentActivity extends BaseMaterialActivity implements View.OnClickListener,RequestingServer.AsyncHttpGetDataListener {

	public static final int CODE = 1;
	private EditText et_content;
	private HeaderBar header;
	private int index;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_content);
		init();
	}

	/**
	 * 初始化界面。
	 */
	private void init() {
		header = (HeaderBar) findViewById(R.id.header);
		et_content = (EditText) findViewById(R.id.et_content);
		header.setTitle(getString(R.string.edit_text));
		header.setRight(R.drawable.btn_ok_selector, null);
		header.getRightBtn().setOnClickListener(this);
		// index defaults to 0 when the extra is absent and is echoed back unchanged in the result
		// broadcast.
		index = getIntent().getIntExtra("index", 0);
		content = getIntent().getStringExtra("content");
		if(!TextUtils.isEmpty(content)){
			et_content.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_right_btn:
			if(TextUtils.isEmpty(et_content.getText().toString())){
				Utiles.getToast(
						getApplicationContext(),
						getString(R.string.please_enter_content)).show();
			} else {
				Intent intent = new Intent(CreationActivity.ACTION);
				intent.putExtra("type", "text");
				intent.putExtra("content", et_content.getText().toString());
				intent.putExtra("index", index);
				// Two broadcasts go out: first a bare BaseMaterialActivity.ACTION with no extras,
				// then the CreationActivity.ACTION intent carrying type "text", the content and
				// the index.
				sendBroadcast(new Intent(BaseMaterialActivity.ACTION));
				sendBroadcast(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onFailure(String content) {
	}

	@Override
	public void onSuccess(Object data) {
	}
}
