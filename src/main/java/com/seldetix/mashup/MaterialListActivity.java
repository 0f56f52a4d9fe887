/*
 * Shows a paged grid of material items fetched with RequestingServer.getthings. The query is built
 * from keyword, category id, colour ids, work id and page. Pulling the header reloads from page 1;
 * pulling the footer asks for the next page. onSuccess either replaces or extends the list and
 * switches footer loading by whether the page was empty. The filter screen returns a FilterBean,
 * which updates the category and colours and restarts from page 1. Tapping an item opens
 * SelectMaterialActivity with every loaded id and the tapped position.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seldetix.mashup.adapter.MaterialListAdapter;
import com.seldetix.mashup.bean.Color;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.bean.Material;
import com.seldetix.mashup.bean.MaterialData;
import com.seldetix.mashup.bean.MaterialItem;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MaterialListActivity extends BaseMaterialActivity implements
		View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {
	public static final int CODE = 1;

	private GridView listView;
	private MaterialListAdapter adapter;
	private HeaderBar header;
	private List<MaterialItem> list;
	/**
	 * 1-based page number sent with each request. Header refresh resets it to 1; footer refresh
	 * adds 1.
	 */
	private int page;
	/**
	 * Any of these left unset goes to getthings as null. color_ids holds colour ids each followed
	 * by '|'.
	 */
	private String color_ids, cid, keyword,workid;
	private MulticolumPullToRefreshView pull_refresh_view;
	private Material data;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_list);
		init();
	}

	private void init() {
		header = (HeaderBar) findViewById(R.id.header);
		data = (Material) getIntent().getSerializableExtra("data");
		keyword = getIntent().getStringExtra("keyword");
		// Category data takes priority over keyword for the title, but keyword is read either way,
		// so both can be sent together. workid is read only when neither is present.
		if (data != null) {
			cid = data.getId();
			header.setTitle(data.getName());
		} else if (keyword != null) {
			header.setTitle(getString(R.string.search_results));
		}else{
			workid = getIntent().getStringExtra("workid");
			header.setTitle(getString(R.string.more_material));
			
		}
		header.setRight(R.drawable.btn_filter_selector, null);
		header.getRightBtn().setOnClickListener(this);
		pull_refresh_view = (MulticolumPullToRefreshView) findViewById(R.id.pull_refresh_view);

		listView = (GridView) findViewById(R.id.listView);

		list = new ArrayList<MaterialItem>();
		adapter = new MaterialListAdapter(this, list);
		listView.setAdapter(adapter);

		pull_refresh_view
				.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(MulticolumPullToRefreshView view) {
						page = 1;
						getData();
					}
				});
		pull_refresh_view
				.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(
							MulticolumPullToRefreshView view) {
						page += 1;
						getData();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MaterialListActivity.this,
						SelectMaterialActivity.class);
				// getIds walks the same list the adapter shows, so index arg2 names the tapped
				// item's position in ids.
				intent.putExtra("ids", getIds());
				intent.putExtra("index", arg2);
				startActivity(intent);
			}
		});
		// Footer loading stays off until a page returns items; onSuccess then turns it on or off.
		pull_refresh_view.disableScroolUp();
		page = 1;
		getData();
	}

	private ArrayList<String> getIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (MaterialItem data : list) {
			ids.add(data.getId());
		}
		return ids;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.headr_right_btn:
			Intent intent = new Intent(MaterialListActivity.this,
					FilterNewActivity.class);
			// Sends the current category, which is null in search or work mode.
			intent.putExtra("material", data);
			startActivityForResult(intent, CODE);
			break;

		default:
			break;
		}
	}

	private void getData() {

		RequestingServer.getthings(this, keyword, cid, color_ids, workid, page + "",
				this);
	}

	@Override
	public void onFailure(String content) {
		// Both indicators are closed because the callback cannot tell which pull started the
		// request.
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onSuccess(Object data) {
		// Only page 1 replaces the list; later pages append to it.
		if (page == 1) {
			this.list.clear();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		List<MaterialItem> list = ((MaterialData) data).getList();
		// An empty page turns footer loading off, so the user cannot keep asking for pages past
		// the end.
		if (list.isEmpty()) {
			pull_refresh_view.disableScroolUp();
		} else {
			pull_refresh_view.enableScroolUp();
		}
		// The not-found toast appears only when the very first page is empty, not when later pages
		// run out.
		if (page == 1 && list.isEmpty()) {
			Utiles.getToast(getApplicationContext(),
					getString(R.string.can_not_find)).show();
		}
		this.list.addAll(list);
		// The adapter gets the accumulated list, not just the page that arrived.
		adapter.setItemList(this.list);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE:
				// the filter page returns its choice; the list reloads with it from page 1
				FilterBean filterBean = data == null ? null : (FilterBean) data.getSerializableExtra("filterBean");
				if (filterBean != null) {
					// "-1" is the "all of this category" entry and keeps the current category
					if (filterBean.selectedCat != null && !"-1".equals(filterBean.selectedCat.id)) {
						cid = filterBean.selectedCat.id;
					}
					// Null selectedColors keeps the previous colour filter, and an empty list
					// clears it to "". For example, colours with ids 3 and 7 give "3|7|", trailing
					// bar included.
					if (filterBean.selectedColors != null) {
						StringBuffer colorsB = new StringBuffer();
						for (Color color : filterBean.selectedColors) {
							colorsB.append(color.color_id + "|");
						}
						color_ids = colorsB.toString();
					}
					page = 1;
					getData();
				}
				break;

			default:
				break;
			}
		}
	}
}
