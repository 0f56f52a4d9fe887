/*
 * Lists keyword strings for a CreationActivity, one text row per string. setItemList replaces the
 * list and addItemList appends to it, creating one if none exists; both trigger a redraw. getView
 * reuses a recycled row when it carries a holder, else inflates the keyword layout and caches its
 * text view in a new holder. The constructor also creates an image loader and a progress dialog
 * and reads the screen width.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材关键词列表适配器
 * 
 */
public class MaterialKeywordAdapter extends BaseAdapter {

	private List<String> itemList;// 列表数据
	/**
	 * Typed as CreationActivity, so the adapter can only be created from that screen.
	 */
	private CreationActivity mContext;// 上下文
	private ImageLoader mImageLoader;// 图片加载类
	private MyProgressDialog dialog;
	private int windowWidth;
	

	public MaterialKeywordAdapter(CreationActivity context, List<String> itemList) {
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
		WindowManager mageger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mageger.getDefaultDisplay().getMetrics(mDisplayMetrics);
		windowWidth = mDisplayMetrics.widthPixels;
	}

	public List<String> getItemList() {
		return itemList;
	}

	public void setItemList(List<String> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	public void addItemList(List<String> itemList) {
		// Appending to a null list first creates one, so an adapter built without data can still
		// be filled page by page.
		if (this.itemList == null) {
			this.itemList = new ArrayList<String>();
		}
		this.itemList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null list counts as zero rows.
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
		final String item = itemList.get(position);
		View view = null;
		ViewHolder mViewHolder = null;
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// Rows without a tag are rebuilt, so only views made by this adapter are reused.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.item_material_keyword, null);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
			view.setTag(mViewHolder);
		}

		// The row shows the keyword string itself; the same string value may appear in several
		// rows.
		mViewHolder.content_tv.setText(item);
		
		return view;
	}

	private class ViewHolder {
		TextView content_tv;
	}
}
