/*
 * Binds CommentItem rows to commentme_listitem_layout and reuses row views through a ViewHolder
 * kept as the view's tag. Its list is the same instance the activity fills, so the activity's
 * notifyDataSetChanged calls redraw from the current contents. Taps on the avatar, work title and
 * reply icon are forwarded to the registered CommentMeItemClickListener with the row index and
 * code 0, 1 or 3. Each row shows the reviewed comment block, and then either the user's own reply
 * or a reply icon, depending on the item's "true" string flags.
 */
package com.seldetix.mashup.me;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentsMeAdapter extends BaseAdapter {
	private List<CommentItem> mList = new ArrayList<CommentItem>();
	private Context mContext;
	private LayoutInflater mInflater;
	private CommentMeItemClickListener mListener;

	/**
	 * Keeps the caller's list rather than copying it, so the caller's changes appear after
	 * notifyDataSetChanged.
	 */
	public CommentsMeAdapter(Context aContext, List<CommentItem> list) {
		mContext = aContext;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Row data is read from mList by position inside getView, not through getItem or getItemId.
	 */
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.commentme_listitem_layout, null);
			holder.headerImageView = (RoundImageView) convertView
					.findViewById(R.id.listitem_head_image);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.listitem_name);
			holder.newImageView = (ImageView) convertView
					.findViewById(R.id.listitem_new);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.listitem_content);
			holder.workTextView = (TextView) convertView
					.findViewById(R.id.listitem_works);
			convertView.setTag(holder); 
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && mList.size() > 0) {
			// For positions 0 to size-1 the index equals the position; for example, size 5 and
			// position 3 give 3. The click listeners below capture it.
			final int index =  position % mList.size();
			final CommentItem item = mList.get(index);
			ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
					item.getAvatar_url(), holder.headerImageView);
			holder.nameTextView.setText(item.getDisplayname());
			holder.contentTextView.setText(item.getContent());
			holder.workTextView.setText("作品: " + item.getWork_name());
			if (item.isIs_new_add()) {
				holder.newImageView.setVisibility(View.VISIBLE);
			} else {
				holder.newImageView.setVisibility(View.GONE);
			}
			// These views are looked up on every bind rather than at creation, so their holder
			// fields are refreshed each time.
			holder.comment_iv =  (ImageView) convertView.findViewById(R.id.comment_iv);
			holder.comment_o = convertView.findViewById(R.id.comment_o);
			// Visibility is set in both branches because a recycled row keeps the state of its
			// previous item.
			if("true".equals(item.getIs_replied_review())){
				holder.comment_o.setVisibility(View.VISIBLE);
				holder.comment_o_name_tv = (TextView) convertView.findViewById(R.id.comment_o_name);
				holder.comment_o_name_tv.setText(new StringBuilder(mContext.getResources().getString(R.string.comment_o)).append(item.getReplied_displayname()).toString());
				holder.comment_o_content_tv = (TextView) convertView.findViewById(R.id.comment_o_content);
				holder.comment_o_content_tv.setText(item.getReplied_content());
			}else{
				holder.comment_o.setVisibility(View.GONE);
			}
			holder.mReplyTextView = (TextView) convertView.findViewById(R.id.m_reply);
			if("true".equals(item.getIs_replied_by_me())){
				holder.mReplyTextView.setVisibility(View.VISIBLE);
				// Html.fromHtml renders the label in bold; the reply text is joined into the
				// markup as it is.
				holder.mReplyTextView.setText(Html.fromHtml("<b>我的回复：</b> "+item.getMy_replied_content()));
				holder.comment_iv.setVisibility(View.GONE);
			}else{
				holder.mReplyTextView.setVisibility(View.GONE);
				holder.comment_iv.setVisibility(View.VISIBLE);
				// A new listener is attached on each bind so a recycled icon reports this row's
				// index; for an item the user has already answered, the icon is hidden instead.
				holder.comment_iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemClickLister(index, 3);
						} 
					}
				});
			}
			holder.headerImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) { 
					// With no listener set, taps are ignored.
					if (mListener != null) {
						mListener.onItemClickLister(index, 0);
					}
				}
			});
			holder.workTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) { 
					if (mListener != null) {
						mListener.onItemClickLister(index, 1);
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		public RoundImageView headerImageView;
		public TextView nameTextView;
		public ImageView newImageView;
		public TextView contentTextView;
		public TextView workTextView;
		View comment_o; 
		TextView comment_o_name_tv; 
		TextView comment_o_content_tv; 
		public TextView mReplyTextView;
		ImageView comment_iv;
	}

	public CommentMeItemClickListener getListener() {
		return mListener;
	}

	public void setListener(CommentMeItemClickListener mListener) {
		this.mListener = mListener;
	}
}
