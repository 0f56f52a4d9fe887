/*
 * Shows a paged, pull-to-refresh list of users for a query chosen by the fragment's arguments;
 * only the "search" type, with its keyword, sends a request. A header pull resets the page to 1
 * and a footer pull advances it, and both call getDatas with this fragment as the response
 * listener. Page 1 results replace the list, later pages append, and an empty page turns footer
 * loading off. Tapping a row opens the author screen for that user.
 */
package com.seldetix.mashup.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.seldetix.mashup.AuthorDetailActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.adapter.UserListAdapter;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Users;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户查询返回列表，可处理多种类型的请求数据：搜索
 */
public class UserListFragment extends Fragment implements
		RequestingServer.AsyncHttpGetDataListener,
		MulticolumPullToRefreshView.OnHeaderRefreshListener,
		MulticolumPullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Results accumulated across pages; the adapter and onItemClick both read this list.
	 */
	private List<User> users = new ArrayList<User>();
	private MulticolumPullToRefreshView pull_refresh_view;
	private UserListAdapter userListAdapter;
	private View view;
	private ListView userList;
	private String type;
	private String keyword;
	/**
	 * 1-based page number of the next request.
	 */
	private int page;
	private Context context;

	public UserListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = LayoutInflater.from(context).inflate(R.layout.list_user, container,
				false);
		pull_refresh_view = (MulticolumPullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		userList = (ListView) view.findViewById(R.id.listView);
		userList.setOnItemClickListener(this);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化
	
		type = getArguments().getString("type");

		keyword = getArguments().getString("keyword");

		// Starts from page 1 with footer loading off; the first response that has items turns it
		// on.
		page = 1;
		getDatas();
		pull_refresh_view.disableScroolUp();
		userListAdapter = new UserListAdapter(context, users);
		userList.setAdapter(userListAdapter);

	}

	/**
	 * 获取数据，通过type获取用户参数请求
	 */
	public void getDatas() {

		// Any other type, or a null one, sends no request, so no callback follows.
		if ("search".equals(type)) {
			RequestingServer.searchUsers(getActivity(), keyword, page, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onSuccess(Object data) {
		Users result = (Users) data;
		// Only page 1 clears the list, so a header refresh replaces it while a footer page appends
		// to it.
		if (page == 1) {
			users.clear();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		List<User> listUser = result.items;
		// An empty page turns footer pulls off. For example, if page 3 returns nothing, the list
		// stays at the results of pages 1 and 2.
		if (listUser.isEmpty()) {
			pull_refresh_view.disableScroolUp();
		} else {
			pull_refresh_view.enableScroolUp();
		}
		users.addAll(listUser);
		userListAdapter.setItemList(users);
		// The no-user toast appears only when the whole accumulated list is empty, not just the
		// last page, and only while the fragment is still on its screen.
		if (users.size() == 0 && isAdded()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_user),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onFailure(String content) {
		// A failure only stops the refresh animations; page keeps its value, so the next footer
		// pull asks for the page after it.
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		

	}

	@Override
	public void onFooterRefresh(MulticolumPullToRefreshView view) {
		page++;
		getDatas();
		
	}

	@Override
	public void onHeaderRefresh(MulticolumPullToRefreshView view) {
		// 刷新重置为第1页，并获取服务器数据
		
		page = 1;
		getDatas();

	}

	/*
	 * 点击页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// position indexes users because the adapter was built from this list and is set to it
		// again after each response.
		User user = users.get(position);
		Intent intent = new Intent(getActivity(), AuthorDetailActivity.class);
		intent.putExtra("id", user.id);
		context.startActivity(intent);
	}

}
