package com.seldetix.mashup.adapter;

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

import java.util.List;

/**
 * 用户列表适配器：头像、昵称、简介
 */
public class UserListAdapter extends BaseAdapter {
	private Context mContext;
	private List<User> itemList;

	public UserListAdapter(Context context, List<User> itemList) {
		this.mContext = context;
		this.itemList = itemList;
	}

	public void setItemList(List<User> itemList) {
		this.itemList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user, parent, false);
			holder = new ViewHolder();
			holder.head_iv = (ImageView) convertView.findViewById(R.id.listitem_head_image);
			holder.name_tv = (TextView) convertView.findViewById(R.id.listitem_name);
			holder.content_tv = (TextView) convertView.findViewById(R.id.listitem_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = itemList.get(position);
		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(user.getAvatar_url(), holder.head_iv);
		holder.name_tv.setText(user.getDisplayname());
		holder.content_tv.setText(user.getDescription());
		return convertView;
	}

	private class ViewHolder {
		ImageView head_iv;
		TextView name_tv;
		TextView content_tv;
	}
}
