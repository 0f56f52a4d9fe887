/*
 * Builds a detail screen that subclasses fill in. init inflates base_detail_layout, gives its
 * container focus, caches each section's views in a ViewHolder and adds the layout as this view's
 * child. The view registers itself for clicks on the counter cells, part4_rl and both "more" rows,
 * and for item taps on both grids. Its onClick and onItemClick are empty, so subclasses override
 * them and report taps through the OnViewClickListener. init runs before any subclass constructor
 * body, so mViewHolder and res are ready there.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetix.mashup.R;

public class BaseDetailView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
	protected Context mContext;
	private View layout;
	/**
	 * Null until setOnClickListener is called; subclasses call it directly from their tap
	 * handlers.
	 */
	protected OnViewClickListener clickListener;

	protected Resources res;
	//通用视图结构
	class ViewHolder{
		ImageView part1_iv;
		View part1_2_rl;//作者头像展示的View
		ImageView part1_2_iv;
		TextView part1_2_tv;
		LinearLayout part2_1_ll;
		TextView part2_1_iv;
		TextView part2_1_tv;
		LinearLayout part2_2_ll;
		TextView part2_2_iv;
		TextView part2_2_tv;
		LinearLayout part2_3_ll;
		TextView part2_3_iv;
		TextView part2_3_tv;
		LinearLayout part2_4_ll;
		TextView part2_4_iv;
		TextView part2_4_tv;
		TextView part3_tv;
		View part4_rl;
		ImageView part4_1_iv;
		TextView part4_2_tv;
		TextView part4_3_tv;
		ImageView part4_4_iv;
		View part5_ll;
		TextView part5_1_tv;
		BolckView part5_2_gv;
		View part5_3_rl;
		
		View part6_ll;
		TextView part6_1_tv;
		BolckView part6_2_gv;
		View part6_3_rl;
		View price;
		TextView price1;
		TextView price2;
		TextView title;
		Button buy;
	}
	/**
	 * Filled once in init, so subclasses reuse the found views instead of repeating findViewById.
	 */
	protected ViewHolder mViewHolder;
	
	public BaseDetailView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Its parameter is an OnViewClickListener, so this overloads rather than overrides
	 * View.setOnClickListener.
	 */
	public void setOnClickListener(OnViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public BaseDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	
	private void init(Context context){
		mContext = context;
		res = getResources();
		mViewHolder = new ViewHolder();
		// With a null root, the XML layout params of the inflated root are not applied. The
		// addView call at the end gives it this LinearLayout's default params.
		layout = LayoutInflater.from(context).inflate(R.layout.base_detail_layout, null);
		//设置焦点
		layout.findViewById(R.id.view_layout).setFocusable(true);
		// requestFocus only succeeds on a focusable view, so focus is enabled in both modes first.
		layout.findViewById(R.id.view_layout).setFocusableInTouchMode(true);
        (layout.findViewById(R.id.view_layout)).requestFocus(); 
		
        
		mViewHolder.part1_iv = (ImageView) layout.findViewById(R.id.part1_iv);
		mViewHolder.part1_2_rl = layout.findViewById(R.id.part1_2_rl);
		mViewHolder.part1_2_iv = (ImageView) layout.findViewById(R.id.part1_2_iv);
		mViewHolder.part1_2_tv = (TextView) layout.findViewById(R.id.part1_2_tv);
		mViewHolder.part2_1_ll = (LinearLayout) layout.findViewById(R.id.part2_1_ll);
		// Each cell and row registered here routes to onClick, which subclasses override to tell
		// them apart by view id.
		mViewHolder.part2_1_ll.setOnClickListener(this);
		mViewHolder.part2_1_iv = (TextView) layout.findViewById(R.id.part2_1_iv);
		mViewHolder.part2_1_tv = (TextView) layout.findViewById(R.id.part2_1_tv);
		mViewHolder.part2_2_ll = (LinearLayout) layout.findViewById(R.id.part2_2_ll);
		mViewHolder.part2_2_ll.setOnClickListener(this);
		
		mViewHolder.part2_2_iv = (TextView) layout.findViewById(R.id.part2_2_iv);
		mViewHolder.part2_2_tv = (TextView) layout.findViewById(R.id.part2_2_tv);
		mViewHolder.part2_3_ll = (LinearLayout) layout.findViewById(R.id.part2_3_ll);
		mViewHolder.part2_3_ll.setOnClickListener(this);
		mViewHolder.part2_3_tv = (TextView) layout.findViewById(R.id.part2_3_tv);
		mViewHolder.part2_3_iv = (TextView) layout.findViewById(R.id.part2_3_iv);
		
		mViewHolder.part2_4_ll = (LinearLayout) layout.findViewById(R.id.part2_4_ll);
		mViewHolder.part2_4_ll.setClickable(true);
		mViewHolder.part2_4_ll.setOnClickListener(this);
		mViewHolder.part2_4_iv = (TextView) layout.findViewById(R.id.part2_4_iv);
		mViewHolder.part2_4_tv = (TextView) layout.findViewById(R.id.part2_4_tv);
		mViewHolder.part3_tv = (TextView) layout.findViewById(R.id.part3_tv);
		// Carriage-return characters are hidden when displayed, and the text can be selected for
		// copying.
		mViewHolder.part3_tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mViewHolder.part3_tv.setTextIsSelectable(true);
		
		mViewHolder.part4_rl = layout.findViewById(R.id.part4_rl);
		mViewHolder.part4_rl.setClickable(true);
		mViewHolder.part4_rl.setOnClickListener(this);
		mViewHolder.part4_1_iv = (ImageView) layout.findViewById(R.id.part4_1_iv);
		mViewHolder.part4_2_tv = (TextView) layout.findViewById(R.id.part4_2_tv);
		mViewHolder.part4_3_tv = (TextView) layout.findViewById(R.id.part4_3_tv);
		mViewHolder.part4_4_iv = (ImageView) layout.findViewById(R.id.part4_4_iv);
		mViewHolder.part5_ll = layout.findViewById(R.id.part5_ll);
		mViewHolder.part5_1_tv = (TextView) layout.findViewById(R.id.part5_1_tv);
		mViewHolder.part5_2_gv = (BolckView) layout.findViewById(R.id.part5_2_gv);
		// Both grids report item taps to onItemClick unless a subclass swaps the listener, as
		// AuthorDetailView does for part5_2_gv.
		mViewHolder.part5_2_gv.setOnItemClickListener(this);
		
		mViewHolder.part5_3_rl = layout.findViewById(R.id.part5_3_rl);
		mViewHolder.part5_3_rl.setClickable(true);
		mViewHolder.part5_3_rl.setOnClickListener(this);
		mViewHolder.part6_ll = layout.findViewById(R.id.part6_ll);
		mViewHolder.part6_1_tv = (TextView) layout.findViewById(R.id.part6_1_tv);
		mViewHolder.part6_2_gv = (BolckView) layout.findViewById(R.id.part6_2_gv);
		mViewHolder.part6_2_gv.setOnItemClickListener(this);
		mViewHolder.part6_3_rl = layout.findViewById(R.id.part6_3_rl);
		mViewHolder.part6_3_rl.setClickable(true);
		mViewHolder.part6_3_rl.setOnClickListener(this);
		
		mViewHolder.price = layout.findViewById(R.id.price);
		mViewHolder.price1 = (TextView) layout.findViewById(R.id.price1);
		mViewHolder.price2 = (TextView) layout.findViewById(R.id.price2);
		
		mViewHolder.title = (TextView) layout.findViewById(R.id.title);
		
		mViewHolder.buy = (Button) layout.findViewById(R.id.buy);
		
		addView(layout);
	}
	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	protected void setPart1Bg() {
		
	}

	/**
	 * Empty here; subclasses override it to react to the registered cells and rows.
	 */
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Empty here, so grid taps have an effect only in subclasses that override it or replace the
	 * grid listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	
}
