/*
 * Shows the user's favourites in two tabs that a ViewFlipper swaps between: works, handled by an
 * embedded fragment, and materials, a pull-to-refresh grid paged from the server. Tab clicks
 * restyle both tab labels and flip the view, and the first visit to the materials tab fetches page
 * data. Header pulls reload from page 1, and footer pulls request the next page while pages
 * remain. Server responses arrive through onSuccess and onFailure, which update the shared paging
 * state and either replace or extend the grid's list. A broadcast receiver, registered on create
 * and released on destroy, rewrites the counts on both tabs.
 */
package com.seldetix.mashup.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.MaterialDetailActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.adapter.MaterialListNewAdapter;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Materials;
import com.seldetix.mashup.fragment.BriefFragmentNew;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnFooterRefreshListener;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseActivity implements
		OnClickListener, AsyncHttpGetDataListener {
	private HeaderBar header;
	private Button mWorkTabButton, mSucaiTabButton; // 个人中心 -- 收藏 --
													// 作品/素材 Tab
	private MulticolumPullToRefreshView mTabSucaiRefreshView; // 下拉更多
	/**
	 * Flattened items of every loaded page, shared with the grid adapter, so each change must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<MaterialDetail> mList = new ArrayList<MaterialDetail>(); // 素材列表
	/**
	 * Holds one entry per page response, in load order; this list, not mList, is sent to the
	 * detail screen.
	 */
	private ArrayList<Materials> materials = new ArrayList<Materials>();
	private GridView mTabSucaiGridView; // 素材列表
	private MaterialListNewAdapter mTabSucaiAdapter; // 素材列表Adapter
	private ViewFlipper mViewFlipper; // 作品/素材 ViewFlipper
	/**
	 * Paging state is overwritten from each successful response; mCurrentPage is also moved
	 * locally before a request so the request asks for the right page.
	 */
	private int mTotalPage = 0, mTotalResult = 0, mCurrentPage = 0, pageNum = 10;
	/**
	 * When true, the next successful response replaces the list instead of appending to it; the
	 * flag is cleared once that happens.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * Set to 1 while the works tab is selected and 2 for the materials tab; it decides which label
	 * colour the materials count gets.
	 */
	private int tabIndex = 1;
	private BriefFragmentNew fragment;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_activity_layout);
		initWidget();
	}

	private void initWidget() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.myfavorite));
		initTab();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_favarate");
		// Paired with the unregister in onDestroy, so both tabs' counts can change while this
		// screen is open.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"refresh_favarate")) {
				// A missing extra counts as 0, so the label then reads "(0)".
				int favarate = intent.getIntExtra(
						"favarate", 0);
				int favarateThings = intent.getIntExtra(
						"favarateThings", 0);
				updateTabText(favarate, favarateThings);
			}
		}
	};

	private void updateTabText(int favarate, int favarateThings) {
		
		// The span over [0,2) colours the two-character label and the rest, such as "(12)", is
		// gray; for "作品(12)" the gray span covers indices 2 to 6. Both labels use the same colours
		// initTab sets.
		String worksStr = "作品(" + favarate +")";
		SpannableStringBuilder wBuilder = new SpannableStringBuilder(worksStr);
		wBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		 wBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), 2, wBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 mWorkTabButton.setText(wBuilder);
		 
		 String thingStr = "素材(" + favarateThings +")";
			SpannableStringBuilder tBuilder = new SpannableStringBuilder(thingStr);
			tBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), 2, tBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			mSucaiTabButton.setText(tBuilder);
	}

	// 初始化“ 我的作品/素材” 按钮
	private void initTab() {
		mWorkTabButton = (Button) findViewById(R.id.myfavorite_work_tab);
		// Starts with works selected: the works background is on, the materials background is off,
		// and the flipper shows its first child.
		mWorkTabButton.setBackgroundResource(R.drawable.myfavorite_works_on);
		String worksStr = "作品(0)";
		SpannableStringBuilder wBuilder = new SpannableStringBuilder(worksStr);
		wBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		wBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), 2, wBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		mWorkTabButton.setText(wBuilder);
		mWorkTabButton.setOnClickListener(this);
		mSucaiTabButton = (Button) findViewById(R.id.myfavorite_sucai_tab);
		mSucaiTabButton.setOnClickListener(this);
		String thingStr = "素材(0)";
		SpannableStringBuilder tBuilder = new SpannableStringBuilder(thingStr);
		tBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		tBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), 2, tBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		mSucaiTabButton.setText(tBuilder);
		mSucaiTabButton.setBackgroundResource(R.drawable.myfavorite_things_off);

		mViewFlipper = (ViewFlipper) findViewById(R.id.myfavorite_viewflipper);

		initTabSucaiRefreshView();
		initTabSucaiGridView();
		initWorksParts();
	}

	private void initWorksParts() {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		// On the first call fragment is null, so only the add branch runs; later calls would hide
		// and then show the same fragment in one transaction.
		if (fragment != null) {
			mFragmentTransaction.hide(fragment);
		}
		if (fragment == null) {
			fragment = new BriefFragmentNew();
			Bundle data = new Bundle();
			data.putInt("type", 5);
			fragment.setArguments(data);
			mFragmentTransaction.add(R.id.tab_works_content_layout, fragment);
		} else {
			mFragmentTransaction.show(fragment);
		}
		mFragmentTransaction.commit();
	}

	// 初始素材列表
	private void initTabSucaiRefreshView() {
		mTabSucaiRefreshView = (MulticolumPullToRefreshView) findViewById(R.id.tabsucai_pull_refresh_view);
		mTabSucaiRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							MulticolumPullToRefreshView view) {
						// Page 1 with the flag set makes onSuccess clear both lists before adding
						// the fresh page. The header spinner is stopped at once, before the
						// response arrives.
						mCurrentPage = 1;
						mRefreshFlag = true;
						mTabSucaiRefreshView.onHeaderRefreshComplete();
						sendRequestForMyFavoriteThings();
					}
				});
		mTabSucaiRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(
							MulticolumPullToRefreshView view) {
						// The page is advanced first; at page 3 of 3 it becomes 4, fails the
						// check, and only a toast is shown.
						mCurrentPage++;
						if (mCurrentPage <= mTotalPage) {
							mRefreshFlag = false;
							sendRequestForMyFavoriteThings();
						} else {
							Utiles.getToast(MyFavoriteActivity.this, "已经没有更多数据了").show();
						}
						mTabSucaiRefreshView.onFooterRefreshComplete();
					}
				});
	}

	// 初始化素材列表
	private void initTabSucaiGridView() {
		mTabSucaiGridView = (GridView) findViewById(R.id.tabsucai_gridview);
		mTabSucaiAdapter = new MaterialListNewAdapter(this, mList);
		mTabSucaiGridView.setAdapter(mTabSucaiAdapter);
		mTabSucaiGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyFavoriteActivity.this,
						MaterialDetailActivity.class);
				// The whole page list and the grid position go to the detail screen, together with
				// type 4.
				intent.putExtra("materialsList", materials);
				intent.putExtra("position", position);
				intent.putExtra("type", 4);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfavorite_work_tab:
			tabIndex =1;
			mRefreshFlag = false;
			// Labels are rebuilt from their current text, so the counts already shown are kept and
			// only the colours change.
			String workStr = mWorkTabButton.getText().toString();
			SpannableStringBuilder wBuilder = new SpannableStringBuilder(workStr);
			wBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			 wBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), 2, wBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 mWorkTabButton.setText(wBuilder);
			mWorkTabButton.setBackgroundResource(R.drawable.myfavorite_works_on);
			String thingStr = mSucaiTabButton.getText().toString();
			SpannableStringBuilder tBuilder = new SpannableStringBuilder(thingStr);
			tBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), 2, tBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			mSucaiTabButton.setText(tBuilder);
			
			mSucaiTabButton.setBackgroundResource(R.drawable.myfavorite_things_off);
			mViewFlipper.setDisplayedChild(0);
			break;
		case R.id.myfavorite_sucai_tab:
			tabIndex = 2;
			// Setting the flag makes the first response after switching replace whatever the grid
			// holds.
			mRefreshFlag = true;
			String wstr = mWorkTabButton.getText().toString();
			SpannableStringBuilder wSpan = new SpannableStringBuilder(wstr);
			wSpan.setSpan(new ForegroundColorSpan(Color.WHITE),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			 wSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 2, wSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 mWorkTabButton.setText(wSpan);
			mWorkTabButton.setBackgroundResource(R.drawable.myfavorite_works_off);
			String tstr = mSucaiTabButton.getText().toString();
			SpannableStringBuilder tSpan = new SpannableStringBuilder(tstr);
			tSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 2, tSpan.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			mSucaiTabButton.setText(tSpan);
			mSucaiTabButton.setBackgroundResource(R.drawable.myfavorite_thing_on);
			mViewFlipper.setDisplayedChild(1);
			// Data is fetched only while no page has been loaded; later visits keep the loaded
			// grid.
			if (materials == null || materials.size() == 0)
				sendRequestForMyFavoriteThings();
			break;
		}
	}

	// 通过网络获取我收藏的素材
	private void sendRequestForMyFavoriteThings() {
		((MashupApplication) getApplication()).getMyFavoriteThingsList(
				MyFavoriteActivity.this, String.valueOf(mCurrentPage), this);
	}

	@Override
	public void onFailure(String content) {
		// A failed next page is asked for again by the next footer pull.
		if (!mRefreshFlag) {
			mCurrentPage--;
		}
	}

	@Override
	public void onSuccess(Object data) {
		Materials things = (Materials) data;
		things.initData();
		// Paging fields arrive as strings; a non-numeric value throws NumberFormatException here,
		// before any list changes.
		mTotalPage = Integer.parseInt(things.total_pages);
		mCurrentPage = Integer.parseInt(things.current_page);
		pageNum = Integer.parseInt(things.page_num);
		mTotalResult = Integer.parseInt(things.total_results);
		// Page 1 or below replaces the lists even without the flag, so a first page is not stacked
		// onto older data.
		if (mRefreshFlag || mCurrentPage <= 1) {
			mList.clear();
			materials.clear();
			mRefreshFlag = false;
			mTabSucaiAdapter.notifyDataSetChanged();
		}
		// The page object is stored even when it has no items, so materials is no longer empty and
		// later tab visits stop refetching.
		materials.add(things);
		if(things.items != null && things.items.size()>=1){
			mList.addAll(things.items);
			mTabSucaiAdapter.notifyDataSetChanged();
			// With the works tab selected the materials label stays white; otherwise it takes the
			// selected colour. The count shown is the server's total results, not the number of
			// loaded items.
			if(tabIndex == 1){
			String str = "素材(" + mTotalResult + ")";
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			builder.setSpan(new ForegroundColorSpan(Color.WHITE),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			builder.setSpan(new ForegroundColorSpan(Color.GRAY), 2, builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			mSucaiTabButton.setText(builder);}
			else{
				String s = "素材(" + mTotalResult + ")";
				SpannableStringBuilder b = new SpannableStringBuilder(s);
				b.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color)),0, 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				 b.setSpan(new ForegroundColorSpan(Color.GRAY), 2, b.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				mSucaiTabButton.setText(b);
				
			}
		}
		else Utiles.getToast(MyFavoriteActivity.this, "没有数据").show();
	}

}
