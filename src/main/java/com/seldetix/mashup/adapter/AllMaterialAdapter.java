/*
 * Adapter for material categories inside CreationActivity. Each row shows a category name and a
 * flowing set of thumbnail views, one per Material in that category, with images loaded
 * asynchronously by ImageLoader at a third of the screen width. Tapping a thumbnail whose loaded
 * flag is "true" opens EnterContentActivity for text materials. Any other material is passed to
 * CreationActivity.showMaterialList. The item list is held by reference, so the caller and the
 * adapter see the same changes.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.EnterContentActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.AllMaterial;
import com.seldetix.mashup.bean.Material;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.view.MaterialClassImageView;
import com.seldetix.mashup.view.MyProgressDialog;
import com.seldetix.mashup.view.PredicateLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有类素材列表适配器
 *
 */
public class AllMaterialAdapter extends BaseAdapter {

	private CreationActivity mContext;
	
	private List<AllMaterial> itemList;
	
	/** 图片异步加载工具 */
	private ImageLoader mImageLoader;
	/** 进度条 */
	private MyProgressDialog dialog;
	/** 横向宽高 */
	private int windowWidth;
	private View header;
	
	/**
	 * The context must be a CreationActivity because thumbnail clicks call its
	 * startActivityForResult and showMaterialList.
	 */
	public AllMaterialAdapter(CreationActivity context, List<AllMaterial> items) {
		mContext = context;
		itemList = items;
		mImageLoader = new ImageLoader(context);
		dialog = new MyProgressDialog(mContext, false);
		initWindowWH();
	}
	
	/**
	 * windowWidth is only set here, so it reflects the display width when the adapter was built.
	 */
	private void initWindowWH() {
		WindowManager mageger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mageger.getDefaultDisplay().getMetrics(mDisplayMetrics);
	    windowWidth = mDisplayMetrics.widthPixels;
	}
	
	public List<AllMaterial> getItemList() {
		return itemList;
	}
	public void setItemList(List<AllMaterial> items) {
		itemList = items;
		notifyDataSetChanged();
	}
	/**
	 * items must not be null. Items are appended to the list passed in, so the caller sees the
	 * same changes.
	 */
	public void addItemList(List<AllMaterial> items) {
		if (itemList == null) {
			itemList = new ArrayList<AllMaterial>();
		}
		itemList.addAll(items);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing.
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
		final AllMaterial item = itemList.get(position);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh row is inflated when there is nothing to recycle or the recycled view carries no
		// holder. Otherwise the holder stored in the tag is reused.
		if (convertView == null || convertView.getTag() == null) {
			if (view == null) {
				view = inflater.inflate(R.layout.item_all_material, null);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.title_tv = (TextView) view.findViewById(R.id.title_tv);
			mViewHolder.file_pl = (PredicateLayout) view.findViewById(R.id.file_pl);
			view.setTag(mViewHolder);
		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.title_tv.setText(item.getName());
		List<Material> imageList = item.getList();
		// A recycled row still holds the previous category's thumbnails. Without clearing them,
		// each bind would stack more images into the row.
		mViewHolder.file_pl.removeAllViews();
		for (int index = 0; index < imageList.size(); index++) {
			final Material material = imageList.get(index);
			final MaterialClassImageView iv = (MaterialClassImageView) LayoutInflater.from(mContext).inflate(R.layout.item_material, null);
			String url = imageList.get(index).getIcon();
			// Each image is requested as a square a third of the screen wide, for example 360 by
			// 360 on a 1080-pixel display.
			mImageLoader.addTask(url, iv, windowWidth / 3, windowWidth / 3);
			mViewHolder.file_pl.addView(iv);
			iv.setMaterial(imageList.get(index));
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Taps only act when the view's loaded is "true"; otherwise they are ignored.
					if ("true".equals(iv.getLoaded())) {
						System.out.println("");
						if ("text".equals(material.getType())) {
							Intent intent = new Intent(mContext, EnterContentActivity.class);
							// Text materials open EnterContentActivity with index 0 under request
							// code 1, and the result goes back to CreationActivity.
							intent.putExtra("index", 0);
							mContext.startActivityForResult(intent, 1);
						} else {
							// Any other material type is serialized into a bundle under "data" for
							// showMaterialList.
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", material);
							mContext.showMaterialList(bundle);
						}
					}
				}
			});
		}
		return view;
	}

	/**
	 * A single holder field is overwritten on each getView call, so it only describes the row
	 * being bound at that moment.
	 */
	private ViewHolder mViewHolder;
	
	private class ViewHolder {
		
		TextView title_tv;
		PredicateLayout file_pl;
	}
}
