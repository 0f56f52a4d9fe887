/*
 * Grid adapter for collected materials in which each cell is one image, loaded asynchronously by
 * ImageLoader and sized to a third of the screen width measured at construction. The item list is
 * held by reference. setItemList replaces it, addItemList appends to it, and both refresh the
 * grid. Cells are reused through a ViewHolder stored as the view tag.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.CollectMaterial;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CollectMaterialAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<CollectMaterial> itemList;
	
	/** 图片异步加载工具 */
	private ImageLoader mImageLoader;
	/** 进度条 */
	private MyProgressDialog dialog;
	/** 横向宽高 */
	private int windowWidth;
	
	public CollectMaterialAdapter(Context context, List<CollectMaterial> items) {
		mContext = context;
		itemList = items;
		mImageLoader = new ImageLoader(context);
		dialog = new MyProgressDialog(mContext, false);
		initWindowWH();
	}
	
	private void initWindowWH() {
		WindowManager mageger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mageger.getDefaultDisplay().getMetrics(mDisplayMetrics);
	    // This is read once, so later changes to the display width are not reflected in cell or
	    // image sizes.
	    windowWidth = mDisplayMetrics.widthPixels;
	}
	
	public List<CollectMaterial> getItemList() {
		return itemList;
	}
	public void setItemList(List<CollectMaterial> items) {
		itemList = items;
		notifyDataSetChanged();
	}
	/**
	 * items must not be null, and new items are appended to the list passed in.
	 */
	public void addItemList(List<CollectMaterial> items) {
		if (itemList == null) {
			itemList = new ArrayList<CollectMaterial>();
		}
		itemList.addAll(items);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CollectMaterial item = itemList.get(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Only newly inflated cells get their height set. Recycled cells keep the height given
		// when they were inflated.
		if (convertView == null || convertView.getTag() == null) {
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid, null);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.image);
			ViewGroup.LayoutParams lp = mViewHolder.icon_iv.getLayoutParams();
	    	// The image height is a third of the screen width, for example 240 pixels on a
	    	// 720-pixel display.
	    	lp.height = windowWidth / 3;
	    	mViewHolder.icon_iv.setLayoutParams(lp);
			view.setTag(mViewHolder);
		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		// A load is queued on every bind, recycled or not, using the current position's image.
		mImageLoader.addTask(item.getImage(), mViewHolder.icon_iv, windowWidth / 3, windowWidth / 3);
		return view;
	}

	/**
	 * One shared holder field is overwritten each time a cell is bound.
	 */
	private ViewHolder mViewHolder;
	
	private class ViewHolder {
		
		ImageView icon_iv;
	}
}
