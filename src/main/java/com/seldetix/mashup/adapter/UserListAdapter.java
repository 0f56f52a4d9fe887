/*
 * User list for search results that reuses the followed-people row adapter unchanged. setItemList
 * forwards to the parent's setList to swap the data.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.me.MyPayAttentionPersonAdapter;

import java.util.List;

/**
 * 用户列表适配器（搜索结果）：与“我的关注”同一种用户行
 */
public class UserListAdapter extends MyPayAttentionPersonAdapter {

	public UserListAdapter(Context context, List<User> itemList) {
		super(context, itemList);
	}

	public void setItemList(List<User> itemList) {
		setList(itemList);
	}
}
