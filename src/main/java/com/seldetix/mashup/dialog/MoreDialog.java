/*
 * Shows dialog_more as a full-width, wrap-height, focusable popup with a transparent background.
 * The layout is the single child of a ViewFlipper, so the startFlipping call in showAtLocation has
 * no other view to switch to. onClick dismisses the popup whatever view was clicked.
 */
package com.seldetix.mashup.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.seldetix.mashup.R;

public class MoreDialog extends PopupWindow implements View.OnClickListener{
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewFlipper;
	public MoreDialog(Activity context){
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.dialog_more, null);
		
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		viewFlipper.addView(mMenuView);
		// 6000000 ms is 100 minutes between flips.
		viewFlipper.setFlipInterval(6000000);
		this.setContentView(viewFlipper);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		
		this.setBackgroundDrawable(dw);
		this.update();
		
	}
	
	
	 @Override public void showAtLocation(View parent, int gravity, int x, int y) {
		 super.showAtLocation(parent, gravity, x, y);
		 // Flipping starts only after the popup is shown; showing it through other show methods
		 // skips this.
		 viewFlipper.startFlipping();
	 }
	
	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so every click falls through to dismiss.
		switch (v.getId()) {

		default:
			break;
		}
		dismiss();
	}
	
	

}
