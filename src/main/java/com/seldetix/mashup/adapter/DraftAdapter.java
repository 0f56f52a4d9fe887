/*
 * Backs the drafts list: each row shows a draft's thumbnail and, while delete mode is on, a
 * selection mark plus two controls. The list is held by reference and swapped or extended through
 * setItemList and addItemList, and each change calls notifyDataSetChanged so visible rows rebuild.
 * In delete mode a tap on a row's image control flips that draft's select flag; getSelect then
 * collects the ids of flagged drafts and cancelSelect clears every flag. Selection is stored on
 * the DraftItem objects, so it lasts across redraws but not across a setItemList with new objects.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.DraftItem;
import com.seldetix.mashup.utils.ImageLoader;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱列表适配器
 * 
 */
public class DraftAdapter extends BaseAdapter {

	private List<DraftItem> itemList;// 列表数据
	private Context mContext;// 上下文
	private ImageLoader mImageLoader;// 图片加载类
	/**
	 * Read by getView on every bind, so changing it through setShowDelete switches all rows
	 * between normal and delete mode.
	 */
	private boolean isShowDelete;// 是否显示选择删除
	private MyProgressDialog dialog;
	/**
	 * Screen width in pixels, read once in the constructor; thumbnails are requested at a third of
	 * it, e.g. 1080 gives 360 by 360.
	 */
	private int windowWidth;

	public boolean isShowDelete() {
		return isShowDelete;
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		// Redraws every row so the selection marks and controls appear or vanish together.
		notifyDataSetChanged();
	}

	public DraftAdapter(Context context, List<DraftItem> itemList) {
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
		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		windowWidth = mDisplayMetrics.widthPixels;
	}

	public List<DraftItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<DraftItem> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	public void addItemList(List<DraftItem> itemList) {
		// Creates a list when none was given, so appending works on an adapter built with null;
		// the argument itself must not be null, since addAll would throw.
		if (this.itemList == null) {
			this.itemList = new ArrayList<DraftItem>();
		}
		this.itemList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DraftItem item = itemList.get(position);
		View view = null;
		ViewHolder mViewHolder = null;
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		// A recycled row is reused only if it carries a holder; otherwise the layout is inflated
		// and its children looked up once, then stored as the tag.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		} else {
			if (view == null) {
				view = inflater.inflate(R.layout.item_draft, null);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.image);
			mViewHolder.btn_image = (ImageView) view
					.findViewById(R.id.btn_image);
			mViewHolder.is_select = (ImageView) view
					.findViewById(R.id.is_select);
			mViewHolder.btn = (Button) view.findViewById(R.id.btn);
			view.setTag(mViewHolder);
		}

		System.out.println("===" + isShowDelete);
		// Both branches set every control's visibility because a recycled row may still show the
		// other mode's state.
		if (isShowDelete) {
			mViewHolder.is_select.setVisibility(View.VISIBLE);
			mViewHolder.is_select
					.setImageResource(item.isSelect() ? R.drawable.selectd
							: R.drawable.not_select);
			mViewHolder.btn.setVisibility(View.VISIBLE);
			mViewHolder.btn_image.setVisibility(View.VISIBLE);
			mViewHolder.btn_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked again at tap time, so a listener left on a row only toggles while
					// delete mode is still on.
					if (isShowDelete) {
						setSelect(position);
					}
				}
			});
		} else {
			mViewHolder.is_select.setVisibility(View.GONE);
			mViewHolder.btn.setVisibility(View.GONE);
			mViewHolder.btn_image.setVisibility(View.GONE);
		}
		// The draft's image path is queued for loading into this row's icon at a third of the
		// screen width in both directions.
		mImageLoader.addTask(item.getImage_subpath(), mViewHolder.icon_iv,
				windowWidth / 3, windowWidth / 3);

		return view;
	}

	private void setSelect(int position) {
		// Inverts the current flag, then redraws so the mark switches between the selected and
		// not-selected drawables.
		boolean selected = itemList.get(position).isSelect() ? false : true;
		itemList.get(position).setSelect(selected);
		notifyDataSetChanged();
	}

	public void cancelSelect() {
		// Clears every draft's flag; the list must be set, as the loop cannot run over null.
		for (DraftItem item : itemList) {
			item.setSelect(false);
		}
		notifyDataSetChanged();
	}

	public List<String> getSelect() {
		// Ids come back in list order, and an empty list when nothing is flagged.
		List<String> ids = new ArrayList<String>();
		for (DraftItem item : itemList) {
			if (item.isSelect()) {
				ids.add(item.getId());
			}
		}
		return ids;
	}

	private class ViewHolder {
		ImageView icon_iv;
		ImageView btn_image;
		ImageView is_select;
		Button btn;
	}
}
