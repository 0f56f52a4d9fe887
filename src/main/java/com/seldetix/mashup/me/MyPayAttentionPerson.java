/*
 * Shows the paged list of users the signed-in user follows, and opens an author's detail page when
 * a row is tapped. Every page request goes through MashupApplication.getMyAttentionList with this
 * activity as the listener, so each reply arrives in onSuccess or onFailure. mRefreshFlag decides
 * whether a reply replaces the list (header pull) or is appended to it (first load and footer
 * pulls). mCurrentPage and mTotalPage are overwritten from each parsed reply. mList is the same
 * list the adapter draws, so changes appear after notifyDataSetChanged.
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

public class MyPayAttentionPerson extends BaseActivity implements
		View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {
	/**
	 * listview控件
	 */
	private ListView mListView;
	/**
	 * adapter对象
	 */
	private MyPayAttentionPersonAdapter mAdapter;
	/**
	 * 下拉刷新view
	 */
	private MulticolumPullToRefreshView mRefreshView;
	/**
	 * 数据集合
	 */
	private List<User> mList = new ArrayList<User>();

	private HeaderBar header;
	/**
	 * 当前页
	 */
	private int mCurrentPage = 1;
	/**
	 * 总页数
	 */
	private int mTotalPage;
	/**
	 * 刷新标记
	 */
	private boolean mRefreshFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_payattention_person_activity_layout);
		initWidget();
		mList.clear();
		// The first reply, for page 1, is appended to the just-emptied list rather than going
		// through the clearing path in onSuccess.
		mRefreshFlag = false;
		sendRequestForGetMyAttentionList();
	}

	/** 初始化控件 */
	private void initWidget() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.mypay_attention_person));
		initRefreshView();
		initListView();
	}

	/** 初始化下拉刷新控件并添加相应地监听事件 */
	private void initRefreshView() {
		mRefreshView = (MulticolumPullToRefreshView) findViewById(R.id.myattentionperson_pull_refresh_view);
		// 设置更新监听
		mRefreshView
				.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							MulticolumPullToRefreshView view) {
						// 将页码设为1
						mCurrentPage = 1;
						// 重新请求数据
						mRefreshFlag = true;
						// The pull animation ends before the request is sent. The old rows stay
						// visible until onSuccess clears them when the reply arrives.
						mRefreshView.onHeaderRefreshComplete();
						sendRequestForGetMyAttentionList();

					}
				});
		// 加载更多数据监听
		mRefreshView
				.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(
							MulticolumPullToRefreshView view) {
						// 页码加一
						mCurrentPage++;
						// Example: with mTotalPage 3 and mCurrentPage 3, the pull makes it 4,
						// which is more than 3, so only the toast shows. The next successful reply
						// resets mCurrentPage from current_page.
						if (mCurrentPage <= mTotalPage) {
							mRefreshFlag = false;
							sendRequestForGetMyAttentionList();
						} else {
							Utiles.getToast(MyPayAttentionPerson.this,
									"已经没有更多数据了").show();
						}
						mRefreshView.onFooterRefreshComplete();

					}
				});
	}

	/** 初始化listview并添加事件监听 */
	private void initListView() {
		mListView = (ListView) findViewById(R.id.myattentionperson_listview);
		mAdapter = new MyPayAttentionPersonAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// 添加条目点击事件监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped user's has_new is set to "false" in the shared list before the detail
				// page opens. The user id is passed under the extra key "id".
				String user_idString = mList.get(position).getUser_id();
				User user = mList.get(position);
				user.setHas_new("false");
				mList.set(position, user);
				mAdapter.setList(mList);
				// 跳转到个人详情页面
				Intent intent = new Intent(MyPayAttentionPerson.this,
						AuthorDetailActivity.class);
				intent.putExtra("id", user_idString);
				startActivity(intent);
			}
		});
	}

	/** 重写click监听方法 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 我的关注人列表 */
	private void sendRequestForGetMyAttentionList() {
		((MashupApplication) getApplication()).getMyAttentionList(this, String
				.valueOf(mCurrentPage), this);
	}

	@Override
	public void onFailure(String content) {
		Utiles.getToast(this, content).show();
		// A failed next page is asked for again by the next footer pull.
		if (!mRefreshFlag) {
			mCurrentPage--;
		}
	}

	@Override
	public void onSuccess(Object data) {
		/** 数据返回成功,如果是刷新,清空集合 */
		if (mRefreshFlag) {
			// The list is cleared before parsing, so a malformed reply after a header pull leaves
			// it empty. The catch block's notifyDataSetChanged then redraws the emptied list.
			mList.clear();
			mRefreshFlag = false;
			mAdapter.notifyDataSetChanged();
		}
		try {
			String content = (String) data;
			// The reply must be a JSON string whose "result" object holds total_pages,
			// current_page and items. A missing key throws JSONException, which the catch block
			// turns into the request_failed toast.
			JSONObject resultObject = new JSONObject(content)
					.getJSONObject("result");
			// 总页数
			mTotalPage = resultObject.getInt("total_pages");
			// 当前页
			mCurrentPage = resultObject.getInt("current_page");
			// When total_pages is 0, no items are read and the list stays as it is, which is empty
			// after a refresh.
			if (mTotalPage == 0) {
				Utiles.getToast(this, "您还没有关注任何人,马上去关注您喜欢的作者吧!").show();
			} else {
				JSONArray itemArray = resultObject.getJSONArray("items");
				if (itemArray == null || itemArray.length() < 1) {
					Utiles.getToast(this, "您还没有关注任何人,马上去关注您喜欢的作者吧!").show();
				} else {
					for (int i = 0; i < itemArray.length(); i++) {
						User user = new User();
						// Each item's five string fields are copied into a new User. If a field is
						// missing, the exception ends the loop, but users already added stay in
						// the list.
						JSONObject object = (JSONObject) itemArray.get(i);
						// id
						user.setUser_id(object.getString("id"));
						// 作者昵称
						user.setDisplayname(object.getString("displayname"));
						// 作者简介
						user.setDescription(object.getString("description"));
						// 作者头像
						user.setAvatar_url(object.getString("avatar_url"));
                        //是否有新作品
						user.setHas_new(object.getString("has_new"));
						
						mList.add(user);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			mAdapter.notifyDataSetChanged();
			Utiles.getToast(this, getString(R.string.request_failed)).show();
		}

	}
}
