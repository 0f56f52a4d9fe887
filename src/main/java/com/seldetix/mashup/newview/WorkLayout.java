/*
 * Shows a paged, swipeable feed of works and keeps it in step with the server. getWorks picks an
 * endpoint from the layout's type. Each list reply comes back to onSuccess, which merges pages
 * into worksList and flattens them into workList through converToWorkList. The position is then
 * restored by currentWorkId, and refreshData rebuilds the pager adapter. Brief (thumbnail) mode
 * keeps ad items in the flat list and detail mode drops them, so setWorksList converts indexes
 * between the two. In detail mode each page change schedules a delayed fetch of the full work,
 * which updateView splices back into both lists.
 */
package com.seldetix.mashup.newview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.seldetix.mashup.CommentListActivity;
import com.seldetix.mashup.Const;
import com.seldetix.mashup.MaterialDetailActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.SearchResultActivity;
import com.seldetix.mashup.WebViewActivity;
import com.seldetix.mashup.WorkDetailActivity;
import com.seldetix.mashup.adapter.WorkAdapter;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Statistics;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.Urls;
import com.seldetix.mashup.transform.StackTransformer;
import com.seldetix.mashup.view.OnViewClickListener;
import com.seldetix.mashup.view.WorkDetailView;

import java.util.ArrayList;

public class WorkLayout extends FlipLayout implements OnViewClickListener {
	private static final String TAG = "WorkLayout";

	/**
	 * The type selects the endpoint in getWorks. Only types 1, 2, 5 and 8 reload in
	 * updateFirstPage, and only type 5 broadcasts its counts after a load.
	 */
	public static final int TYPE_NEWEST = 1;
	public static final int TYPE_INTEREST = 2;
	public static final int TYPE_AUTHOR_RELETED = 3;
	public static final int TYPE_SEARCH = 4;
	public static final int TYPE_FAVARTE = 5;
	public static final int TYPE_MATERIAL_RELETED = 6;
	public static final int TYPE_WORK_DETAIL = 7;
	public static final int TYPE_FAVARTEMEWORKS = 8;

	private String userId;
	private String keyword;
	private String materialId;
	private String currentWorkId;
	private int type;
	/**
	 * worksList holds server pages in the order they were added, and workList is its flattened
	 * item list. Both are rebuilt together with adWorkList by converToWorkList, so changing one
	 * without re-running it puts them out of step.
	 */
	private ArrayList<Works> worksList = new ArrayList<Works>();
	private ArrayList<Work> workList = new ArrayList<Work>();
	// 缓存广告作品列表
	private ArrayList<Work> adWorkList = new ArrayList<Work>();
	/**
	 * In brief mode the layout uses the stack transformer and keeps ads in workList. It also skips
	 * the delayed detail fetch in onPageIn.
	 */
	public boolean brief;

	public boolean isBrief() {
		return brief;
	}

	public void setBrief(boolean brief) {
		this.brief = brief;
	}

