/*
 * Shows the paged list of users who follow the current user, with pull-down to reload and pull-up
 * for the next page. Both pulls and the first resume go through
 * sendRequestForGetAttentionTomeList, which passes mCurrentPage to MashupApplication with this
 * activity as the callback. onSuccess or onFailure then updates the shared paging state.
 * mRefreshFlag decides whether the next successful response replaces the list or appends to it,
 * and every successful parse overwrites the local counters with the server's current_page and
 * total_pages.
 */
package com.seldetix.mashup.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldetix.mashup.AuthorDetailActivity;
import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionToMeActivity extends BaseActivity implements View.OnClickListener ,RequestingServer.AsyncHttpGetDataListener {
	private HeaderBar header;
	private MulticolumPullToRefreshView mRefreshView;
	private ListView mListView;
	private MyPayAttentionPersonAdapter mAdapter;
	
	private int mCurrentPage, mTotalPage;
	private List<User> mList = new ArrayList<User>();
	/**
	 * Starts true so the first load replaces the list; it stays true after a failed reload, so the
	 * next success still clears old rows.
	 */
	private boolean mRefreshFlag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attentiontome_activity_layout);
		initWidget();
	}
	
	private void initWidget() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(AttentionToMeActivity.this.getString(R.string.attentiontome));
		
		initRefreshView();
		initListView();
	}
	
	private void initRefreshView() {
		mRefreshView = (MulticolumPullToRefreshView) findViewById(R.id.attentiontome_pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(MulticolumPullToRefreshView view) {
				mCurrentPage = 1;
				mRefreshFlag = true;
				// The header indicator is closed at once, before the request goes out, not when
				// the response arrives.
				mRefreshView.onHeaderRefreshComplete();
				sendRequestForGetAttentionTomeList();
			}
		});
		mRefreshView.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(MulticolumPullToRefreshView view) {
				// Counts ahead before checking: with 3 total pages and page 3 shown, the pull
				// makes it 4, which fails the check and only shows the toast.
				mCurrentPage++;
				if (mCurrentPage <= mTotalPage) {
					mRefreshFlag = false;
					sendRequestForGetAttentionTomeList();					
				} else {
					Utiles.getToast(AttentionToMeActivity.this, "已经没有更多数据了").show();
				}
				mRefreshView.onFooterRefreshComplete();
			}
		});
	}
	
	private void initListView() {
		mListView = (ListView) findViewById(R.id.attentiontome_listview);
		mAdapter = new MyPayAttentionPersonAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String user_id = mList.get(position).getUser_id();
				// Clearing has_new on the tapped user and notifying the adapter updates that row
				// before the author screen opens with the user's id in the "id" extra.
				mList.get(position).setHas_new("0");
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(AttentionToMeActivity.this, AuthorDetailActivity.class);
				intent.putExtra("id", user_id);
				AttentionToMeActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only an empty list triggers a load, so coming back from the author screen keeps the
		// loaded rows and their cleared has_new marks.
		if (mList == null || mList.size() <= 0) {
			sendRequestForGetAttentionTomeList();
		}
	}
	/**
	 * 获取关注了我的列表
	 */
	private void sendRequestForGetAttentionTomeList() {
		((MashupApplication) getApplication()).getAttentiontoMeList(this, mCurrentPage+"", this);
	} 

	@Override
	public void onFailure(String error) {
		// A failed next page is asked for again by the next footer pull.
		if (!mRefreshFlag) {
			mCurrentPage--;
		}
	}

	@Override
	public void onSuccess(Object data) {
		if (mRefreshFlag) {
			mList.clear();
			mRefreshFlag = false;
			mAdapter.notifyDataSetChanged();
		}
		try {
			String content = (String) data;
			JSONObject json = new JSONObject(content);
			JSONObject result = json.getJSONObject("result");
			mTotalPage = result.getInt("total_pages");
			// The server's page number replaces the local one, so a successful next-page response
			// leaves mCurrentPage on the page actually returned.
			mCurrentPage = result.getInt("current_page");
			
			JSONArray array = result.getJSONArray("items");
				if (array == null || array.length() < 1) {
					// the list may have been cleared above
					mAdapter.notifyDataSetChanged();
					Utiles.getToast(AttentionToMeActivity.this, "暂无人关注").show();
					return;
				}
				for (int i = 0; i < array.length(); i++) {
					User user = new User();
					JSONObject item = (JSONObject) array.get(i);
					user.setUser_id(item.getString("id"));
					user.setDisplayname(item.getString("displayname"));
					user.setDescription(item.getString("description"));
					user.setAvatar_url(item.getString("avatar_url"));
					user.setHas_new(item.getString("has_new"));
					// Rows are appended one by one, so if a later item lacks a field the
					// JSONException stops the loop and the rows already added stay in the list.
					mList.add(user);
				}
				mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			mAdapter.notifyDataSetChanged();
			Utiles.getToast(AttentionToMeActivity.this, getString(R.string.request_failed)).show();
		}
	}
}
