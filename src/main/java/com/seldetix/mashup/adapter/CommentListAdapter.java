/*
 * List adapter for comments. Each row shows the commenter's avatar, name, text and creation time,
 * and a reply also shows the comment it answers. The adapter owns its list and copies entries in
 * through setCommentList. Every row is inflated fresh, and convertView is never reused.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Comment;
import com.seldetix.mashup.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	/**
	 * This list is owned by the adapter and starts empty. Because setCommentList copies into it,
	 * later edits to the caller's list don't appear until the setter is called again.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	private Context mContext;

	public CommentListAdapter(Context context) {
		this.mContext = context;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<Comment> commentList) {
		// The argument must not be null, since addAll throws a NullPointerException on null after
		// the old entries have already been cleared.
		this.commentList.clear();
		this.commentList.addAll(commentList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Comment item = commentList.get(position);
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between positions.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_comment,
				null);
		mViewHolder = new ViewHolder();
		mViewHolder.icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
		ImageLoaderUtil.getInstance(mContext).displayImageNoAlpha(
				item.avatar_url, mViewHolder.icon_iv);

		mViewHolder.name_tv = (TextView) view.findViewById(R.id.name);
		mViewHolder.name_tv.setText(item.displayname);
		mViewHolder.comment_tv = (TextView) view.findViewById(R.id.comment);
		mViewHolder.comment_tv.setText(item.content);
		// 被回复的原评论
		mViewHolder.comment_o = view.findViewById(R.id.comment_o);
		// Only the exact string "true" shows the quoted comment. Any other value hides the block.
		if ("true".equals(item.is_replied_review)) {
			mViewHolder.comment_o.setVisibility(View.VISIBLE);
			mViewHolder.comment_o_name_tv = (TextView) view
					.findViewById(R.id.comment_o_name);
			// The label string is joined directly to the replied name, with no separator added
			// here.
			mViewHolder.comment_o_name_tv.setText(mContext.getResources()
					.getString(R.string.comment_o) + item.replied_displayname);
			mViewHolder.comment_o_content_tv = (TextView) view
					.findViewById(R.id.comment_o_content);
			mViewHolder.comment_o_content_tv.setText(item.replied_content);
		} else {
			mViewHolder.comment_o.setVisibility(View.GONE);
		}

		mViewHolder.time_tv = (TextView) view.findViewById(R.id.time);
		mViewHolder.time_tv.setText(item.created_at);
		return view;
	}

	/**
	 * The holder is rebuilt for every row and is only used inside getView.
	 */
	private ViewHolder mViewHolder;

	private class ViewHolder {

		/** 评论用户头像 */
		ImageView icon_iv;
		/** 评论用户姓名 */
		TextView name_tv;
		/** 评论内容 */
		TextView comment_tv;
		/** 评论时间 */
		TextView time_tv;
		/** 被回复的原评论 */
		View comment_o;
		TextView comment_o_name_tv;
		TextView comment_o_content_tv;
	}
}
