package com.seldetix.mashup.me;

/**
 * Callback from a comment row to its host, with the row position and which part was tapped.
 */
public interface CommentMeItemClickListener {
	// index: 0 = avatar, 1 = work title, 3 = reply button
	public void onItemClickLister(int position, int index);
}
