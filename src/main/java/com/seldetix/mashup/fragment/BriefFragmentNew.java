/*
 * Hosts a single WorkLayout configured from the fragment arguments. "type" picks the feed, and
 * depending on it, "userId", "keyword" or "materialId" is passed on before the first load.
 * onCreateView builds and returns the layout. refreshData and onBack reload it later, so both need
 * onCreateView to have run first, or workLayout is still null.
 */
package com.seldetix.mashup.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.newview.WorkLayout;

import java.util.ArrayList;

public class BriefFragmentNew extends Fragment {

	private WorkLayout workLayout;
	private Context context;
	private int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Both the arguments Bundle and "type" must be present, because unboxing a missing value
		// throws NullPointerException.
		type = (Integer) getArguments().get("type");
		workLayout = new WorkLayout(context, true);
		workLayout.setType(type);
		// Interest and favorite start with updateFirstPage(true), while newest uses false. The
		// author, search, favorite-me and material types first set their id or keyword and then
		// call updatePage. A type matching no branch starts no load.
		if (type == WorkLayout.TYPE_INTEREST) {
			workLayout.updateFirstPage(true);
		} else if (type == WorkLayout.TYPE_NEWEST) {
			workLayout.updateFirstPage(false);
		} else if (type == WorkLayout.TYPE_AUTHOR_RELETED) {
			String userId = getArguments().getString("userId");
			workLayout.setUserId(userId);
			workLayout.updatePage();
		} else if (type == WorkLayout.TYPE_SEARCH) {
			String keyword = getArguments().getString("keyword");
			workLayout.setSearchKeyword(keyword);
			workLayout.updatePage();
		} else if (type == WorkLayout.TYPE_FAVARTE) {
			workLayout.updateFirstPage(true);
		} else if (type == WorkLayout.TYPE_FAVARTEMEWORKS) {
			String userId = getArguments().getString("userId");
			workLayout.setUserId(userId);
			workLayout.updatePage();
		} else if (type == WorkLayout.TYPE_MATERIAL_RELETED) {
			String materialId = getArguments().getString("materialId");
			workLayout.setMaterialId(materialId);
			workLayout.updatePage();
		}
		return workLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Only these four types reload here, and all of them use updateFirstPage(true), newest
	 * included. The other types do nothing.
	 */
	public void refreshData () {
		if (type == WorkLayout.TYPE_INTEREST) {
			workLayout.updateFirstPage(true);
		} else if (type == WorkLayout.TYPE_NEWEST) {
			workLayout.updateFirstPage(true);
		} else if (type == WorkLayout.TYPE_FAVARTE) {
			workLayout.updateFirstPage(true);
		} else if (type == WorkLayout.TYPE_FAVARTEMEWORKS) {
			workLayout.updateFirstPage(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Replaces the layout's works list with newWorkList and index, then redraws it through
	 * refreshData(true).
	 */
	public void onBack (ArrayList<Works> newWorkList, int index) {
		workLayout.setWorksList(newWorkList, index);
		workLayout.refreshData(true);
	}

}
