/*
 * Callback for the delete-my-works dialog's confirm button; it receives that dialog's stored
 * index.
 */
package com.seldetix.mashup.dialog;

public interface DeleteMyWorksOnClickListener {
	/**
	 * 对话框按钮的响应事件。
	 * 
	 * @param which
	 */
	public void onDialogBtnClickListener(int which);
}
