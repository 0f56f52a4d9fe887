/*
 * Builds pager pages for Work items in one of two modes fixed at construction. An item whose
 * itemtype is "ad" becomes an ad page in either mode. Otherwise brief mode makes a thumbnail card
 * and detail mode makes a WorkDetailView. Taps on cards and ad pages reach the shared listener as
 * R.id.brief_iv with true. setPrimaryItem records the front page for callers of getPrimaryItem.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.view.AdView;
import com.seldetix.mashup.view.OnViewClickListener;
import com.seldetix.mashup.view.WorkDetailView;

import java.util.ArrayList;

/**
 * 作品翻页适配器：brief为true时每页是一张缩略卡片（广告页是网页），点击卡片报告 R.id.brief_iv；
 * 否则每页是作品详情 WorkDetailView。
 */
public class WorkAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Set once in the constructor, so one adapter never mixes cards with detail pages.
	 */
	private boolean brief;
	private ArrayList<Work> works = new ArrayList<Work>();
	private OnViewClickListener clickListener;
	/**
	 * The last object passed to setPrimaryItem, null until the pager first calls it.
	 */
	private Object primaryItem;

	public WorkAdapter(Context context, boolean brief) {
		this.mContext = context;
		this.brief = brief;
	}

	public void setOnClickListener(OnViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setData(ArrayList<Work> works) {
		this.works = works;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// setData accepts null, which shows zero pages.
		return works == null ? 0 : works.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Work work = works.get(position);
		View view;
		// The ad check comes before the mode check, so ad items get an ad page even in detail
		// mode.
		if ("ad".equals(work.itemtype)) {
			view = getAdView(work);
		} else if (brief) {
			view = getBriefView(work);
		} else {
			WorkDetailView detailView = new WorkDetailView(mContext, work);
			detailView.setOnClickListener(clickListener);
			view = detailView;
		}
		container.addView(view);
		return view;
	}

	/**
	 * 缩略卡片：图片、标题、作者、喜欢数
	 */
	private View getBriefView(Work work) {
		// Inflated with a null parent because instantiateItem adds the view to the pager itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.brief_layout, null);
		ImageView brief_iv = (ImageView) view.findViewById(R.id.brief_iv);
		ImageView author_icon_iv = (ImageView) view.findViewById(R.id.brief_author_icon_iv);
		TextView title_tv = (TextView) view.findViewById(R.id.brief_title_tv);
		TextView author_tv = (TextView) view.findViewById(R.id.brief_author_tv);
		ImageView enjoy_iv = (ImageView) view.findViewById(R.id.brief_enjoy_iv);
		TextView enjoy_tv = (TextView) view.findViewById(R.id.brief_enjoy_tv);

		// Uses image_subpath and falls back to image when it is null or empty.
		String image = TextUtils.isEmpty(work.image_subpath) ? work.image : work.image_subpath;
		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(image, brief_iv);
		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(work.created_avatar, author_icon_iv);
		title_tv.setText(work.title);
		author_tv.setText(work.created_displayname);
		// Only the string "1" counts as a favorite. Anything else, including null, shows the
		// selector icon.
		if ("1".equals(work.is_favorite)) {
			enjoy_iv.setImageResource(R.drawable.enjoy_on);
		} else {
			enjoy_iv.setImageResource(R.drawable.enjoy_selector);
		}
		// A count of exactly "0" shows blank, and any other value, for example "12", is shown as
		// it is.
		enjoy_tv.setText("0".equals(work.liked_count) ? "" : work.liked_count);
		brief_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// Only the view id and true are reported, with no position or Work.
					clickListener.onClick(R.id.brief_iv, true);
				}
			}
		});
		return view;
	}

	/**
	 * 广告页：网页内容，上面盖一层透明视图，点击同缩略图（打开网页页面）
	 */
	private View getAdView(Work work) {
		FrameLayout layout = new FrameLayout(mContext);
		layout.addView(new AdView(mContext, work), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The empty cover is added second, so it lies above the AdView. Having a click listener,
		// it takes every tap before the ad content does.
		View cover = new View(mContext);
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(R.id.brief_iv, true);
				}
			}
		});
		layout.addView(cover, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this as the front page settles or changes, so the field follows the page
		// in view.
		super.setPrimaryItem(container, position, object);
		primaryItem = object;
	}

	/**
	 * 当前显示的页面（详情模式下是 WorkDetailView）
	 */
	public Object getPrimaryItem() {
		return primaryItem;
	}
}
