/*
 * Shows the user's works as a paged grid, with a delete mode for removing several works at once.
 * Pages come from MashupApplication.getMyWorksList, whose Works replies reach onSuccess; that
 * method either replaces or appends to mList according to mRefreshflag, and copies the paging
 * fields back. Deleting takes several steps in order. The title delete icon turns on the adapter's
 * delete mode, and taps then toggle Work.isChecked. The confirm button collects the checked ids
 * into idStrings and opens MyAlertDialog with request code 5. onActivityResult then calls
 * deleteMyworks and prunes the list on success. mList is the same list the grid adapter draws.
 */
package com.seldetix.mashup.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.MyAlertDialog;
import com.seldetix.mashup.R;
import com.seldetix.mashup.WorkDetailActivity;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;

public class MyWorksActivity extends BaseActivity implements View.OnClickListener,
		RequestingServer.AsyncHttpGetDataListener {

	private TextView mTitleTextView;

	private ImageView mTitleBackImageView;

	private ImageView mTitleDeleteImageView;

	private MulticolumPullToRefreshView mRefreshView;

	private GridView mGridView;

	private MyWorksGridViewAdapter mAdapter;

	private ArrayList<Work> mList = new ArrayList<Work>();
	// 总页数
	private int mTotalPage = 0;
	// 当前页
	private int mCurrentPageIndex = 0;
	// 刷新标记
	private boolean mRefreshflag = false;
	// 删除布局
	private RelativeLayout mDeleteLayout;
	// 删除确认按钮
	private Button mDeleteOKBtn;
	// 删除取消按钮
	private Button mDeleteCancelBtn;
	// 待删除的作品id集合
	private ArrayList<String> idStrings = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_works_activity_layout);
		// No request is made here. The first page is requested by onResume, because the list
		// starts empty.
		initWidget();
	}

	/** 初始化控件 */
	private void initWidget() {
		mTitleBackImageView = (ImageView) findViewById(R.id.back_iv);
		mTitleBackImageView.setOnClickListener(this);

		mTitleDeleteImageView = (ImageView) findViewById(R.id.delete_iv);
		mTitleDeleteImageView.setOnClickListener(this);

		mTitleTextView = (TextView) findViewById(R.id.title_tv);
		mTitleTextView.setText(getString(R.string.myworks));

		mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);

		mDeleteOKBtn = (Button) findViewById(R.id.yes);
		mDeleteOKBtn.setOnClickListener(this);

		mDeleteCancelBtn = (Button) findViewById(R.id.no);
		mDeleteCancelBtn.setOnClickListener(this);

		initRefreshView();
		initGridView();
	}

	/** 初始化下拉刷新控件并添加相应地监听事件 */
	private void initRefreshView() {
		mRefreshView = (MulticolumPullToRefreshView) findViewById(R.id.myworks_pull_refresh_view);
		// 设置更新监听
		mRefreshView
				.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							MulticolumPullToRefreshView view) {
						// 将页码设为1
						mCurrentPageIndex = 1;
						// 重新请求数据
						mRefreshflag = true;
						// The refresh animation ends at once. The grid is cleared only when
						// onSuccess sees mRefreshflag set.
						mRefreshView.onHeaderRefreshComplete();
						sendRequestForMyWorksList();

					}
				});
		// 加载更多数据监听
		mRefreshView
				.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(
							MulticolumPullToRefreshView view) {
						// 页码加一
						mCurrentPageIndex++;
						// Example: with mTotalPage 2 and mCurrentPageIndex 2, the pull raises it
						// to 3, so only the toast shows. The index is corrected by the next
						// reply's current_page.
						if (mCurrentPageIndex <= mTotalPage) {
							mRefreshflag = false;
							sendRequestForMyWorksList();
						} else {
							Utiles.getToast(MyWorksActivity.this, "已经没有更多数据了")
									.show();
						}
						mRefreshView.onFooterRefreshComplete();

					}
				});
	}

	/** 初始化gridview控件并添加相应地监听事件 */
	private void initGridView() {
		mGridView = (GridView) findViewById(R.id.myworks_gridview);
		mAdapter = new MyWorksGridViewAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		// 条目点击事件重写
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In delete mode a tap flips the work's mark. Otherwise it opens
				// WorkDetailActivity with request code 0, which onActivityResult does not act on.
				if (mAdapter.isDeleteFlag()) {
					mList.get(position).isChecked = !mList.get(position).isChecked;
					mAdapter.notifyDataSetChanged();
				} else {
					Intent intent = new Intent(mContext,
							WorkDetailActivity.class);
					intent.putExtra("aimtype", "work");
					intent.putExtra("aimwid", mList.get(position).id);
					((Activity) mContext).startActivityForResult(intent, 0);
				}
			}
		});
	}

	/** 点击事件重写 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.delete_iv:
			// Entering delete mode swaps the title delete icon for the confirm/cancel bar, and
			// makes the adapter show a mark on every cell.
			mTitleDeleteImageView.setVisibility(View.GONE);
			mDeleteLayout.setVisibility(View.VISIBLE);
			mAdapter.setDeleteFlag(true);
			break;
		case R.id.no:
			mTitleDeleteImageView.setVisibility(View.VISIBLE);
			mDeleteLayout.setVisibility(View.GONE);
			// setDeleteFlag(false) also unchecks every work, so marks made before cancelling are
			// dropped.
			mAdapter.setDeleteFlag(false);
			break;
		case R.id.yes:
			mTitleDeleteImageView.setVisibility(View.VISIBLE);
			mDeleteLayout.setVisibility(View.GONE);
			// With works marked, delete mode stays on until the dialog or the server replies.
			sendRequestForDeleteMyWorks();
			break;

		default:
			break;
		}

	}

	/** 网络请求失败 */
	@Override
	public void onFailure(String content) {
		// A failed next page (footer pulls ask for page 2 on) is asked for again by the next pull.
		if (mCurrentPageIndex > 1) {
			mCurrentPageIndex--;
		}
	}

	/** 网络请求成功 */
	@Override
	public void onSuccess(Object data) {
		Works works = (Works) data;
		// The title shows the server's total_results in parentheses. The grey span runs from
		// character offset 4 to the end, so how much stays uncoloured depends on the length of the
		// myworks string.
		final String titleText = getString(R.string.myworks) + "("
				+ works.total_results + ")";
		SpannableStringBuilder builder = new SpannableStringBuilder(titleText);
		ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.GRAY);
		builder.setSpan(greySpan, 4, builder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTitleTextView.setText(builder);

		/** 分页信息 */
		mTotalPage = Integer.parseInt(works.total_pages);
		// The reply's paging fields replace the local counters. For example, the first request
		// sends the initial index "0", and the returned current_page becomes the base for the next
		// footer pull.
		mCurrentPageIndex = Integer.parseInt(works.current_page);
		/** 刷新时清空集合 */
		if (mRefreshflag) {
			// Only a reply to a header pull replaces the grid; any other reply is appended.
			mList.clear();
			mRefreshflag = false;

		}
		// On an empty page, a toast shows and both pull directions on the refresh view are
		// disabled. The list is left as it is, which is empty after a refresh, and the adapter is
		// not notified.
		if (works.items == null || works.items.length() < 1) {
			Utiles.getToast(this, "没有数据").show();
			mRefreshView.disableScroolDown();
			mRefreshView.disableScroolUp();
		} else {
			// Emptiness is judged from works.items, but the rows appended come from works.items1.
			mList.addAll(works.items1);
			// 刷新
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 列表为空时请求数据 */
	@Override
	protected void onResume() {
		super.onResume();
		// Any return to this screen with an empty list triggers a request for the current page
		// index.
		if (mList == null || mList.size() < 1) {
			sendRequestForMyWorksList();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 请求myworks列表
	private void sendRequestForMyWorksList() {
		((MashupApplication) getApplication()).getMyWorksList(this, String
				.valueOf(mCurrentPageIndex), this);
	}

	private void showDeleteDialog(int code) {
		// The dialog's answer comes back in onActivityResult under the request code passed here,
		// as a boolean extra named "isCancel".
		Intent intent = new Intent(this, MyAlertDialog.class);
		intent.putExtra("msg", "确认删除这些作品?");
		intent.putExtra("okText", getString(R.string.yes));
		intent.putExtra("cancelText", getString(R.string.no));
		intent.putExtra("cancel", true);
		startActivityForResult(intent, code);
	}

	private void sendRequestForDeleteMyWorks() {
		// 1、遍历集合，获取已选择作品id集合
		if (idStrings != null) {
			// idStrings is reused for every attempt and read again in onActivityResult. Clearing
			// it keeps ids from an earlier delete from being sent.
			idStrings.clear();
		}
		for (int i = 0; i < mList.size(); i++) {
			Work work = mList.get(i);
			if (work.isChecked) {
				idStrings.add(work.id);
			}
		}
		// With nothing checked, delete mode ends without a dialog. setDeleteFlag(false) already
		// unchecks every work and notifies the adapter.
		if (idStrings == null || idStrings.size() < 1) {
			Utiles.getToast(this, "请选择作品").show();
			mAdapter.setDeleteFlag(false);
			mAdapter.notifyDataSetChanged();
		} else {
			// 2、弹出提示框确认是否删除
			showDeleteDialog(5);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 删除确认对话框返回结果 */
		if (requestCode == 5) {
			// Only a RESULT_OK reply carrying data is read. Because isCancel defaults to false, an
			// OK reply without that extra counts as a confirmation.
			if (resultCode == RESULT_OK && data != null) {
				boolean isCancel = data.getBooleanExtra("isCancel", false);
				/** 确认删除操作 */
				if (!isCancel) {
					((MashupApplication) getApplication()).deleteMyworks(this,
							idStrings, new RequestingServer.AsyncHttpGetDataListener() {

								@Override
								public void onSuccess(Object data) {
									Utiles.getToast(MyWorksActivity.this, "删除成功")
											.show();
									// i advances only when the current work is kept, because a
									// removal shifts the next work into slot i. Example: [A
									// checked, B checked, C] removes A at 0, then B at 0, then
									// keeps C and stops at 1.
									int i = 0;
									while (i < mList.size()) {
										Work work = mList.get(i);
										if (work.isChecked) {
											mList.remove(i);
										} else {
											i++;
										}
									}
									// The new count is the size of the list loaded locally, not
									// the server's total_results, and it replaces the number shown
									// in the title.
									int num = 0;
									if (mList == null || mList.size() < 1) {
										num = 0;
									} else {
										num = mList.size();
									}
									String titleText = getString(R.string.myworks)
											+ "(" + num + ")";
									SpannableStringBuilder builder = new SpannableStringBuilder(
											titleText);
									ForegroundColorSpan greySpan = new ForegroundColorSpan(
											Color.GRAY);
									builder.setSpan(greySpan, 4,
											builder.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									mTitleTextView.setText(builder);
									mAdapter.setDeleteFlag(false);
									mAdapter.notifyDataSetChanged();
								}

								@Override
								public void onFailure(String content) {
									Utiles.getToast(MyWorksActivity.this,
											content).show();

									// On failure every mark is cleared and delete mode ends, so
									// the user must select works again to retry.
									for (int i = 0; i < mList.size(); i++) {
										Work work = mList.get(i);
										work.isChecked = false;
									}
									mAdapter.setDeleteFlag(false);
									mAdapter.notifyDataSetChanged();

								}

							});
				} else {
					mAdapter.setDeleteFlag(false);
				}
			} else {
				// A dialog closed without an answer leaves delete mode as a cancel does.
				mAdapter.setDeleteFlag(false);
			}
		}
	}
}
