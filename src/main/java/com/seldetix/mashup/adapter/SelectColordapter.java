/*
 * Shows text color choices as swatches, each cell's background set from the item's hcode string.
 * The caller maps a tapped position back to that code with getSelectColor. setItemList and
 * addItemList swap or extend the held list and redraw; getView reuses a tagged cell or inflates
 * the shared select-image layout and caches its image view.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.TextColor;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字颜色选择适配器
 * 
 */
public class SelectColordapter extends BaseAdapter {

	private List<TextColor> itemList;// 列表数据
	private Context mContext;// 上下文
	private ImageLoader mImageLoader;// 图片加载类
	private MyProgressDialog dialog;
	private int windowWidth;
	

	public SelectColordapter(Context context, List<TextColor> itemList) {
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

	public List<TextColor> getItemList() {
		return itemList;
	}

	public String getSelectColor(int i) {
		// Position must be within the list; the raw code string is returned unparsed.
		return itemList.get(i).getHcode();
	}
	
	
	public void setItemList(List<TextColor> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	public void addItemList(List<TextColor> itemList) {
		// First append on a null list creates it.
		if (this.itemList == null) {
			this.itemList = new ArrayList<TextColor>();
		}
		this.itemList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null list shows no swatches.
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
		final TextColor item = itemList.get(position);
		View view = null;
		ViewHolder mViewHolder = null;
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// Reuse only tagged views; others are inflated and given a new holder.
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
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", e.g. "#FF0000" gives
		// opaque red; an unparsable or null code makes it throw out of getView.
		mViewHolder.icon_iv.setBackgroundColor(Color.parseColor( item.getHcode()));
		return view;
	}

	private class ViewHolder {
		ImageView icon_iv;
	}
}
