/*
 * Shows a loading dialog in the MyDialogStyle theme with the loadingbar layout. The constructor
 * looks up the tip text view, so setMsg can change the message at any time after construction,
 * including while the dialog is showing.
 */
package com.seldetix.mashup.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.seldetix.mashup.R;

/**
 * 请求时显示的加载框
 */
public class MyProgressDialog extends Dialog {

	private TextView tipTextView;

	/**
	 * @param cancelable
	 *            是否可以按返回键取消
	 */
	public MyProgressDialog(Context context, boolean cancelable) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.loadingbar);
		tipTextView = (TextView) findViewById(R.id.progressbar_tip);
		setCancelable(cancelable);
	}

	public MyProgressDialog(Context context, String msg, boolean cancelable) {
		this(context, cancelable);
		setMsg(msg);
	}

	public void setMsg(String msg) {
		tipTextView.setText(msg);
	}
}
