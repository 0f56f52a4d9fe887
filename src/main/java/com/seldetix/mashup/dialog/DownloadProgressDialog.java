/*
 * Shows a themed dialog whose only changing part is a progress text view from
 * download_progress_dialog. Each constructor inflates the layout and finds the text view, so
 * updateText works even before the dialog is shown. onCreate just attaches the view.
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

/**
 * 自定义的下载进度对话框。
 */
public class DownloadProgressDialog extends Dialog
{
	private View mDialogContentView = null;
	/**
	 * Set once in initWidgets; null only if the layout has no view with the progress id.
	 */
	private TextView mTipTextView;
	// 上下文对象
	private Context mContext;

	/**
	 * 默认的Dialog构造函数。
	 * 
	 * @param context
	 *            上下文对象
	 */
	public DownloadProgressDialog(Context context)
	{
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
	public DownloadProgressDialog(Context context, int theme)
	{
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
	protected DownloadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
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
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(mDialogContentView);
	}

	/**
	 * 初始化控件。
	 */
	private void initWidgets()
	{
		mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.download_progress_dialog, null);

		mTipTextView = (TextView) mDialogContentView.findViewById(R.id.progress);
	}

	/**
	 * 更新进度值。
	 * 
	 * @param progress
	 *            进度值
	 */
	public void updateText(String progress)
	{
		// If the text view was not found, the update is dropped without an error. As with any view
		// change, this should run on the UI thread.
		if (mTipTextView != null)
		{
			mTipTextView.setText(progress);
		}
	}
}
