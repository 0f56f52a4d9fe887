/*
 * Same grid of square material pictures, but fed with MaterialDetail items. Data comes in through
 * the constructor, setItemList or addItemList, each later change redrawing the grid. getView keeps
 * one holder per inflated cell, sizes the picture to a third of the screen width when the cell is
 * created, and queues the thumbnail, falling back to the full image, on every bind.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材列表适配器
 * 
 */
public class MaterialListNewAdapter extends BaseAdapter {

	private List<MaterialDetail> itemList;// 列表数据
	private Context mContext;// 上下文
	private ImageLoader mImageLoader;// 图片加载类
	/**
	 * Width in pixels read once in the constructor, so a later rotation does not change cell size.
	 */
	private int windowWidth;

	public MaterialListNewAdapter(Context context, List<MaterialDetail> itemList) {
		this.mContext = context;
		this.itemList = itemList;
		mImageLoader = new ImageLoader(context);
		initWindowWH();
	}

	/**
	 * 获取屏幕宽度
	 */
	private void initWindowWH() {
		WindowManager mageger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mageger.getDefaultDisplay().getMetrics(mDisplayMetrics);
		windowWidth = mDisplayMetrics.widthPixels;
	}

	public List<MaterialDetail> getItemList() {
		return itemList;
	}

	public void setItemList(List<MaterialDetail> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	public void addItemList(List<MaterialDetail> itemList) {
		// Starting from null is allowed here; the first append creates the list.
		if (this.itemList == null) {
			this.itemList = new ArrayList<MaterialDetail>();
		}
		this.itemList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No list yet means an empty grid.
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
		final MaterialDetail item = itemList.get(position);
		View view = null;
		ViewHolder mViewHolder = null;
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// A tagged recycled cell already has its picture sized, so only the image request below
		// runs for it.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid, null);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.image);
			view.setTag(mViewHolder);
			// Square cells: 720 pixels wide gives a height of 240, matching the 240 by 240 image
			// request.
			ViewGroup.LayoutParams linearParams = mViewHolder.icon_iv.getLayoutParams();
			linearParams.height = windowWidth / 3;
			mViewHolder.icon_iv.setLayoutParams(linearParams);

		}

		// Thumbnail preferred when present, full image otherwise, so cells never request an empty
		// path.
		mImageLoader.addTask(
				TextUtils.isEmpty(item.getThumb()) ? item.getImage() : item.getThumb(),
				mViewHolder.icon_iv, windowWidth / 3, windowWidth / 3);

		return view;
	}

	private class ViewHolder {
		ImageView icon_iv;
	}
}
