/*
 * Draws MyWorksActivity's works as square grid cells, each with an optional delete mark. The
 * adapter holds the very ArrayList the activity fills, so the activity's additions, removals and
 * isChecked changes appear after notifyDataSetChanged. mDeleteFlag turns the marks on, and turning
 * it off through setDeleteFlag also clears every work's isChecked.
 */
package com.seldetix.mashup.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.Utiles;

import java.util.ArrayList;

public class MyWorksGridViewAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * 数据集合
	 */
	private ArrayList<Work> mlist;
	/**
	 * 填充布局对象
	 */
	private LayoutInflater mInflater;
	
	private boolean mDeleteFlag = false;

	public MyWorksGridViewAdapter(Context aContext, ArrayList<Work> alist) {
		this.mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
		this.mlist = alist;
	}

	@Override
	public int getCount() {
		return mlist.size();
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
		// A new cell is inflated on every call and convertView is ignored. Each cell is a square
		// one third of the parent's width, minus dip2px of 0.5. Example: with a 900 px parent and
		// dip2px returning 1, each cell is 299 by 299.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater
				.inflate(R.layout.myworks_gridview_item_layout, null);
		convertView
				.setLayoutParams(new AbsListView.LayoutParams(
						parent.getWidth() / 3 - Utiles.dip2px(mContext, 0.5f),
						parent.getWidth() / 3 - Utiles.dip2px(mContext, 0.5f)));
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.myworks_item_image);
		holder.deleteFlagImageView = (ImageView) convertView
				.findViewById(R.id.mywork_item_selected_flag);
		convertView.setTag(holder);

		// index equals position for every position below the list size.
		int index = position % mlist.size();
		String url = mlist.get(index).image;
		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(url,
				holder.imageView);
		// The mark is shown only in delete mode; its drawable is chosen by the work's isChecked.
		if(mDeleteFlag){
			holder.deleteFlagImageView.setVisibility(View.VISIBLE);
			if(mlist.get(position).isChecked){
				holder.deleteFlagImageView.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.delete_selected));
			}else{
				holder.deleteFlagImageView.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.delete_unselected));
			}
		}else{
			holder.deleteFlagImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 封装条目布局中控件的类 */
	private class ViewHolder {
		public ImageView imageView;
		public ImageView deleteFlagImageView;
	}

	public boolean isDeleteFlag() {
		return mDeleteFlag;
	}

	/**
	 * Turning delete mode off unchecks every work in the shared list. The adapter is notified in
	 * both directions, so callers need not notify it again.
	 */
	public void setDeleteFlag(boolean mDeleteFlag) {
		this.mDeleteFlag = mDeleteFlag;
		if(!mDeleteFlag){
			for(int i = 0; i < mlist.size(); i++){
				mlist.get(i).isChecked = false;
			}
		}
		notifyDataSetChanged();
	}

}
