/*
 * Grid of materials loaded page by page from one of three server lists chosen by the type
 * argument, with pull-down to reload and pull-up for the next page. onActivityCreated reads the
 * arguments and requests page 1; onSuccess appends each page's items to the flat list the adapter
 * shows and keeps each page object in materialsList. Tapping an item opens MaterialDetailActivity
 * with those pages, the tapped position and the same query arguments, so the detail screen can run
 * the same query.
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
import android.widget.GridView;
import android.widget.Toast;

import com.seldetix.mashup.MaterialDetailActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.adapter.MaterialListNewAdapter;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Materials;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.Urls;
import com.seldetix.mashup.newview.MaterialLayout;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;

/**
 * 素材列表：type 2 按关键字搜索，3 作品用到的素材，1 某素材的相关素材。
 * 点击打开素材详情，从点击处接着翻页。
 */
public class MaterialListFragment extends Fragment implements
		RequestingServer.AsyncHttpGetDataListener,
		MulticolumPullToRefreshView.OnHeaderRefreshListener,
		MulticolumPullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private MulticolumPullToRefreshView pull_refresh_view;
	private GridView gridView;
	private MaterialListNewAdapter adapter;
	/** 已加载的各页，交给素材详情继续翻页 */
	private ArrayList<Materials> materialsList = new ArrayList<Materials>();
	/**
	 * Flat list of every item from all loaded pages, shared with the adapter; grid positions index
	 * into it.
	 */
	private ArrayList<MaterialDetail> list = new ArrayList<MaterialDetail>();
	private Context context;
	private int type;
	private String keyword;
	private String workId;
	private String materialId;
	/**
	 * 1-based page number: reset to 1 on pull-down and incremented before each pull-up request.
	 */
	private int page;

	public MaterialListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.material_list, container, false);
		pull_refresh_view = (MulticolumPullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must have been set by whoever created the fragment, or this line throws;
		// missing keys give 0 for type and null for the strings.
		type = getArguments().getInt("type");
		keyword = getArguments().getString("keyword");
		workId = getArguments().getString("workId");
		materialId = getArguments().getString("materialId");
		adapter = new MaterialListNewAdapter(context, list);
		gridView.setAdapter(adapter);
		// Pull-up paging stays off until a page with items arrives.
		pull_refresh_view.disableScroolUp();
		page = 1;
		getDatas();
	}

	/**
	 * Picks the URL and the one filled query argument by type; the boolean passed is true only for
	 * page 1. A type outside the three constants sends no request.
	 */
	public void getDatas() {
		if (type == MaterialLayout.TYPE_SEARCH) {
			RequestingServer.getThings(context, Urls.SEARCH_THING, null, null, keyword, page,
					page == 1, this);
		} else if (type == MaterialLayout.TYPE_WORK_RELETED) {
			RequestingServer.getThings(context, Urls.GETTWORKHINGS, workId, null, null, page,
					page == 1, this);
		} else if (type == MaterialLayout.TYPE_MATERIAL_RELETED) {
			RequestingServer.getThings(context, Urls.RELATEDTHINGS, null, materialId, null, page,
					page == 1, this);
		}
	}

	@Override
	public void onSuccess(Object data) {
		Materials materials = (Materials) data;
		// Page 1 replaces everything, so a pull-down discards the earlier pages only when its
		// reply arrives, not when it is started.
		if (page == 1) {
			materialsList.clear();
			list.clear();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		// A null or empty page turns pull-up off, so page stays at the number that returned
		// nothing until a pull-down resets it to 1.
		if (materials == null || materials.items.isEmpty()) {
			// 没有更多
			pull_refresh_view.disableScroolUp();
		} else {
			// initData runs on the page before it is stored and its items are copied into the flat
			// list.
			materials.initData();
			materialsList.add(materials);
			list.addAll(materials.items);
			pull_refresh_view.enableScroolUp();
		}
		adapter.setItemList(list);
		// The toast appears whenever the whole list is empty, including after a refresh that
		// returned nothing.
		if (list.size() == 0) {
			Toast.makeText(context, getString(R.string.no_material), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(String content) {
		// Only the indicators stop; the lists and page are left as they were.
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(MulticolumPullToRefreshView view) {
		page = 1;
		getDatas();
	}

	@Override
	public void onFooterRefresh(MulticolumPullToRefreshView view) {
		// The increment comes first, so the reply is appended rather than replacing the list,
		// since page is then above 1.
		page++;
		getDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, MaterialDetailActivity.class);
		// position indexes the flat list, whereas materialsList carries the pages that list was
		// built from.
		intent.putExtra("materialsList", materialsList);
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		intent.putExtra("keyword", keyword);
		intent.putExtra("workId", workId);
		intent.putExtra("materialId", materialId);
		startActivity(intent);
	}
}
