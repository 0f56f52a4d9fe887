/*
 * Shows a yes/no dialog from deletemyworks_dialog_layout in the MyDialogStyle theme. Each
 * constructor inflates the view and attaches the button handlers, and onCreate only sets it as
 * content. No closes the dialog. Yes closes it and then, if a listener is set, reports the stored
 * index, which stays -1 until setIndex runs.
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

public class DeleteMyWorksDialog extends Dialog {
	private View mDialogContentView = null;
	private DeleteMyWorksOnClickListener mListener;
	// 上下文对象
	private Context mContext;
	/**
	 * Returned unchanged to the listener on confirm; -1 means setIndex was never called.
	 */
	private int index = -1;
	/**
	 * 默认的Dialog构造函数。
	 * 
	 * @param context
	 *            上下文对象
	 */
	public DeleteMyWorksDialog(Context context) {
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
	public DeleteMyWorksDialog(Context context, int theme) {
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
	protected DeleteMyWorksDialog(Context context, boolean cancelable,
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
		// The content view was built in the constructor; this only attaches it.
		setContentView(mDialogContentView);
	}

	/**
	 * 初始化控件。
	 */
	private void initWidgets() {
		mDialogContentView = LayoutInflater.from(mContext).inflate(
				R.layout.deletemyworks_dialog_layout, null);
		TextView btnCancel = (TextView) mDialogContentView
				.findViewById(R.id.no);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteMyWorksDialog.this.dismiss();
			}
		});

		TextView btnConfirm = (TextView) mDialogContentView
				.findViewById(R.id.yes);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first and the listener called afterwards. The index is
				// read when the click happens, so an index set after show is the one reported.
				DeleteMyWorksDialog.this.dismiss();
				// 调用对话框按钮响应事件
				if (mListener != null) {
					mListener
							.onDialogBtnClickListener(DeleteMyWorksDialog.this.index);
				}
			}
		});
	}

	public DeleteMyWorksOnClickListener getListener() {
		return mListener;
	}

	/**
	 * A null listener is allowed; confirm then only dismisses.
	 */
	public void setListener(DeleteMyWorksOnClickListener mListener) {
		this.mListener = mListener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
