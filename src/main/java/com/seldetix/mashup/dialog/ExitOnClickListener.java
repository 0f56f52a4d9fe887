/*
 * Callback for the exit dialog's confirm button; it receives that dialog's stored index.
 */
package com.seldetix.mashup.dialog;

public interface ExitOnClickListener {
	/**
	 * 对话框按钮的响应事件。
	 * 
	 * @param which
	 */
	public void onDialogBtnClickListener(int which);
}
