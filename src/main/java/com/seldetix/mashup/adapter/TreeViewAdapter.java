/*
 * Backs an ExpandableListView in two modes chosen by whether a FilterBean is given. Without one,
 * groups and children come from treeNodes, which the caller fills, and group rows are plain text
 * rows. Child clicks go to the listener set through setOnChildClickListener. With one, init builds
 * a category node when filterBean.hasCat. Groups then come from filterBean.group with
 * FilterHeaderView headers cached in headerViews, and the category group lists Cat names while
 * every other group shows one color grid with a confirm popup. In both modes a click on a category
 * child broadcasts it.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.seldetix.mashup.view.FilterHeaderView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener,ExpandableListView.OnGroupCollapseListener {

	/**
	 * parent is the group's label object, shown through toString in the caller-filled mode; childs
	 * hold Cat objects, which getChildView casts.
	 */
	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}
	private FilterBean selected;
	private FilterGridAdapter filterGridAdapter;
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private PopupWindow popupWindow = null;
	Context parentContext;
	private ExpandableListView.OnChildClickListener childClickListener;

	private FilterBean filterBean;

	private ExpandableListView expandableListView;

	private ArrayList<FilterHeaderView> headerViews;

	/**
	 * filterBean and expandableListView stay null here, so treeNodes must be supplied through
	 * getTreeNode or updateTreeNode, and no list listeners are registered.
	 */
	public TreeViewAdapter(Context context,int myPaddingLeft) {
		parentContext = context;
	}
	
	/**
	 * The given list gets this adapter as its child-click, expand and collapse listener through
	 * init.
	 */
	public TreeViewAdapter(Context context,FilterBean filterBean,int myPaddingLeft,ExpandableListView expandableListView) {
		parentContext = context;
		this.filterBean = filterBean;
		this.expandableListView = expandableListView;
		init();
	}

	/**
	 * filterBean.init() runs before the flags are read. With categories a single TreeNode without
	 * a parent holds every Cat, so treeNodes has one entry, at index 0.
	 */
	public void init() {
		filterBean.init();
		// 如果有分类（主页第一组没有分类）
		if (filterBean.hasCat) {
			int size = filterBean.cats.size();
			TreeNode node = new TreeNode();
			for (int i = 0; i < size; i++) {
				node.childs.add(filterBean.cats.get(i));
			}
			treeNodes.add(node);
		}
		
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupExpandListener(this);
		expandableListView.setOnGroupCollapseListener(this);
	}



	public FilterBean getFilterBean() {
		
		// Unlike the other adapter, no exception is caught here: a missing header throws. When
		// there are neither categories nor colors the bean is returned empty.
		selected = new FilterBean();
		
		//如果filter为空-->没有设置过任何条件
		//如果filter不为空-->有设置条件
		//第一，只有颜色-->
		//第二，只有品牌
		//第三，有颜色，品牌
		
		if(filterBean==null || filterBean.hasCat ){
			// Also taken when filterBean is null, and then needs at least two headers in headerViews.
			selected.selectedCat = headerViews.get(0).getCat();
			selected.selectedColors = headerViews.get(1).getColors();
		}
		if(filterBean !=null &&  filterBean.hasCat == false && filterBean.hasColor ){
			// With colors but no categories the color header sits at position 0, e.g. hasCat false
			// and hasColor true reads only headerViews.get(0).
			selected.selectedColors = headerViews.get(0).getColors();
		}
		
		return selected;
	}

	public void setOnChildClickListener(
			ExpandableListView.OnChildClickListener onChildClickListener) {
		childClickListener = onChildClickListener;
	}

	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	public void removeAll() {
		treeNodes.clear();
	}



	@Override
	public Object getChild(int groupPosition, int childPosition) {
		//filterBean==null --> 搜索结果页面
		//filterBean!=null --> 主页
	
		//第一，主页：groupPosition == 0 且有分类
		if(filterBean != null && (groupPosition != 0 || filterBean ==null || filterBean.hasCat == false)){
			return null;
		}else{
			return treeNodes.get(groupPosition).childs.get(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		View view;
		//搜索结果页面,主页
		//filterBean==null --> 搜索结果页面
		//filterBean!=null --> 主页
	
		//第一，主页：groupPosition == 0 且有分类
		if(filterBean!=null && (groupPosition != 0 || filterBean ==null || filterBean.hasCat == false)){
			view = LayoutInflater.from(parentContext).inflate(
					R.layout.gridchild, null);

			GridView gv = (GridView) view.findViewById(R.id.gv);
			if (gv != null) {
				// A new grid adapter is built per call and replaces the field, so
				// filterGridAdapter refers to the most recently built grid.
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
			
		}else{
			view = LayoutInflater.from(parentContext).inflate(
					R.layout.child, null);
			TextView text = (TextView) view.findViewById(R.id.childto);
			// Category children must be Cat instances for this cast and the name lookup.
			Cat cat = (Cat) getChild(groupPosition, childPosition);
			text.setText(cat.name);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// headerViews is null until a header is built; in search-result mode headers are never built, so
		// this check is skipped.
		if (headerViews != null ) {
			FilterHeaderView filterHeaderView = headerViews.get(groupPosition);
			if (filterHeaderView.isShowFilter()) {
				return 0;
			}	
		} 

		// A grid group always has one child, the grid; otherwise the count comes from the matching
		// TreeNode.
		if(filterBean != null && (groupPosition != 0 || filterBean ==null || filterBean.hasCat == false)){
			return 1;
		} else {
			return treeNodes.get(groupPosition).childs.size();
		}
		
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		//如果是搜索结果页面
		if(filterBean == null){
			return treeNodes.get(groupPosition).parent;
		}else{
			return filterBean.group.get(groupPosition);
		}
		
	}

	@Override
	public int getGroupCount() {
		if(filterBean == null){
			return treeNodes.size();
		}else{
			return filterBean.group.size();
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;

		// The caller-filled mode builds a new plain row for each call, showing the group object's
		// toString; no header is cached.
		if(filterBean==null){
			
			view = LayoutInflater.from(parentContext).inflate(
					R.layout.child, null);

			TextView text = (TextView) view.findViewById(R.id.childto);
			
			text.setText(getGroup(groupPosition).toString());
		}else{
			// Each group keeps the header built for it; a recycled one may belong to the other group.
			if (headerViews != null && groupPosition < headerViews.size()) {
				view = headerViews.get(groupPosition);
			} else {
				view = createGroupView(groupPosition);

			}
			
			// The arrow drawable tracks the expanded state each time the header is bound.
			ImageView iv = (ImageView) view.findViewById(R.id.groupIcon);

			if (isExpanded) {
				iv.setImageResource(R.drawable.arrow_on);
			} else {
				iv.setImageResource(R.drawable.arrow_down);
			}

			
			TextView text = (TextView) view.findViewById(R.id.groupto);
			
			text.setText(filterBean.group.get(groupPosition));
		}
		

		

		return view;
	}

	private View createGroupView(int postion) {
		if (headerViews == null) {
			headerViews = new ArrayList<FilterHeaderView>();
		}

		FilterHeaderView header;

		// 判断是否第一项

		if (filterBean == null && postion == 0) {
			header = new FilterHeaderView(parentContext, FilterHeaderView.TYPELIST);

		} 
		
		else if (filterBean !=null && filterBean.hasCat && postion == 0) {
			header = new FilterHeaderView(parentContext, FilterHeaderView.TYPELIST);

		}		
		else {
			header = new FilterHeaderView(parentContext, FilterHeaderView.TYPEGRID);

		}

		headerViews.add(header);

		// The saved category and colors are both passed to every header, whatever its type.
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

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The caller-filled mode forwards the click to the listener from setOnChildClickListener;
		// the FilterBean mode collapses the group instead.
		if(filterBean==null){
			childClickListener.onChildClick(parent, v, groupPosition,
					childPosition, id);
		}else{
			 expandableListView.collapseGroup (groupPosition);
		}
		
		// && binds tighter than ||, so this is true for group 0 in the caller-filled mode, or for
		// group 0 in the FilterBean mode when it holds categories. The Cat found there is sent in
		// an "update_view" broadcast under the extra "cat".
		if(filterBean == null && groupPosition==0 || filterBean !=null && filterBean.hasCat == true && groupPosition==0){
			Cat cat = (Cat) getChild(groupPosition, childPosition);
			Intent intent = new Intent("update_view");
			intent.putExtra("cat", cat);
			parentContext.sendBroadcast(intent);
		}
		
		// Returns false so the click is not reported as consumed.
		return false;
	}


    @Override
    public void onGroupExpand(final int groupPosition) {
    	//第二组，或主页第一组没有分类时
		if ((groupPosition == 1) || (groupPosition == 0 && filterBean !=null && filterBean.hasCat == false)) {
			Button b = new Button(parentContext);
			b.setBackgroundDrawable(parentContext
					.getResources()
					.getDrawable(R.drawable.confirm_selector));
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					expandableListView.collapseGroup (groupPosition);
					popupWindow.dismiss();

				}
			});

			popupWindow = new PopupWindow(b,ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);

			popupWindow.setOutsideTouchable(true);
			popupWindow.showAtLocation(expandableListView, Gravity.BOTTOM, 0, 0);

			// Resets the latest grid through clearClick and redraws it, each time the color group
			// opens.
			if(filterGridAdapter!=null){
				filterGridAdapter.clearClick();
				filterGridAdapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public void onGroupCollapse(int groupPosition) {  
		// The groups that open the popup on expand close it on collapse.
		if ((groupPosition == 1) || (groupPosition == 0 && filterBean !=null && filterBean.hasCat == false)) {
			popupWindow.dismiss();
		}
	}

}
