/*
 * Pages through MaterialDetail items, building a new MaterialDetailView for each page and removing
 * it when the pager discards it. The page view itself is the key object, so isViewFromObject
 * compares by identity.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.view.MaterialDetailView;
import com.seldetix.mashup.view.OnViewClickListener;

import java.util.ArrayList;

/**
 * 素材详情翻页适配器：每页一个 MaterialDetailView
 */
public class MaterialAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<MaterialDetail> materials = new ArrayList<MaterialDetail>();
	private OnViewClickListener clickListener;

	public MaterialAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Set this before pages are built, because pages already created keep the listener they were
	 * given.
	 */
	public void setOnClickListener(OnViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setData(ArrayList<MaterialDetail> materials) {
		this.materials = materials;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// setData accepts null, which shows zero pages.
		return materials == null ? 0 : materials.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MaterialDetailView view = new MaterialDetailView(mContext, materials.get(position));
		view.setOnClickListener(clickListener);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
