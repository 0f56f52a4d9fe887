/*
 * Shows the user's drafts in a paged grid with pull-to-refresh. Tapping a draft fetches its
 * details, downloads each detail's image one after another, and broadcasts the details to the
 * creation screen before closing. The field page is shared by the refresh listeners, getData and
 * the list callbacks onSuccess and onFailure. Deleting drafts goes through a confirm dialog
 * started for result with request code 11, after which deleteDraft sends the adapter's selected
 * ids and reloads from page 1.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.seldetix.mashup.adapter.DraftAdapter;
import com.seldetix.mashup.bean.BitmapUtil;
import com.seldetix.mashup.bean.DraftDetails;
import com.seldetix.mashup.bean.DraftItem;
import com.seldetix.mashup.http.DownloadImage;
import com.seldetix.mashup.http.DownloadImage.ImageListener;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.utils.ImageUtils;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnFooterRefreshListener;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnHeaderRefreshListener;
import com.seldetix.mashup.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MyDraftActivity extends BaseMaterialActivity implements
		OnClickListener, AsyncHttpGetDataListener {

	private MulticolumPullToRefreshView pull_refresh_view;
	private GridView listView;

	public static final int CODE = 2;

	/**
	 * Backing list for the adapter; it is cleared or appended to and then handed back through
	 * setItemList so the grid shows the change.
	 */
	private List<DraftItem> list;

	private DraftAdapter adapter;

	/**
	 * One-based page number sent as a string to createDraftlist: header refresh sets it to 1 and
	 * footer refresh increments it.
	 */
	private int page;

	private View delete_iv;

	private View btn_rl;

	/**
	 * Created on first use in setImage; collects one BitmapUtil per downloaded image of the tapped
	 * draft and is passed to ImageUtils.setImage after the last download.
	 */
	private List<BitmapUtil> bitmapList;

	private MyProgressDialog dialog;

	/**
	 * Details of the tapped draft; the download chain index points into this list, and the whole
	 * list goes out as the broadcast extra dataList.
	 */
	private ArrayList<DraftDetails> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_draft);
		init();

	}

	/**
	 * Wires the views and listeners, then loads page 1; footer loading stays disabled until a page
	 * arrives with items.
	 */
	private void init() {
		findViewById(R.id.headr_back_iv).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		pull_refresh_view = (MulticolumPullToRefreshView) findViewById(R.id.pull_refresh_view);
		delete_iv = findViewById(R.id.delete_iv);
		btn_rl = findViewById(R.id.btn_rl);
		listView = (GridView) findViewById(R.id.listView);
		list = new ArrayList<DraftItem>();
		adapter = new DraftAdapter(this, list);
		listView.setAdapter(adapter);
		pull_refresh_view
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(MulticolumPullToRefreshView view) {
						page = 1;
						getData();
					}
				});

		pull_refresh_view
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(MulticolumPullToRefreshView view) {
						page++;
						getData();

					}
				});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("=====");
				// The position indexes list directly, which is the list the adapter was given.
				draftdetail(list.get(position).getId());
			}

		});

		pull_refresh_view.disableScroolUp();
		page = 1;
		getData();
	}

	// 获取草稿详情
	private void draftdetail(String id) {

		// On success the sequential download starts at index 0, so the detail list is expected to
		// hold at least one entry.
		RequestingServer.draftdetail(this, id,
				new AsyncHttpGetDataListener() {
					@Override
					public void onSuccess(Object data) {
						dataList = (ArrayList<DraftDetails>) data;
						downloadImage(0);

						for (DraftDetails item : dataList) {
							System.out.println("==" + item.toString());
						}

					}

					@Override
					public void onFailure(String content) {
						Utiles.getToast(getApplicationContext(), "2222222222")
								.show();
					}
				});

	}

	/**
	 * Decodes the downloaded file, saves a copy through ImageUtils.saveBitmap, and records the old
	 * and new paths in a BitmapUtil appended to bitmapList; the returned key goes unused by the
	 * caller.
	 */
	private String setImage(String path) {
		if (bitmapList == null) {
			bitmapList = new ArrayList<BitmapUtil>();
		}
		BitmapUtil bitmapUtil = new BitmapUtil();
		Bitmap mBitmap = BitmapFactory.decodeFile(path);

		System.out.println("保存=" + mBitmap.getWidth());
		bitmapUtil.setBitmap(mBitmap);
		bitmapUtil.setPath(path);
		// The index comes from the new object's own getIndex() plus one, not from its position in
		// bitmapList.
		bitmapUtil.setIndex(bitmapUtil.getIndex() + 1);
		path = ImageUtils.saveBitmap(mBitmap, this, true);
		System.out.println("手机地=" + path);

		bitmapUtil.setNewPath(path);
		bitmapList.add(bitmapUtil);
		return bitmapUtil.getKey();
	}

	/**
	 * Downloads the image for dataList[index], passing the text color only when the item is a
	 * color block or Utiles.isDanse accepts its type, else null. Each success starts the next
	 * index, so with 3 details the downloads run 0, 1, 2, and only after index 2 (size - 1) does
	 * the broadcast and finish happen. A failure dismisses the dialog and ends the chain.
	 */
	private void getDefaultImage(final int index) {
		final DraftDetails image = dataList.get(index);

		// The dialog is created only for the first image so a single dialog covers the whole
		// chain; later steps and the failure path dismiss this same instance.
		if (index == 0) {
			dialog = new MyProgressDialog(MyDraftActivity.this, false);
			dialog.show();
		}
		System.out.println("我的值=" + image.getType() + "=="
				+ image.getTextColor());
		new DownloadImage(MyDraftActivity.this, image.getImagePath(),
				image.isColorblock() || Utiles.isDanse(image.getType()) ? image
						.getTextColor() : null, image.getType(),
				new ImageListener() {

					@Override
					public void onSuccess(String data) {
						dataList.get(index).setImageLocalPath(data);
						setImage(data);
						if (dataList.size() - 1 == index) {
							ImageUtils.setImage(bitmapList);
							dialog.dismiss();
							Intent intent = new Intent(CreationActivity.ACTION);
							intent.putExtra("type", "draft");
							intent.putExtra("dataList", dataList);
							sendBroadcast(intent);

							finish();

						} else {
							downloadImage(index + 1);
						}
					}

					@Override
					public void onFailure(String content) {
						dialog.dismiss();
						Utiles.getToast(getApplicationContext(),
								getString(R.string.download_fail)).show();
					}
				});

	}

	private void downloadImage(int index) {

		getDefaultImage(index);
	}

	/**
	 * Handles the back, edit-mode and filter buttons by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.cancel_iv:
			delete_iv.setVisibility(View.VISIBLE);
			btn_rl.setVisibility(View.GONE);
			adapter.setShowDelete(false);
			break;
		// Asks for confirmation first; the deletion itself runs from onActivityResult when request
		// 11 returns RESULT_OK.
		case R.id.ok_iv: {

			List<String> ids = adapter.getSelect();
			if (!ids.isEmpty()) {
				Intent intent = new Intent(this, MyAlertDialog.class);
				intent.putExtra("title", getString(R.string.prompt));
				intent.putExtra("msg", getString(R.string.is_confirm_delete));
				intent.putExtra("okText", getString(R.string.ok));
				intent.putExtra("cancel", true);
				startActivityForResult(intent, 11);
			} else {
				Utiles.getToast(getApplicationContext(),
						getString(R.string.only_draft)).show();
			}

			break;
		}
		// Enters delete mode: swaps the delete icon for the button row and clears any earlier
		// selection.
		case R.id.delete_iv:
			delete_iv.setVisibility(View.GONE);
			btn_rl.setVisibility(View.VISIBLE);
			adapter.setShowDelete(true);
			adapter.cancelSelect();
			break;

		case R.id.headr_right_btn: { // 筛选按钮
			Intent intent = new Intent(this, FilterNewActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * @Description: 获取草稿
	 */
	private void getData() {
		RequestingServer.createDraftlist(this, page + "", this);

	}

	/**
	 * 删除草稿
	 */
	private void deleteDraft() {
		// With a selection, deletes on the server and on success leaves delete mode and reloads
		// from page 1; a failure leaves delete mode on. An empty selection just leaves delete
		// mode.
		List<String> list = adapter.getSelect();
		if (!list.isEmpty()) {
			RequestingServer.createDeldraft(this, list,
					new AsyncHttpGetDataListener() {

						@Override
						public void onSuccess(Object data) {
							delete_iv.setVisibility(View.VISIBLE);
							btn_rl.setVisibility(View.GONE);
							adapter.setShowDelete(false);
							MyDraftActivity.this.list.clear();
							adapter.setItemList(MyDraftActivity.this.list);
							page = 1;
							getData();
						}

						@Override
						public void onFailure(String content) {

						}
					});
		} else {
			delete_iv.setVisibility(View.VISIBLE);
			btn_rl.setVisibility(View.GONE);
			adapter.setShowDelete(false);
		}

	}

	@Override
	public void onFailure(String content) {
		// 加载更多失败时页码退回，再上拉时重新请求这一页
		if (page > 1) {
			page--;
		}
		// Both indicators are completed because this one listener serves header and footer loads
		// alike.
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();

	}

	/**
	 * A first-page result replaces the list, later pages append. An empty page, for example page 3
	 * with no items, turns off footer loading so no further page is asked for.
	 */
	@Override
	public void onSuccess(Object data) {
		if (page == 1)
			this.list.clear();
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		List<DraftItem> list = (List<DraftItem>) data;
		if (list.isEmpty()) {
			pull_refresh_view.disableScroolUp();
		} else {
			pull_refresh_view.enableScroolUp();
		}
		this.list.addAll(list);
		adapter.setItemList(this.list);
	}

	/**
	 * Results other than RESULT_OK are ignored; request 1 passes RESULT_OK on to this activity's
	 * caller and closes it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			case 11:// 删除草稿
				deleteDraft();
				break;
			default:
				break;
			}
		}

	}
}
