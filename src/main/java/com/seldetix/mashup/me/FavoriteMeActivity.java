/*
 * Shows a paged list of user entries (name, avatar, like count). Tapping one clears its new mark
 * and opens FavoriteMeWorksActivity with that entry. Pages are requested through the application
 * object with this activity as the listener, and onSuccess parses items into mFavoriteMeUserList,
 * which the adapter shares. The first load happens in onResume while the list is empty. Header
 * pulls reload page 1, and footer pulls fetch the next page up to the server's total.
 * mRefreshFlag, or a page index of 1, makes a response replace the list rather than extend it.
 */
package com.seldetix.mashup.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.R;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnFooterRefreshListener;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMeActivity extends BaseActivity implements OnClickListener,
		AsyncHttpGetDataListener {
	private HeaderBar header;
	private ListView mListView;
	private FavoriteMeAdapter mAdapter;
	private List<FavoriteMeListItem> mFavoriteMeUserList = new ArrayList<FavoriteMeListItem>();
	private MulticolumPullToRefreshView mRefreshView;
	private int mtotalPageCount = 0;
	/**
	 * Starts at 0, so the load from onResume asks for page 0, while a header refresh asks for page
	 * 1. After any success it holds the server's current_page.
	 */
	private int mCurrentpageIndex = 0;
	private boolean mRefreshFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriteme_activity_layout);
		initWidget();
	}

	private void initWidget() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.favoriteme));
		initListView();
		initRefreshView();
	}

	private void initRefreshView() {
		mRefreshView = (MulticolumPullToRefreshView) findViewById(R.id.favoriteme_pull_refresh_view);
		mRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(MulticolumPullToRefreshView view) {
						// Requests page 1 and sets the flag, so the response replaces the list.
						mCurrentpageIndex = 1;
						mRefreshFlag = true;
						mRefreshView.onHeaderRefreshComplete();
						((MashupApplication) getApplication())
								.getFavoriteMeLisit(
										FavoriteMeActivity.this,
										String.valueOf(mCurrentpageIndex),
										FavoriteMeActivity.this);
					}
				});

		mRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(
							MulticolumPullToRefreshView view) {
						// Counts up before the bound check. Example: total 2 and index 2 give 3,
						// which is over 2, so only the toast shows, and the index stays at 3 until
						// a refresh or a success resets it.
						mCurrentpageIndex++;
						if (mCurrentpageIndex <= mtotalPageCount) {
							mRefreshFlag = false;
							((MashupApplication) getApplication())
									.getFavoriteMeLisit(
											FavoriteMeActivity.this,
											String.valueOf(mCurrentpageIndex),
											FavoriteMeActivity.this);
						} else {
							Utiles.getToast(FavoriteMeActivity.this,"已经没有更多数据了").show();
						}
						mRefreshView.onFooterRefreshComplete();
					}
				});
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.favoriteme_listview);
		mAdapter = new FavoriteMeAdapter(this, mFavoriteMeUserList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                FavoriteMeListItem user = mFavoriteMeUserList.get(position);
                // Marks the entry as seen locally with the string "0" and redraws before leaving;
                // nothing is sent to the server here.
                user.setIs_new_add("0");
                mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(FavoriteMeActivity.this, FavoriteMeWorksActivity.class);
				// Passing the entry as an extra requires FavoriteMeListItem to be Serializable or
				// Parcelable.
				intent.putExtra("user", mFavoriteMeUserList.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to this screen, but it loads only while the list is empty,
		// so coming back from the works screen keeps the loaded entries.
		if (mFavoriteMeUserList == null || mFavoriteMeUserList.size() <= 0) {
			((MashupApplication) getApplication()).getFavoriteMeLisit(this,
					String.valueOf(mCurrentpageIndex), this);
		}
	}

	@Override
	public void onFailure(String content) {
		// The failure content from the request is shown to the user as a toast.
		Utiles.getToast(FavoriteMeActivity.this, content).show();
		// A failed next page is asked for again by the next footer pull.
		if (!mRefreshFlag) {
			mCurrentpageIndex--;
		}
	}

	@Override
	public void onSuccess(Object data) {
		// Also clears when the local index is 1 at the moment the response arrives; the check uses
		// the index before the server's values overwrite it below.
		if (mRefreshFlag  || mCurrentpageIndex == 1) {
			mFavoriteMeUserList.clear();
			mRefreshFlag = false;
			mAdapter.notifyDataSetChanged();
		}
		try {
			String content = (String) data;
			JSONObject jsonObject = new JSONObject(content);
			JSONObject resultObject = jsonObject.getJSONObject("result");
			mtotalPageCount = resultObject.getInt("total_pages");
			mCurrentpageIndex = resultObject.getInt("current_page");
			JSONArray itemArray = resultObject.getJSONArray("items");
			// An empty page returns before the final notify; if the list was cleared above, the
			// adapter has already been told.
			if (itemArray == null || itemArray.length() < 1) {
				Utiles.getToast(FavoriteMeActivity.this,"暂无人收藏").show();
				return;
			}
			for (int i = 0; i < itemArray.length(); i++) {
				FavoriteMeListItem user = new FavoriteMeListItem();
				JSONObject object = (JSONObject) itemArray.get(i);
				user.setId(object.getString("id"));
				// is_new_add is read as an int and stored as its string form, so 1 becomes "1"; a
				// row tap later sets it to "0".
				user.setIs_new_add(String.valueOf((object.getInt("is_new_add"))));
				user.setLiked_count(object.getString("liked_count"));
				user.setCreated_at(object.getString("created_at"));
				user.setCreated_user_id(object.getString("created_user_id"));
				user.setDisplayname(object.getString("displayname"));
				user.setAvatar_url(object.getString("avatar_url"));
				mFavoriteMeUserList.add(user);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// Notifies on error too, so entries parsed before a missing field still appear.
			mAdapter.notifyDataSetChanged();
			Utiles.getToast(FavoriteMeActivity.this, getString(R.string.request_failed)).show();
		}
	}
}
