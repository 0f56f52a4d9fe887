/*
 * List adapter that binds each User to a row of avatar, display name, description and a new-marker
 * icon. Rows are recycled through a ViewHolder kept in the row's tag, and setList swaps the
 * backing list and redraws the rows.
 */
package com.seldetix.mashup.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.view.RoundImageView;

import java.util.List;

/**
 * 用户列表（我的关注、关注我的）：头像、昵称、简介、新标记
 */
public class MyPayAttentionPersonAdapter extends BaseAdapter {
	private List<User> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyPayAttentionPersonAdapter(Context context, List<User> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it appear on the next redraw.
	 */
	public void setList(List<User> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list and a valid position.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout_* attributes of the row's root are not
			// applied from the list.
			convertView = mInflater.inflate(R.layout.my_payattention_person_listitem_layout, null);
			holder.headImageView = (RoundImageView) convertView.findViewById(R.id.listitem_head_image);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.listitem_name);
			holder.descTextView = (TextView) convertView.findViewById(R.id.listitem_text);
			holder.newImageView = (ImageView) convertView.findViewById(R.id.listitem_new_tip);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, so every field below must be set again for the new
			// user.
			holder = (ViewHolder) convertView.getTag();
		}
		User user = mList.get(position);
		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(user.getAvatar_url(), holder.headImageView);
		holder.nameTextView.setText(user.getDisplayname());
		holder.descTextView.setText(user.getDescription());
		// 点击后两个页面分别把 has_new 置为 "0" / "false"
		if ("1".equals(user.getHas_new()) || "true".equals(user.getHas_new())) {
			holder.newImageView.setVisibility(View.VISIBLE);
		} else {
			holder.newImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		RoundImageView headImageView;
		TextView nameTextView;
		TextView descTextView;
		ImageView newImageView;
	}
}
