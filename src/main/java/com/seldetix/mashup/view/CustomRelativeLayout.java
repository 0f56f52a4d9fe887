/*
 * A RelativeLayout that passes each size change, after the base class has handled it, to one
 * optional listener. A screen can use this to react when its height changes, for example when the
 * soft keyboard opens or closes.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时通知监听者的RelativeLayout（用于判断软键盘的弹出与收起）
 */
public class CustomRelativeLayout extends RelativeLayout {

	private OnSizeChangedListener mListener;

	public interface OnSizeChangedListener {
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called after super, so the listener sees the layout with its new size already in place.
		if (mListener != null) {
			mListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
