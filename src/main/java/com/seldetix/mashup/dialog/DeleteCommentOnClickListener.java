/*
 * Callback for the delete-comment dialog's confirm button; it receives the index stored on that
 * dialog.
 */
package com.seldetix.mashup.dialog;

public interface DeleteCommentOnClickListener {
	/**
	 * 对话框按钮的响应事件。
	 * 
	 * @param which
	 */
	public void onDialogBtnClickListener(int which);
}