	/**
	 * Messages come from onPageIn 600 ms after a page change, and earlier pending ones are removed
	 * first, so fast swiping fetches only once. The work is read at currentIndex when the message
	 * is delivered. It is fetched only if its things1 list is missing or empty.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Work work = workList.get(currentIndex);
			if (work.things1 == null || work.things1.size() == 0) {
				Log.i(TAG, "work things is null ,fetch from net");
				RequestingServer.getDetailWork(mContext, work.id, false,
						new RequestingServer.AsyncHttpGetDataListener() {
							@Override
							public void onSuccess(Object object) {
								WorkLayout.this.updateView(object);
								WorkLayout.this.refreshData(true);
							}

							@Override
							public void onFailure(String error_msg) {
							}
						});
			}

		}
	};

	public WorkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The layout starts disabled and is enabled by the first list reply in onSuccess.
	 */
	public WorkLayout(Context context, boolean isBrief) {
		super(context);
		brief = isBrief;
		if (isBrief) {
			setPageTransformer(new StackTransformer());
		}
		setEnabled(false);
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<Works> getWorksList() {
		return worksList;
	}

	/**
	 * The pages list is held by reference, not copied, so later appends in addToWorkList go into
	 * the list passed here. converToWorkList must run first because it fills adWorkList, which the
	 * index adjustment below reads.
	 */
	public void setWorksList(ArrayList<Works> worksList, int clickedIndex) {
		this.worksList = worksList;
		converToWorkList();
		// clickedIndex is counted in the other list's positions. Opening the detail view from
		// brief subtracts each ad before the click (ads are absent there); the brief view adds
		// each ad, in order, at or before the index shifted so far. E.g. ads at 3 and 8, click at
		// 10 in brief: detail index is 10 - 2 = 8, and detail index 8 is brief index 10.
		int accumulatedAddIndex = 0; // 根据广告调整index
		if (adWorkList.size() > 0) {
			for (int i = 0; i < adWorkList.size(); i++) {
				Work work = adWorkList.get(i);
				if (!isBrief()) {
					if (work.index < clickedIndex)
						accumulatedAddIndex--;
				} else {
					if (work.index <= clickedIndex + accumulatedAddIndex)
						accumulatedAddIndex++;
				}

			}
		}
		currentIndex = clickedIndex + accumulatedAddIndex;
	}

	public ArrayList<Work> getWorkList() {
		return workList;
	}

	public void setSearchKeyword(String searchKey) {
		keyword = searchKey;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public void setCurrentWorkId(String workId) {
		currentWorkId = workId;
	}

	/**
	 * Each item's index is its place in the ad-inclusive list, computed as page_num times page
	 * position plus item position. For example, with page_num 10 the fourth item of the second
	 * page gets 10*1+3 = 13. This assumes every page reports the same page_num. A non-numeric
	 * page_num makes parseInt throw. Ads always go into adWorkList, but into workList only in
	 * brief mode.
	 */
	public void converToWorkList() {
		if (worksList == null) {
			Log.i(TAG, "worksList is null");
			return;
		}
		workList.clear();
		adWorkList.clear();
		int size = worksList.size();
		for (int i = 0; i < size; i++) {
			int count = worksList.get(i).items1.size();
			// 把所有的广告及显示在收缩列表的作品都添加进来
			for (int j = 0; j < count; j++) {
				int showingIndex = Integer.parseInt(worksList.get(i).page_num)
						* i + j;
				// The index is written into the shared Work object itself, so every holder of that
				// item sees the new value.
				worksList.get(i).items1.get(j).index = showingIndex;
				Work work = worksList.get(i).items1.get(j);
				if ("ad".equals(work.itemtype)) {
					adWorkList.add(work);
					if (isBrief()) {
						workList.add(work);
					}
				} else {
					workList.add(work);
				}
			}

		}
	}

	@Override
	protected void init(Context context) {
		super.init(context);
	}

	/**
	 * A new adapter is built on each call and the pager is moved to currentIndex. Callers that
	 * refresh after a detail or statistics fetch pass true, so onPageIn does not schedule another
	 * fetch or re-send the favorite broadcast.
	 */
	public void refreshData(boolean isShowDetail) {
		WorkAdapter workAdapter = new WorkAdapter(mContext, brief);
		workAdapter.setOnClickListener(this);
		workAdapter.setData(workList);
		Log.i(TAG, "current work " + workList.get(currentIndex).id);
		mViewPager.setAdapter(workAdapter);
		mViewPager.setCurrentItem(currentIndex);
		if (workList != null && workList.size() > 0) {
			Work work = workList.get(currentIndex);
			if (work != null && work.works != null) {
				// The page counters are taken from the page the current item belongs to, reached
				// through its works link. They stay unchanged when that link is null.
				pageNum = Integer.parseInt(work.works.page_num);
				totalPage = Integer.parseInt(work.works.total_pages);
				currentPage = Integer.parseInt(work.works.current_page);
				pageCount = work.works.items1.size();
				Log.i(TAG, "refreshData pageNum " + pageNum + ",totalPage "
						+ totalPage + ",currentPage " + currentPage
						+ ",pageCount " + pageCount);
			}
		}

		if (!isShowDetail)
			onPageIn(currentIndex);
	}

	/**
	 * This is the listener for every list request made by getWorks, except the single-work detail
	 * type, which uses its own callback.
	 */
	@Override
	public void onSuccess(Object object) {
		super.onSuccess(object);
		Log.i(TAG, "onSuccess currentIndex " + currentIndex);
		setEnabled(true);
		Works works = (Works) object;
		// An empty reply leaves the current list and index unchanged, and brings no refresh whose
		// selection event check would swallow. The interest feed's first page gets its own
		// message, since being empty there means no one is followed yet.
		if (works == null || works.items1 == null || works.items1.size() == 0) {
			check = true;
			if (type == TYPE_INTEREST && currentPage <= 1) {
				Toast.makeText(mContext,
						getResources().getString(R.string.attention_person),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.no_page),
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if(brief){
			if(fl_bottom.getVisibility() == View.GONE){
				fl_bottom.setVisibility(View.VISIBLE);
			}
		}
		works.initData();
		// A first-page reply replaces everything loaded so far and starts again at its first item;
		// later pages are appended in arrival order.
		if (String.valueOf(1).equals(works.current_page)) {
			addToWorkList(works, true);
			currentIndex = 0;
		} else {
			addToWorkList(works, false);
		}
		// After a reload the last known work id is looked up again. If it is not found, the
		// position falls back to 0.
		if (!TextUtils.isEmpty(currentWorkId)) {
			currentIndex = findWorkPositionInList(currentWorkId);
			Log.i(TAG, "currentIndex " + currentIndex);
		}
		pageNum = Integer.parseInt(works.page_num);
		totalPage = Integer.parseInt(works.total_pages);
		currentPage = Integer.parseInt(works.current_page);
		pageCount = works.items1.size();
		if (works.favorite_thing_count != null) {
			favoriteThingCount = Integer.parseInt(works.favorite_thing_count);
		}

		// total_results feeds workCount, which sendWorkRefresh broadcasts for the favorites list.
		workCount = Integer.parseInt(works.total_results);

		refreshData(false);
		sendWorkRefresh();
	}

	/**
	 * The favorites list broadcasts its work count and thing count after every successful load.
	 */
	private void sendWorkRefresh() {
		if (type == TYPE_FAVARTE) {
			Intent intent = new Intent("refresh_favarate");
			intent.putExtra("favarate", workCount);
			intent.putExtra("favarateThings", favoriteThingCount);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 只更新第一页
	 */
	@Override
	public void updateFirstPage(boolean isBackground) {
		if (type == TYPE_NEWEST || type == TYPE_INTEREST || type == TYPE_FAVARTE || type == TYPE_FAVARTEMEWORKS) {
			// Search, author, material and detail types ignore first-page reloads.
			super.updateFirstPage(isBackground);
			getWorks(1, isBackground);
		}

	}

	public void updatePage() {
		// This always reloads page 1 and passes true for the cache flag.
		getWorks(1, true);
	}

	/**
	 * A next page is fetched only while pages remain and the user sits on the last loaded item.
	 * For example, with currentPage 2, totalPage 5 and 20 items, this is true at index 19.
	 */
	@Override
	public boolean shouldUpdateNextPage(int oldPosition) {
		Log.i("FlipLayout", "currentIndex " + currentIndex
				+ ",worklist size = " + workList.size() + ",currentPage "
				+ currentPage + ",totalPage " + totalPage);
		return currentPage < totalPage
				&& currentIndex == workList.size() - 1;
	}

	@Override
	public void updateNextPage() {
		super.updateNextPage();
		// currentPage is recomputed in onPageIn from the viewed position, so this requests the
		// page after the one holding that item.
		getWorks(currentPage + 1, true);
	}

	@Override
	public void updatePrevPage() {
		super.updatePrevPage();
		// A reply for page 1 replaces the whole list in onSuccess. Any other page is appended at
		// the end.
		getWorks(currentPage - 1, true);
	}

	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// This re-sends the favorite state of the current work whenever the screen resumes.
		refreshEnjoy(currentIndex);
	}

	/**
	 * 重新获取当前作品所在页
	 */
	public void updateCurrentPage() {
		if (workList != null && workList.size() > 0) {
			Work work = workList.get(currentIndex);
			// Passing a Work makes updatePage record this work's id and refetch the current page.
			// onSuccess then finds the work again by that id.
			updatePage(work, work.id);
		}
	}

	/**
	 * 刷新 所有statisc
	 */
	public void updateStatisc() {
		if (workList != null && workList.size() > 0) {
			final Work work = workList.get(currentIndex);
			// The work is captured now. If the user pages on before the reply, updateView still
			// finds its entry by id.
			RequestingServer.getWorkStatistics(mContext, work.id,
					new RequestingServer.AsyncHttpGetDataListener() {

						@Override
						public void onSuccess(Object object) {
							Statistics statistics = (Statistics) object;
							if (statistics != null) {
								// The four counters are compared as strings. The work is changed
								// and the pager refreshed only when at least one differs.
								if (!(work.liked_count
										.equals(statistics.liked_count)
										&& work.reviewed_count
												.equals(statistics.reviewed_count)
										&& work.shared_count
												.equals(statistics.shared_count) && work.viewed_count
											.equals(statistics.viewed_count))) {
									work.liked_count = statistics.liked_count;
									work.reviewed_count = statistics.reviewed_count;
									work.shared_count = statistics.shared_count;
									work.viewed_count = statistics.viewed_count;
									WorkLayout.this.updateView(work);
									WorkLayout.this.refreshData(true);
								}

							}
						}

						@Override
						public void onFailure(String error_msg) {
						}
					});
		}
	}

	public Work getCurrentWork() {
		return workList.get(currentIndex);
	}

	@Override
	public void updatePage(Object object, String id) {
		super.updatePage(object, id);
		if (object instanceof Work) {
			currentWorkId = id;
			getWorks(currentPage, true);
			Log.i(TAG, "currentPage " + currentPage);
		} else if (object instanceof String) {
			keyword = (String) object;
			getWorks(1, true);
		} else if (object instanceof MaterialDetail) {
			currentWorkId = id;
			getWorks(1, true);
		}
	}

	/**
	 * The parameter shadows the pageNum field, which holds the page size. Here it is the page
	 * number, and page 1 also sets the extra flag passed to getWorks.
	 */
	public void getWorks(int pageNum, boolean isOnlyCache) {
		Log.i(TAG, "getWorks type " + type + ",page " + pageNum);
		if (type == TYPE_MATERIAL_RELETED) {
			RequestingServer.getWorks(mContext,
					Urls.THINGS_IN_WORK, null, materialId, pageNum,
					null, isOnlyCache, pageNum == 1, this);
		} else if (type == TYPE_NEWEST) {
			RequestingServer.getWorks(mContext, Urls.NEWEST_WORK,
					null, null, pageNum, null, isOnlyCache, pageNum == 1, this);
		} else if (type == TYPE_INTEREST) {
			RequestingServer.getWorks(mContext, Urls.INTEREST_WORK, null,
					null, pageNum, null, isOnlyCache, pageNum == 1, this);
		} else if (type == TYPE_SEARCH) {
			RequestingServer.getWorks(mContext, Urls.SEARCH_WORK, null,
					null, pageNum, keyword, isOnlyCache, pageNum == 1, this);
		} else if (type == TYPE_AUTHOR_RELETED) {
			RequestingServer.getWorks(mContext,
					Urls.AUTHORWORKLIST, userId, null, pageNum,
					null, isOnlyCache, pageNum == 1, this);
		} else if (type == TYPE_FAVARTE) {
			RequestingServer.getWorks(mContext, Urls.MY_FAVOTIRE_WORK_LIST,
					userId, null, pageNum, null,
					isOnlyCache, pageNum == 1, this);
		} else if (type == TYPE_FAVARTEMEWORKS) {
			RequestingServer.getWorks(mContext, Urls.FAVORITE_ME_WORKS_LIST,
					userId, null, pageNum, null,
					isOnlyCache, pageNum == 1, this);
		} else if (type == TYPE_WORK_DETAIL) {
			// The detail type bypasses this class's onSuccess. Its page counters, currentIndex and
			// adWorkList are left as they are, and the pager always shows exactly one work.
			RequestingServer.getDetailWork(mContext, currentWorkId, true,
					new RequestingServer.AsyncHttpGetDataListener() {

						@Override
						public void onSuccess(Object object) {
							Work work = (Work) object;
							// A repeat fetch replaces the work shown.
							workList.clear();
							workList.add(work);
							WorkAdapter workAdapter = new WorkAdapter(
									mContext, brief);
							workAdapter.setOnClickListener(WorkLayout.this);
							workAdapter.setData(workList);
							mViewPager.setAdapter(workAdapter);
							mViewPager.setCurrentItem(0);
						}

						@Override
						public void onFailure(String error_msg) {
						}
					});
		}
	}

	/**
	 * Returns the first position whose id matches. It returns 0 when the id is empty or absent.
	 */
	public int findWorkPositionInList(String currentId) {
		int index = 0;
		int size = workList.size();
		if (!TextUtils.isEmpty(currentId)) {
			for (int i = 0; i < size; i++) {
				if (currentId.equals(workList.get(i).id)) {
					index = i;
					Log.i(TAG, "find work id " + workList.get(i).id);
					break;
				}
			}
		}
		return index;
	}

	/**
	 * A null page is ignored. Every call re-flattens all pages, not only the new one.
	 */
	public void addToWorkList(Works works, boolean isFirst) {
		if (works != null) {
			if (isFirst) {
				worksList.clear();
			}
			worksList.add(works);
			converToWorkList();
		}
	}

	@Override
	public void onPageIn(int position) {
		super.onPageIn(position);
		if (pageNum > 0) {
			currentPage = position / pageNum + 1;
		}
		Log.i(TAG, "onPageIn index" + position + ",currentIndex "
				+ currentIndex + ",currentPage " + currentPage);
		if (!brief) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 600);
			refreshEnjoy(position);
		}
	}

	@Override
	public void onClick(int id, boolean isFromBrief) {
		// Every action uses the work at currentIndex, not a work passed with the click.
		Work work = workList.get(currentIndex);

		Intent intent = null;
		switch (id) {
		case R.id.part6_3_rl:// 点击作者，进入SearchResultActivity
			intent = new Intent(mContext, SearchResultActivity.class);
			intent.putExtra("type", "morework");
			intent.putExtra("userId", work.created_user_id);
			((Activity) mContext).startActivityForResult(intent, 0);
			break;
		case R.id.part5_3_rl:// 更多素材
			intent = new Intent(mContext, SearchResultActivity.class);
			intent.putExtra("type", "morematerial");
			intent.putExtra("workId", work.id);
			mContext.startActivity(intent);
			break;
		case R.id.brief_iv:// 点击了缩略图
			if (!"ad".equals(work.itemtype)) {// 如果是广告，点击打开webview
				intent = new Intent(mContext, WorkDetailActivity.class);
				// The position is counted in this layout's list, ads included in brief mode. The
				// detail screen converts it in setWorksList.
				intent.putExtra("position", currentIndex);
				intent.putExtra("works", worksList);
				intent.putExtra("type", type);
				intent.putExtra("keyword", keyword);
				intent.putExtra("userId", userId);
				intent.putExtra("materialId", materialId);
				Log.i(TAG, "briefview to detailview work id is " + work.id
						+ ",index is " + work.index + ",type is " + type);
				((Activity) mContext).startActivityForResult(intent, 0);
			} else {
				intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("work", work);
				mContext.startActivity(intent);
			}
			break;
		case R.id.part2_3_ll:// 评论
			intent = new Intent(mContext, CommentListActivity.class);
			intent.putExtra("work", work);
			((Activity) mContext).startActivityForResult(intent, Const.REQUEST_REFRESH);
			break;
		}
	}

	/**
	 * This broadcasts whether the work at the given position is a favorite, which is true only
	 * when is_favorite is "1". An empty list sends nothing.
	 */
	private void refreshEnjoy(int position) {
		if (workList != null && workList.size() > 0) {
			Work work = workList.get(position);
			Intent intent = new Intent(Const.REFRESH_ENJOY);
			intent.putExtra(Const.ENJOY, "1".equals(work.is_favorite));
			mContext.sendBroadcast(intent);
			Log.i(TAG, "refresh enjoy work.is_favorite=" + work.is_favorite
					+ ",work id " + work.id);
		}
	}

	@Override
	public void onClick(Object object, String id, boolean isWorks) {

		Work work = (Work) object;
		Intent intent;
		if (isWorks) {
			intent = new Intent(mContext, WorkDetailActivity.class);
			int index = 0;
			int size = work.otherworks1.size();
			for (int i = 0; i < size; i++) {
				if (id.equals(work.otherworks1.get(i).id))
					index = i;
			}

			intent.putExtra("clickedId", id);
			intent.putExtra("work", work);
			intent.putExtra("type", TYPE_AUTHOR_RELETED);
			intent.putExtra("position", index);
		} else {
			intent = new Intent(mContext, MaterialDetailActivity.class);
			int index = 0;
			int size = work.things1.size();
			for (int i = 0; i < size; i++) {
				if (id.equals(work.things1.get(i).getId()))
					index = i;
			}
			intent.putExtra("materialId", id);
			intent.putExtra("type", 3);
			intent.putExtra("position", index);
			intent.putExtra("workId", work.id);
		}
		mContext.startActivity(intent);
	}

	@Override
	public void updateView(Object object) {
		Log.i(TAG, "updateView");
		Work work = (Work) object;
		Log.i(TAG, "have other works  " + work.otherworks1.size()
				+ ",work id is " + work.id);
		// The reply may come after the user paged on, so the work's own entry is updated.
		int position = findWorkPositionInList(work.id);
		// The fetched work takes over the old entry's page link, index and image path before
		// replacing it in workList.
		Work currentWork = workList.get(position);
		Log.i(TAG, "currentWork id " + currentWork.id + ",currentWork index " + currentWork.index);
		work.works = currentWork.works;
		work.index = currentWork.index;
		work.image_subpath = currentWork.image_subpath;
		workList.set(position, work);
		// 更新缓存
		// the entry's own page in the cache and its place in that page
		int itemIndex = worksList.indexOf(work.works);
		if (itemIndex >= 0) {
			// If the old entry is not in its page, index is -1 and set throws. The exception is
			// ignored and the cached page is left unchanged.
			int index = work.works.items1.indexOf(currentWork);
			try {
				work.works.items1.set(index, work);
				worksList.set(itemIndex, work.works);
			} catch (Exception e) {
			}

		}

	}

	// 点亮当前work
	public void enjoyWork() {
		// The adapter's primary item is assumed to be a WorkDetailView.
		WorkAdapter workAdapter = (WorkAdapter) mViewPager.getAdapter();
		WorkDetailView currentView = (WorkDetailView) workAdapter
				.getPrimaryItem();
		currentView.enjoyWork();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The receiver is registered only while the view is attached and released on detach.
		registReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unRegistReceiver();
	}

	public void registReceiver() {
		IntentFilter intentFilter = new IntentFilter(Const.REFRESH_WORK);
		mContext.registerReceiver(broadcastReceiver, intentFilter);
	}

	public void unRegistReceiver() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			mContext.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Work work = (Work) intent.getSerializableExtra("work");
				if (work != null) {
					updateFirstPage(true);

				}
			}
		}
	};

	@Override
	protected Work getFirstWork() {
		// Returns the item at index 1 when there are two or more items, otherwise the item at
		// index 0.
		if (workList != null) {
			if (workList.size() > 1) {
				return workList.get(1);
			} else {
				return workList.get(0);
			}
		}
		return null;
	}
}
