/*
 * Builds a title bar from the header3 layout with a back icon, a title, two optional right-side
 * buttons and an optional center area of one or two buttons. Everything but the back icon and
 * title starts hidden, and the setters reveal parts. setTitle and the center-button setters switch
 * between showing the title and showing the center area. Tapping the back icon cancels and
 * finishes the hosting Activity.
 */
package com.seldetix.mashup.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetix.mashup.R;

public class HeaderBar extends RelativeLayout {

	/** 返回 按钮 */
	public ImageView headr_back_iv;
	/** 标题 */
	private TextView headr_title_iv;
	/** 右侧按钮 */
	private TextView headr_right_btn, headr_right_btn2;

	private View center_ll;
	private Button headr_center_btn;

	private View center_rl2;
	private Button headr_center_btn2;

	public HeaderBar(Context context) {
		super(context);
		initView(context);
	}

	public HeaderBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.header3, null);
		LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(v, lp);

		headr_back_iv = (ImageView) v.findViewById(R.id.headr_back_iv);
		headr_title_iv = (TextView) v.findViewById(R.id.headr_title_iv);
		headr_right_btn = (TextView) v.findViewById(R.id.headr_right_btn);
		headr_right_btn2 = (TextView) v.findViewById(R.id.headr_right_btn2);
		center_ll = v.findViewById(R.id.center_ll);
		headr_center_btn = (Button) v.findViewById(R.id.headr_center_btn);

		center_rl2 = v.findViewById(R.id.center_rl2);
		headr_center_btn2 = (Button) v.findViewById(R.id.headr_center_btn2);

		// myClickListener is a field initializer, which runs before any constructor body, so it is
		// already set when initView is called from a constructor.
		headr_back_iv.setOnClickListener(myClickListener);
		headr_right_btn.setVisibility(GONE);
		headr_right_btn2.setVisibility(GONE);
		center_ll.setVisibility(GONE);// 默认隐藏中间按钮

		headr_center_btn.setVisibility(GONE);

		center_rl2.setVisibility(GONE);
	}

	/**
	 * Hides the title and shows the center area. An empty title keeps the button's current text,
	 * and res of -1 keeps its current background.
	 */
	public void setCenterBtn1(String title, int res) {
		headr_center_btn.setVisibility(VISIBLE);
		center_ll.setVisibility(VISIBLE);
		headr_title_iv.setVisibility(GONE);

		if (!TextUtils.isEmpty(title)) {
			headr_center_btn.setText(title);
		}
		if (res != -1) {
			headr_center_btn.setBackgroundResource(res);
		}
	}

	public void setCenterBtn2(String title, int res) {
		headr_center_btn2.setVisibility(VISIBLE);
		center_ll.setVisibility(VISIBLE);
		// Besides the second button, this also reveals its container center_rl2, which initView
		// hid.
		center_rl2.setVisibility(VISIBLE);
		headr_title_iv.setVisibility(GONE);

		if (!TextUtils.isEmpty(title)) {
			headr_center_btn2.setText(title);
		}
		if (res != -1) {
			headr_center_btn2.setBackgroundResource(res);
		}
	}

	/**
	 * Without a title, res is used as the background, so it must then be a real drawable. With a
	 * title, res of -1 gives a fully transparent background, since #00000000 is ARGB with alpha 0.
	 */
	public void setRight(int res, String title) {

		headr_right_btn.setVisibility(VISIBLE);
		if (title == null || title.isEmpty()) {
			headr_right_btn.setBackgroundResource(res);
			headr_right_btn.setVisibility(VISIBLE);
		} else {
			if (res == -1) {
				headr_right_btn.setBackgroundColor(Color.parseColor("#00000000"));
			} else {
				headr_right_btn.setBackgroundResource(res);
			}
			headr_right_btn.setText(title);
			headr_right_btn.setVisibility(VISIBLE);
		}
	}

	/**
	 * Same rules as setRight, applied to the second right-hand button.
	 */
	public void setRight2(int res, String title) {

		headr_right_btn2.setVisibility(VISIBLE);
		if (title == null || title.isEmpty()) {
			headr_right_btn2.setBackgroundResource(res);
			headr_right_btn2.setVisibility(VISIBLE);
		} else {
			if (res == -1) {
				headr_right_btn2.setBackgroundColor(Color.parseColor("#00000000"));
			} else {
				headr_right_btn2.setBackgroundResource(res);
			}
			headr_right_btn2.setText(title);
			headr_right_btn2.setVisibility(VISIBLE);
		}
	}

	public View getRightBtn() {
		return headr_right_btn;
	}

	public View getRightBtn2() {
		return headr_right_btn2;
	}

	public void setTitle(String title) {
		headr_title_iv.setVisibility(VISIBLE);
		headr_title_iv.setText(title);
		// Hiding center_ll undoes setCenterBtn1 and setCenterBtn2, so the title replaces any
		// center buttons.
		center_ll.setVisibility(GONE);
	}

	public void backGone() {
		// INVISIBLE rather than GONE, so the icon keeps its space in the layout.
		headr_back_iv.setVisibility(View.INVISIBLE);
	}

	private OnClickListener myClickListener = new OnClickListener() {

		// RESULT_CANCELED is set before finishing, and the context must be an Activity or the casts
		// throw.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headr_back_iv:
				((Activity) getContext()).setResult(Activity.RESULT_CANCELED);
				((Activity) getContext()).finish();
				break;
			default:
				break;
			}
		}
	};
}
