/*
 * Shows font choices as preview icons in the select-image layout, each loaded from the item's icon
 * path. getSelectFont gives the caller the code of the font at a tapped position. The list is
 * replaced by setItemList or extended by addItemList, each redrawing the grid, and getView caches
 * the image view in a holder stored as the cell's tag.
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
import com.seldetix.mashup.bean.TextFont;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体选择适配器
 * 
 */
public class SelectFontAdapter extends BaseAdapter {

	private List<TextFont> itemList;// 列表数据
	private Context mContext;// 上下文
	private ImageLoader mImageLoader;// 图片加载类
	private MyProgressDialog dialog;
	/**
	 * Screen width read once; previews are requested at a third of it square.
	 */
	private int windowWidth;
	

	public SelectFontAdapter(Context context, List<TextFont> itemList) {
		this.mContext = context;
		this.itemList = itemList;
		mImageLoader = new ImageLoader(context);
		dialog = new MyProgressDialog(mContext, false);
		initWindowWH();
	}

	/**
	 * 获取屏幕宽度
	 */
	private void initWindowWH() {
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		windowWidth = mDisplayMetrics.widthPixels;
	}

	public List<TextFont> getItemList() {
		return itemList;
	}

	public String getSelectFont(int i) {
		// Returns the font's code, not its icon, for the caller to apply; position must be in
		// range.
		return itemList.get(i).getCode();
	}
	
	
	public void setItemList(List<TextFont> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	public void addItemList(List<TextFont> itemList) {
		// The list is created on first append when none was given.
		if (this.itemList == null) {
			this.itemList = new ArrayList<TextFont>();
		}
		this.itemList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows until a list is set.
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
		final TextFont item = itemList.get(position);
		View view = null;
		ViewHolder mViewHolder = null;
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// Recycled cells with a holder skip inflation and lookup.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.item_select_image, null);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.image);
			view.setTag(mViewHolder);
			
		}

		// Icon queued at a third of screen width each way, e.g. 1080 gives 360 by 360.
		mImageLoader.addTask(item.getIcon(),
				mViewHolder.icon_iv, windowWidth / 3, windowWidth / 3);

		return view;
	}

	private class ViewHolder {
		ImageView icon_iv;
	}
}
