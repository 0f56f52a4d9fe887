/*
 * Shows a single-row color grid in a full-width, focusable popup with a transparent background.
 * The constructor inflates dialog_image_list, binds a SelectColordapter over colorList, and sizes
 * the grid so that each color gets its own column of itemWidth. Callers set an item click listener
 * with setListener and map a clicked position to a color string through getSelectColor, which asks
 * the adapter.
 */
package com.seldetix.mashup.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.seldetix.mashup.R;
import com.seldetix.mashup.adapter.SelectColordapter;
import com.seldetix.mashup.bean.TextColor;

import java.util.List;

public class SelectColor extends PopupWindow implements View.OnClickListener {
	private Activity mContext;
	private View mMenuView;
	private ViewFlipper viewFlipper;
	private GridView gridView;
	private List<TextColor> colorList;
	private AdapterView.OnItemClickListener listener;
	private int itemWidth;
	private SelectColordapter adapter;

	public SelectColor(Activity context, List<TextColor> colorList, int itemWidth) {
		super(context);
		mContext = context;
		this.colorList = colorList;
		this.itemWidth = itemWidth;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_image_list, null);
		gridView = (GridView) mMenuView.findViewById(R.id.gridView);
		adapter = new SelectColordapter(context,
				colorList);
		gridView.setAdapter(adapter);
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		viewFlipper.addView(mMenuView);
		// The same 100-minute flip interval; with one child there is no other view to flip to.
		viewFlipper.setFlipInterval(6000000);
		this.setContentView(viewFlipper);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		
		this.setBackgroundDrawable(dw);
		this.update();
		
		// Runs last because it needs gridView, colorList and itemWidth to be set already; a null
		// colorList would throw here.
		setGridView();
	}
	

	
	/**
	 * Keeps the listener and also installs it on the grid; passing null removes item click
	 * handling.
	 */
	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
		gridView.setOnItemClickListener(listener);
	}
	
	/**
	 * Position is the clicked grid position, which matches the index into colorList given to the
	 * adapter.
	 */
	public String getSelectColor(int position) {
		return adapter.getSelectColor(position);
	}
	
	private void setGridView() {
		int size = colorList.size();
		// For 6 colors of 40 px each: 6*40 + 5*5 = 265, the columns and the 5 gaps between them;
		// 1 color gives 40 and none gives 0.
		int gridviewWidth = size * itemWidth + Math.max(size - 1, 0) * 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(5);
		// NO_STRETCH keeps each column at exactly itemWidth, so the computed grid width stays
		// accurate.
		gridView.setStretchMode(GridView.NO_STRETCH);
		// One column per color puts all the colors on a single row.
		gridView.setNumColumns(size);
	}
	
	
	 @Override public void showAtLocation(View parent, int gravity, int x, int y) {
		 super.showAtLocation(parent, gravity, x, y);
		 // Flipping starts only when the popup is shown through this method.
		 viewFlipper.startFlipping();
	 }
	
	
	@Override
	public void onClick(View v) {
		// Only a default branch exists, so any click dismisses the popup.
		switch (v.getId()) {

		default:
			break;
		}
		dismiss();
	}
	
	

}
