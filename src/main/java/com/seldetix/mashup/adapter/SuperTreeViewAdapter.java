/*
 * Drives a two-level filter list. Group 0 is the category group: each child row is its own nested
 * ExpandableListView backed by a TreeViewAdapter holding one second-level node and its Cat
 * entries. Every other group shows a single color grid. The constructor registers this adapter for
 * the outer list's expand and collapse events and calls initData to build the category tree from
 * filterBean. Group headers are FilterHeaderView objects cached by position in headerViews.
 * getFilterBean reads the chosen category and colors back from headers 0 and 1, and expanding
 * group 1 shows a confirm popup that its collapse dismisses.
 */
package com.seldetix.mashup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Cat;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.bean.ThirdClass;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.FilterHeaderView;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener,ExpandableListView.OnGroupCollapseListener {

	/**
	 * parent holds the group label taken from filterBean.group; childs holds one TreeNode per
	 * second-level class, each listing its Cat entries.
	 */
	public static class SuperTreeNode {
		public Object parent;
		public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
	}

	private FilterBean selected;
	private FilterGridAdapter filterGridAdapter;

	private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();
	private PopupWindow popupWindow = null;
	private Context parentContext;
	private LayoutInflater inflater;
	private FilterBean filterBean;
	private ExpandableListView expandableListView;
	private ArrayList<FilterHeaderView> headerViews;

	public SuperTreeViewAdapter(Context context, FilterBean filterBean,ExpandableListView expandableListView) {
		parentContext = context;
		this.filterBean = filterBean;
		inflater = LayoutInflater.from(parentContext);
		this.expandableListView = expandableListView;
		this.expandableListView.setOnGroupExpandListener(this);
		this.expandableListView.setOnGroupCollapseListener(this);
		initData();
	}

	/**
	 * filterBean.init() runs before the lists are read. Only one super node is built, for group 0.
	 * Each ThirdClass in a second-level class becomes a Cat carrying its id and name. Calling this
	 * again appends a second super node, while the rest of the adapter reads index 0.
	 */
	public void initData() {
		
		filterBean.init();
		
		SuperTreeNode superNode = new SuperTreeNode();
		//  TODO  filterBean.group.get(0)数据只是第一个分类数据,最多可到两个分类
		superNode.parent = filterBean.group.get(0);
		for(int j = 0; j < filterBean.secondClassList.size();j++){
			TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
			node.parent = filterBean.secondClassList.get(j).getName();
			for(int k = 0;  k < filterBean.secondClassList.get(j).getList().size();k++){
				Cat cat = new Cat();
				// Every item of a second-level class's list must be a ThirdClass, or this cast
				// throws ClassCastException.
				cat.id = ((ThirdClass) filterBean.secondClassList.get(j).getList().get(k)).getId();
				cat.name = ((ThirdClass) filterBean.secondClassList.get(j).getList().get(k)).getName();
				node.childs.add(cat);
			}	
			superNode.childs.add(node);
		}
		superTreeNodes.add(superNode);
	}

	public List<SuperTreeNode> GetTreeNode() {
		return superTreeNodes;
	}

	/**
	 * Only swaps the list reference; nothing here notifies the list view.
	 */
	public void UpdateTreeNode(List<SuperTreeNode> node) {
		superTreeNodes = node;
	}

	public void RemoveAll() {
		superTreeNodes.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group 0 yields the second-level TreeNode; other groups have a single grid child and
		// yield the boxed Integer 1.
		if (groupPosition==0) {
			return superTreeNodes.get(groupPosition).childs.get(childPosition);
		}else{
			return 1;
		}
		
	}

	public FilterBean getFilterBean() {
		// Builds a new FilterBean each call, taking the category from header 0 and the colors from
		// header 1. If headerViews is null or has fewer than two headers, the exception is
		// swallowed and the bean is returned with whatever was set before the failure.
		try {
			selected = new FilterBean();
			selected.selectedCat = headerViews.get(0).getCat();
			selected.selectedColors = headerViews.get(1).getColors();
		} catch (Exception e) {

		}

		return selected;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		// headerViews is filled only by createGroupView, so this needs the group header views to have been
		// built first and in position order; a header that is showing its filter collapses the
		// group to zero children.
		FilterHeaderView filterHeaderView = headerViews.get(groupPosition);
		if (filterHeaderView.isShowFilter()) {
			return 0;
		} else {
			if(groupPosition==0){
				// The category group has one child row per second-level node; every other group
				// has exactly one child, the color grid.
				return superTreeNodes.get(groupPosition).childs.size();
			}else{
				return 1;
			}
		}
	}
	
	/**
	 * Makes a fresh nested list, full width and wrapping its height, for each category child row;
	 * recycled views are not reused.
	 */
	public ExpandableListView getExpandableListView(){
		
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		ExpandableListView superTreeView = new ExpandableListView(parentContext);
		superTreeView.setLayoutParams(lp);
		
		return superTreeView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		View view;
		if (groupPosition == 0) {
			// The nested TreeViewAdapter is built without a FilterBean, so it runs in its
			// caller-filled mode with this one node as its only group 0. A child click in it goes
			// first to treeViewAdapter. That adapter calls back this adapter's onChildClick with
			// groupPosition 0, which collapses the outer category group, and it broadcasts the
			// clicked Cat.
			final ExpandableListView treeView = getExpandableListView();
			final TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext,0);
			final List<TreeViewAdapter.TreeNode> nodes = treeViewAdapter.getTreeNode();
			final TreeViewAdapter.TreeNode treeNode = (TreeViewAdapter.TreeNode) getChild(groupPosition, childPosition); 
			nodes.add(treeNode);
			treeViewAdapter.updateTreeNode(nodes);
			treeView.setAdapter(treeViewAdapter);
			treeViewAdapter.setOnChildClickListener(this);
			treeView.setOnChildClickListener(treeViewAdapter);
			treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int groupPosition) {
					// Fixes the nested list's height to one 50dp row for its header plus one per
					// child, e.g. 3 children give 4 × 50dp = 200dp converted to pixels.
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,(treeNode.childs.size()+1)* Utiles.dip2px(parentContext, 50));
					treeView.setLayoutParams(lp);
				}
			});
			treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				
				@Override
				public void onGroupCollapse(int groupPosition) {
					// On collapse the nested list goes back to wrapping its header row.
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
					treeView.setLayoutParams(lp);
				}
			});
			treeView.setPadding(Utiles.dip2px(parentContext, 40), 0, 0, 0);
			view = treeView;
		} else {
			view = inflater.inflate(R.layout.gridchild, null);
			
			GridView gv = (GridView) view.findViewById(R.id.gv);
			if (gv != null) {
				// A new grid adapter is built per call and replaces the field, so
				// filterGridAdapter always refers to the most recently built color grid.
				filterGridAdapter = new FilterGridAdapter(parentContext,0);
				filterGridAdapter.setColors(filterBean.colors);
				gv.setAdapter(filterGridAdapter);
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						filterGridAdapter.onClick(arg2);
					}
				});
			}

		}
		return view;
	}

	/**
	 * Every call appends a header to headerViews; getGroupView calls it once per group, in position order.
	 */
	private View createGroupView(int postion) {
		// Created lazily so getGroupView's size check can tell which positions already have a
		// header.
		if (headerViews == null) {
			headerViews = new ArrayList<FilterHeaderView>();
		}

		FilterHeaderView header;
		// 判断是否第一项
		if (postion == 0) {
			header = new FilterHeaderView(parentContext, FilterHeaderView.TYPELIST);

		} else {
			header = new FilterHeaderView(parentContext, FilterHeaderView.TYPEGRID);

		}
		headerViews.add(header);
		// Both the saved category and the saved colors are passed to every header, whatever its
		// type.
		if (filterBean != null) {
			if (filterBean.selectedCat != null) {
				header.setData(filterBean.selectedCat);
			}
			if (filterBean.selectedColors != null) {
				header.setData(filterBean.selectedColors);
			}
		}
		return header;
	}

	@SuppressLint("NewApi")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;
		// Each group keeps the header built for it; a recycled one may belong to the other group.
		if (headerViews != null && groupPosition < headerViews.size()) {
			view = headerViews.get(groupPosition);
		} else {
			view = createGroupView(groupPosition);

		}
		// The arrow drawable tracks the expanded state each time the row is bound.
		ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);
		if (isExpanded) {

			iv.setImageResource(R.drawable.arrow_on);
		} else {

			iv.setImageResource(R.drawable.arrow_down);
		}
		TextView text = (TextView) view.findViewById(R.id.groupto);
		text.setText(filterBean.group.get(groupPosition));
		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return filterBean.group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return filterBean.group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Ids are plain positions, which stay stable because the group and child lists are fixed once
	 * built.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Collapses the outer group after a pick; returning false leaves the click unconsumed.
		expandableListView.collapseGroup (groupPosition);
		return false;
	}

	@Override
	public void onGroupExpand(final int groupPosition) {
		// Only group 1, the color grid, gets a confirm button. It is shown in a non-focusable
		// popup at the bottom of the outer list. Each expand creates a new popup and replaces the
		// reference. The button collapses the group and dismisses the popup.
		if (groupPosition == 1) {
			Button b = new Button(parentContext);
			b.setBackgroundDrawable(parentContext.getResources().getDrawable(
					R.drawable.confirm_selector));
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					expandableListView.collapseGroup (groupPosition);
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(b, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(expandableListView, Gravity.BOTTOM,
					0, 0);
			// Resets the latest grid through clearClick and redraws it, each time the color group
			// opens.
			if (filterGridAdapter != null) {
				filterGridAdapter.clearClick();
				filterGridAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// popupWindow is assigned only in onGroupExpand, so collapsing group 1 expects an earlier
		// expand of it.
		if (groupPosition == 1) {
			popupWindow.dismiss();
		}
	}
}
