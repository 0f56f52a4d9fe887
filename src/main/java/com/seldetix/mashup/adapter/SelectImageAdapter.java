/*
 * Shows a grid of images, one cell per Image in itemList. Each cell's ImageView is kept in a
 * holder stored as the view's tag, so a recycled cell skips the lookup. The cell's thumbnail is
 * queued on an ImageLoader, sized from the screen width read once at construction. Replacing or
 * appending the list refreshes the view. getSelectPath maps a position back to that image's getOrg
 * value.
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
import com.seldetix.mashup.bean.Image;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectImageAdapter extends BaseAdapter{
	public SelectImageAdapter(Context context,List<Image> itemList) {
		mContext = context;
		this.itemList = itemList;
		mImageLoader = new ImageLoader(context);
		dialog = new MyProgressDialog(mContext, false);
		initWindowWH();
	}
	
	/**
	 * Reads the default display's pixel width only here, at construction, so the thumbnail size
	 * stays fixed for the adapter's lifetime.
	 */
	private void initWindowWH() {
		WindowManager manager = (WindowManager) mContext
				 .getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		 manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		 windowWidth = mDisplayMetrics.widthPixels;

	}

	public List<Image> getItemList() {
		return itemList;
	}
	
	public String getSelectPath(int position){
		return itemList.get(position).getOrg();
	}
	
	private int windowWidth;
	private Context mContext;
	private List<Image> itemList;
	private ImageLoader mImageLoader;
	private MyProgressDialog dialog;
	
	public void setItemList(List<Image> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}


    /**
     * A null list is first replaced by an empty ArrayList so appending works before any
     * setItemList call; the argument itself is read by addAll and so cannot be null.
     */
    public void addItemList(List<Image> itemList) {
    	if(this.itemList == null)
			this.itemList = new ArrayList<Image>();
    	this.itemList.addAll(itemList);
    	notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reports zero rows while no list has been set, so the list view never calls getView
		// against a null list.
		return itemList==null?0:itemList.size();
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
		boolean clearFlag = false;
		Image item = itemList.get(position);
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewHolder mViewHolder;
		// A recycled view is reused only when it carries a holder tag; otherwise a new cell is
		// inflated without a parent and tagged.
		if(convertView==null||clearFlag||convertView.getTag()==null){
			if(view == null){
				view = inflater.inflate(R.layout.item_select_image, null);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.icon_iv = (ImageView)view.findViewById(R.id.image);
			view.setTag(mViewHolder);
		}else{
			view = convertView;
			mViewHolder = (SelectImageAdapter.ViewHolder) view.getTag();
		}
		
		 
		
		// Requests a square thumbnail of windowWidth/3 pixels a side, using integer division, e.g.
		// 1080 gives 360 by 360 and 1000 gives 333 by 333.
		mImageLoader.addTask(item.getThumb(),mViewHolder.icon_iv,windowWidth/3,windowWidth/3); 
		return view;
	}

	private class ViewHolder{
		ImageView icon_iv;
	}
}
