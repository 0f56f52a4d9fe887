package com.seldetix.mashup.dialog;

import android.app.Activity;
import android.content.Context;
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
import com.seldetix.mashup.adapter.SelectFontAdapter;
import com.seldetix.mashup.bean.TextFont;

import java.util.List;

/**
 * Popup showing one horizontal row of fonts; each font is one column of itemWidth pixels with 5
 * pixels between columns.
 */
public class SelectFont extends PopupWindow implements View.OnClickListener{
    private Activity mContext;
    private List<TextFont> imageList;
    private View mMenuView;
    private GridView gridView;
    private ViewFlipper viewfipper;
    private SelectFontAdapter adapter;
	private int itemWidth;
	private AdapterView.OnItemClickListener listener;
	
    public SelectFont (Activity context, List<TextFont> imageList, int itemWidth) {
        super(context);
        mContext = context;
        this.imageList = imageList;
        this.itemWidth = itemWidth;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_image_list, null);
        gridView = (GridView) mMenuView.findViewById(R.id.gridView);
        adapter = new SelectFontAdapter(context, imageList);
        gridView.setAdapter(adapter);
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewfipper.addView(mMenuView);
        // Interval is 6,000,000 ms (100 minutes), so with one child the flipper has nothing else
        // to show.
        viewfipper.setFlipInterval(100 * 60 * 1000);
        setContentView(viewfipper);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        update();
        // Must run after gridView is set, since it resizes that grid from imageList.size().
        setGridView();
    }
    
    public void setListener (AdapterView.OnItemClickListener listener) {
    	this.listener = listener;
    	gridView.setOnItemClickListener(listener);
    }
    
    /**
     * Delegates to the adapter; position is the grid position from the item click listener.
     */
    public String getSelectFont (int position) {
    	return adapter.getSelectFont(position);
    }
    
    private void setGridView () {
    	int size = imageList.size();
    	// Width is itemWidth*size plus 5 for each of the size-1 gaps; for 4 items of 100 this gives
    	// 415. A single item gives 100, and an empty list gives 0.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * size + Math.max(size - 1, 0) * 5, LinearLayout.LayoutParams.FILL_PARENT);
    	gridView.setLayoutParams(params);
    	gridView.setColumnWidth(itemWidth);
    	gridView.setHorizontalSpacing(5);
    	gridView.setStretchMode(GridView.NO_STRETCH);
    	// One column per item keeps every entry on a single row.
    	gridView.setNumColumns(size);
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	default:
    		break;
    	}
    	// Any click on a registered view closes the popup.
    	dismiss();
    }

}
