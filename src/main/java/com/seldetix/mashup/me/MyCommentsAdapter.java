/*
 * Binds a list of comment items into list rows, reusing row views through a holder kept in each
 * row's tag. Each row shows the time, the work name and the content. Tapping the top or bottom
 * area opens the work's detail screen, and tapping the delete image asks the hosting comments
 * activity to delete the item. A quoted replied-to comment appears only when the item marks itself
 * as a reply.
 */
package com.seldetix.mashup.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.WorkDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, so the adapter shares that list and its row count
	 * follows the list's size.
	 */
	private List<CommentItem> mList = new ArrayList<CommentItem>();
	/**
	 * Used to start detail screens and, on delete, cast to MyCommentsActivity, so the adapter must
	 * be built with that activity as context or a delete tap throws ClassCastException.
	 */
	private Context mContext;
	private LayoutInflater mInflater;

	public MyCommentsAdapter(Context context, List<CommentItem> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_comments_listitem_layout, null);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.listitem_time);
			holder.worksTextView = (TextView) convertView.findViewById(R.id.listitem_works);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.listitem_content_textview);
			holder.deleteImageView = (ImageView) convertView.findViewById(R.id.listitem_delete_btn);
			holder.worksLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_buttom_layout);
			holder.listitem_top_layout = (RelativeLayout) convertView.findViewById(R.id.listitem_top_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.size() > 0) {
			// The index wraps by list size: position 5 with 3 items gives 2, and any position
			// within range maps to itself.
			final int index = position % mList.size();
			final CommentItem item = mList.get(index);
			holder.timeTextView.setText(item.getCreated_at());
			holder.contentTextView.setText(item.getContent());
			holder.worksTextView.setText("作品: " + item.getWork_name());
			// Listeners are set on every bind so a recycled row acts on its current item rather
			// than the item it first showed.
			holder.deleteImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((MyCommentsActivity)mContext).deleteComments(index);
				}
			});
			holder.worksLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WorkDetailActivity.class);
					intent.putExtra("aimtype", "work");
					intent.putExtra("aimwid", item.getWork_id());
					((Activity) mContext).startActivityForResult(intent, 0);
				}
			});
			holder.listitem_top_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WorkDetailActivity.class);
					intent.putExtra("aimtype", "work");
					intent.putExtra("aimwid", item.getWork_id());
					((Activity) mContext).startActivityForResult(intent, 0);
				}
			});
			holder.comment_o = convertView.findViewById(R.id.comment_o);
			// Only the exact string "true" shows the quoted block; any other value, including
			// null, hides it, which also clears a block left visible by a recycled row.
			if("true".equals(item.getIs_replied_review())){
				holder.comment_o.setVisibility(View.VISIBLE);
				holder.comment_o_name_tv = (TextView)convertView.findViewById(R.id.comment_o_name);
				holder.comment_o_name_tv.setText(new StringBuilder(mContext.getResources().getString(R.string.comment_o)).append(item.getReplied_displayname()).toString());
				holder.comment_o_content_tv = (TextView)convertView.findViewById(R.id.comment_o_content);
				holder.comment_o_content_tv.setText(item.getReplied_content());
			}else{
				holder.comment_o.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView timeTextView;
		public TextView worksTextView;
		public TextView contentTextView;
		public ImageView deleteImageView;
		public RelativeLayout worksLayout;
		public RelativeLayout listitem_top_layout;
		View comment_o;
		TextView comment_o_name_tv;
		TextView comment_o_content_tv;
	}

}
