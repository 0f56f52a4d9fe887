/*
 * Shows the user's favorited materials in a grid with pull-to-refresh paging, filtered by a
 * category id. init builds the grid and loads page 1. Header pulls reload page 1, footer pulls
 * fetch the next page, and onSuccess merges the results into list. Tapping an item opens
 * SelectMaterialActivity with every loaded id and the tapped position. onBackRefresh reads a
 * FilterBean from a returned Intent, sets cid from its selected category and reloads from page 1.
 */
package com.seldetix.mashup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.SelectMaterialActivity;
import com.seldetix.mashup.adapter.CollectMaterialAdapter;
import com.seldetix.mashup.bean.Cat;
import com.seldetix.mashup.bean.CollectMaterial;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class FragmentCollectMaterial extends Fragment implements
		View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {

	private static FragmentCollectMaterial newFragment;
	private int page;
	/**
	 * cid is null until onBackRefresh sets it. The empty string means no category filter.
	 */
	private String cid;
	private GridView listView;
	private CollectMaterialAdapter adapter;
	private List<CollectMaterial> list;
	private FilterBean filter;
	private MulticolumPullToRefreshView pull_refresh_view;
	private CreationActivity acitvity;

	/** The system re-creates the fragment through this one. */
	public FragmentCollectMaterial() {
	}

	public FragmentCollectMaterial(CreationActivity acitvity) {
		super();
		this.acitvity = acitvity;
	}

	public static FragmentCollectMaterial newInstance(CreationActivity acitvity) {
		newFragment = new FragmentCollectMaterial(acitvity);
		return newFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect_material,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init(getView());
	}

	private void init(View v) {
		pull_refresh_view = (MulticolumPullToRefreshView) v
				.findViewById(R.id.pull_refresh_view);
		listView = (GridView) v.findViewById(R.id.listView);
		list = new ArrayList<CollectMaterial>();
		adapter = new CollectMaterialAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		pull_refresh_view
				.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(MulticolumPullToRefreshView view) {
						// Page 1 makes onSuccess clear the grid before refilling it.
						page = 1;
						getData();
					}
				});
		pull_refresh_view
				.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(MulticolumPullToRefreshView view) {
						page++;
						getData();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						SelectMaterialActivity.class);
				// getIds follows the order of list, and that list feeds the adapter, so index arg2
				// points at the tapped item's id.
				intent.putExtra("ids", getIds());
				intent.putExtra("index", arg2);
				startActivity(intent);
			}
		});
		pull_refresh_view.disableScroolUp();

		// The first load starts at page 1, so its response replaces the empty list.
		page = 1;
		getData();
	}

	private ArrayList<String> getIds ()
	{
		ArrayList<String> ids = new ArrayList<>();
		for (CollectMaterial data : list) {
			ids.add(data.getId());
		}
		return ids;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private void getData() {
		// The page number is sent as a string. For example, after two footer pulls from page 1, it
		// sends "3".
		RequestingServer.allfavoritethings(getActivity(), cid,
				String.valueOf(page), this);
	}

	@Override
	public void onFailure(String content) {
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onSuccess(Object data) {
		// Only the first page clears the list; a footer load adds the next page to it.
		if (page == 1) {
			list.clear();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		@SuppressWarnings("unchecked")
		List<CollectMaterial> list = (List<CollectMaterial>) data;
		this.list.addAll(list);
		adapter.setItemList(this.list);
		
		// The toast appears whenever the merged list ends up empty, for example when page 1
		// returns no items.
		if (this.list == null || this.list.isEmpty()) {
			// 没有收藏素材
			Utiles.getToast(getActivity().getApplicationContext(),
					getString(R.string.not_collect_material)).show();
		}
	}

	public void onBackRefresh(Intent data) {
		if (data != null) {
			// The list is cleared for any non-null Intent, but it is reloaded only when that
			// Intent carries a filterBean.
			list.clear();
			FilterBean filterBean = (FilterBean) data
					.getSerializableExtra("filterBean");
			if (filterBean != null) {
				filter = filterBean;
				Cat cat = filterBean.selectedCat;
				// A missing category, or the id "-1", clears the category filter.
				if (cat != null && !"-1".equals(cat.id)) {
					cid = cat.id;
				} else {
					cid = "";
				}
				page = 1;
				getData();
			}
		}
	}
	
	/**
	 * Returns null until onBackRefresh has received a FilterBean.
	 */
	public FilterBean getFilter() {
		return filter;
	}
}
