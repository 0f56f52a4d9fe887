/*
 * Shows a full-width popup with a transparent background that holds a one-row grid of images, one
 * column per entry of the given list. The constructor inflates the dialog_image_list layout, fills
 * its grid through SelectImageAdapter, wraps that layout in a ViewFlipper and then sizes the grid
 * from the list. showAtLocation starts the flipper. Callers set an item-click listener with
 * setListener and read the clicked image's path with getSelectPath.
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
import com.seldetix.mashup.adapter.SelectImageAdapter;
import com.seldetix.mashup.bean.Image;

import java.util.List;

public class SelectImage extends PopupWindow implements View.OnClickListener{
    private Activity mContext;
    private List<Image> imageList;
    private View mMenuView;
    private GridView gridView;
    private ViewFlipper viewFlipper;
    private SelectImageAdapter adapter;
	private int itemWidth;
	private AdapterView.OnItemClickListener listener;
	
    /**
     * itemWidth is the column width in pixels. The grid is sized from imageList.size() only in
     * this constructor.
     */
    public SelectImage (Activity context, List<Image> imageList, int itemWidth) {
        super(context);
        mContext = context;
        this.imageList = imageList;
        this.itemWidth = itemWidth;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_image_list, null);
        gridView = (GridView) mMenuView.findViewById(R.id.gridView);
        adapter = new SelectImageAdapter(context, imageList);
        gridView.setAdapter(adapter);
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewFlipper.addView(mMenuView);
        // 100 * 60 * 1000 ms gives a flip interval of 100 minutes, and mMenuView is the only
        // child.
        viewFlipper.setFlipInterval(100 * 60 * 1000);
        setContentView(viewFlipper);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup receive key and touch input.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        update();
        // This must follow the gridView lookup, because it resizes that grid from the list size.
        setGridView();
    }
    
    /**
     * The listener is set directly on the grid and is also kept in the field.
     */
    public void setListener (AdapterView.OnItemClickListener listener) {
    	this.listener = listener;
    	gridView.setOnItemClickListener(listener);
    }
    
    /**
     * position is the grid position passed to the item-click listener. The adapter turns it into
     * the image's path.
     */
    public String getSelectPath (int position) {
    	return adapter.getSelectPath(position);
    }
    
    private void setGridView () {
    	int size = imageList.size();
    	// Width is itemWidth*size plus 5 for each of the size-1 gaps; for 3 items of 80 this gives
    	// 250. A single item gives 80, and an empty list gives 0.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * size + Math.max(size - 1, 0) * 5, LinearLayout.LayoutParams.FILL_PARENT);
    	gridView.setLayoutParams(params);
    	gridView.setColumnWidth(itemWidth);
    	gridView.setHorizontalSpacing(5);
    	// Without stretching, each column stays at itemWidth, which matches the width set above.
    	gridView.setStretchMode(GridView.NO_STRETCH);
    	// The column count equals the number of images, so they all lie in one row. An empty list
    	// gives no columns.
    	gridView.setNumColumns(size);
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The flipper starts only once the popup has been shown.
        viewFlipper.startFlipping();
    }
    
    @Override
    public void onClick(View v) {
    	// Only a default case exists, so every click dismisses the popup.
    	switch (v.getId()) {
    	default:
    		break;
    	}
    	dismiss();
    }

}
