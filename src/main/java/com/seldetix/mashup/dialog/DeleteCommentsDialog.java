/*
 * Shows a yes/no dialog from deletecomments_dialog_layout in the MyDialogStyle theme. Every
 * constructor inflates and wires the view, and onCreate only attaches it. No just dismisses. Yes
 * dismisses and then passes the stored index to the listener, if one is set; the index is -1
 * unless setIndex was called.
 */
package com.seldetix.mashup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldetix.mashup.R;

public class DeleteCommentsDialog extends Dialog {
	private View mDialogContentView = null;
	private DeleteCommentOnClickListener mListener;
	// 上下文对象
	private Context mContext;
	/**
	 * Handed back through the callback; -1 until setIndex is called.
	 */
	private int index = -1;
	/**
	 * 默认的Dialog构造函数。
	 * 
	 * @param context
	 *            上下文对象
	 */
	public DeleteCommentsDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		mContext = context;
		initWidgets();
	}

	/**
	 * 构造函数。
	 * 
	 * @param context
	 *            上下文对象
	 * @param theme
	 */
	public DeleteCommentsDialog(Context context, int theme) {
		super(context, R.style.MyDialogStyle);
		mContext = context;
		initWidgets();
	}

	/**
	 * 构造函数。
	 * 
	 * @param context
	 *            上下文对象
	 * @param cancelable
	 *            Dialog是否可以取消
	 * @param cancelListener
	 *            Dialog取消的监听器
	 */
	protected DeleteCommentsDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.MyDialogStyle);
		mContext = context;
		initWidgets();
	}

	/**
	 * 生命周期函数。Dialog被启动时调用
	 * 
	 * @param savedInstanceState
	 *            上一保存的实例状态数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view already exists from initWidgets, so this only attaches it.
		setContentView(mDialogContentView);
	}

	/**
	 * 初始化控件。
	 */
	private void initWidgets() {
		mDialogContentView = LayoutInflater.from(mContext).inflate(
				R.layout.deletecomments_dialog_layout, null);
		TextView btnCancel = (TextView) mDialogContentView
				.findViewById(R.id.no);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteCommentsDialog.this.dismiss();
			}
		});

		TextView btnConfirm = (TextView) mDialogContentView
				.findViewById(R.id.yes);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling back, so the listener runs while the dialog is closing.
				// The index is read at click time, so a setIndex call made after show still takes
				// effect.
				DeleteCommentsDialog.this.dismiss();
				// 调用对话框按钮响应事件
				if (mListener != null) {
					mListener
							.onDialogBtnClickListener(DeleteCommentsDialog.this.index);
				}
			}
		});
	}

	public DeleteCommentOnClickListener getListener() {
		return mListener;
	}

	/**
	 * Can be set or replaced at any time before the confirm click; null makes confirm only
	 * dismiss.
	 */
	public void setListener(DeleteCommentOnClickListener mListener) {
		this.mListener = mListener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
