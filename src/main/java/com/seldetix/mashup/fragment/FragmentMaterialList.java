/*
 * Fills a pull-to-refresh grid from one of two server requests. The mode is chosen by the cid,
 * keyword and workid fields, which are read from the arguments or changed later by a filter.
 * getData sends the request, and onSuccess and onFailure are the listener callbacks. Both
 * callbacks close the two refresh indicators and keep page and list in step. The same three fields
 * also decide whether load-more is allowed and what a tap on an item does. Filter results come
 * back through onBackRefresh or onActivityResult, which rewrite cid and color_ids before loading
 * again.
 */
package com.seldetix.mashup.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seldetix.mashup.BaseMaterialActivity;
import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.FilterNewActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.SelectMaterialActivity;
import com.seldetix.mashup.adapter.MaterialListAdapter;
import com.seldetix.mashup.bean.Cat;
import com.seldetix.mashup.bean.Color;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.bean.Material;
import com.seldetix.mashup.bean.MaterialData;
import com.seldetix.mashup.bean.MaterialItem;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of material items. With a category id, keyword or workid it pages through things; without
 * them it loads colour blocks, and a tap sends the chosen item out by broadcast.
 */
@SuppressLint("ValidFragment")
public class FragmentMaterialList extends Fragment implements View.OnClickListener ,RequestingServer.AsyncHttpGetDataListener{
	public static final int CODE=1;
	private static FragmentMaterialList newFragment;
	/**
	 * cid is the category id from the Material argument or a filter; color_ids holds the chosen
	 * colour ids joined by pipes.
	 */
	private String keyword,cid,type,workid,color_ids;
	private MulticolumPullToRefreshView pull_refresh_view;
	private Material data;
	private GridView listView;
	/**
	 * One-based page of the things query, raised by pull-up and reset to 1 by pull-down or a new
	 * filter.
	 */
	private int page;
	/**
	 * The same list object is given to the adapter and then cleared or extended by onSuccess.
	 */
	private List<MaterialItem> list;
	private MaterialListAdapter adapter;
	private CreationActivity acitvity;
	/**
	 * Last filter received in onBackRefresh, sent back to FilterNewActivity so that it opens with
	 * the previous choice.
	 */
	private FilterBean filter;//筛选的参数
	private HeaderBar header;
	/** The system re-creates the fragment through this one; onCreate takes the activity it is in. */
	public FragmentMaterialList() {
	}
	public FragmentMaterialList(CreationActivity acitvity) {  
		this.acitvity= acitvity;  
    }
    public static FragmentMaterialList newInstance(CreationActivity acitvity) {  
       
       newFragment = new FragmentMaterialList(acitvity);  
        return newFragment;  
    }  
    
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
 
    }  
  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        // The host must be a CreationActivity, or this cast throws ClassCastException.
        acitvity = (CreationActivity) getActivity();
    }  
      
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	View view= inflater.inflate(R.layout.activity_material_list, container, false);  
    	return view ;
    }  
    
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
        init(getView());
        getData();
    }  
      private void init(View v){
    	  header = ((HeaderBar)v.findViewById(R.id.header));
    	  header.headr_back_iv.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				acitvity.back();
  			}
  		});
  		// The fragment needs arguments; a null bundle would throw on the next line.
  		Bundle bundle = getArguments();
  	    data = (Material)bundle.getSerializable("data");
  		keyword = bundle.getString("keyword");
  		
  		// A Material argument wins over keyword, and workid is read only when both of them are
  		// absent.
  		if(data!= null){
  			cid = data.getId();
  			header.setTitle(data.getName());
  		}else{
  			if(keyword!= null){
  				header.setTitle(getString(R.string.search_results));
  			}else{
  				workid = bundle.getString("workid");
  				header.setTitle(getString(R.string.more_material));
  			}
  		}
  		 // The filter icon appears only in category mode, although the right button gets this
  		 // listener in every mode.
  		 if(!TextUtils.isEmpty(cid)){
    		 header.setRight(R.drawable.btn_filter_selector, null);
  		 }
  		 header.getRightBtn().setOnClickListener(this);
  		 
    	  pull_refresh_view = (MulticolumPullToRefreshView)v.findViewById(R.id.pull_refresh_view);
    	  listView = (GridView)v.findViewById(R.id.listView);
    	  list = new ArrayList<MaterialItem>();
    	  adapter = new MaterialListAdapter(getActivity(),list);
    	  listView.setAdapter(adapter);
    	
    	  pull_refresh_view.setOnHeaderRefreshListener( new  MulticolumPullToRefreshView.OnHeaderRefreshListener(){
  			@Override
  			public void onHeaderRefresh(MulticolumPullToRefreshView view) {
  				// Resetting to page 1 makes onSuccess clear the list before it adds the fresh
  				// items.
  				page = 1;
  				getData();
  			}
    	  });
    	  pull_refresh_view.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {
      			@Override
      			public void onFooterRefresh(MulticolumPullToRefreshView view) {
      				// Page goes up before the request; onFailure takes it back.
      				page+=1;
      				getData();
      			}
        	  });
    	  
    	  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  			@Override
  			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
  					long arg3) {
  				// Things (a category, keyword or work) open a detail pager with every loaded id and
  				// the tapped position; otherwise two broadcasts close the base activity and add the
  				// item as a colour block.
  				if(!TextUtils.isEmpty(cid)||!TextUtils.isEmpty(keyword)||!TextUtils.isEmpty(workid)){
    	  			Intent intent = new Intent(getActivity(),SelectMaterialActivity.class);
    	  			intent.putExtra("ids", getIds());
    	  			intent.putExtra("index", arg2);
    	  			startActivity(intent);
    	  		}else{
    	  			// Colour-block mode: the first broadcast closes the base material screen and
    	  			// the second hands the item's id and org url to the creation screen.
    	  			MaterialItem data = list.get(arg2);
    					getActivity().sendBroadcast(new Intent(BaseMaterialActivity.ACTION));
						getActivity().sendBroadcast(new Intent(CreationActivity.ACTION).putExtra("id", data.getId()).putExtra("url", data.getOrg()).putExtra("type", "colorblock"));
    	  		}
  				
  			}
    		  
    	  });
    	
    	  // Loading more stays off until a response of things brings items.
    	  pull_refresh_view.disableScroolUp();
    	  // The first request always asks for page 1.
    	  page = 1;
    	  getData();
      }

  	/**
  	 * Ids are kept in grid order, so the tapped position sent as index points at the same item in
  	 * the pager.
  	 */
  	private ArrayList<String> getIds() {
  		ArrayList<String> ids = new ArrayList<String>();
  		
  		for(MaterialItem data : list){
			ids.add(data.getId());
		}
  		return ids;
  	}
	@Override
	public void onClick(View v) {
		 switch(v.getId()){
	        case R.id.headr_back_iv:
	        	getActivity().finish();
	        	break;
	       
	        case R.id.headr_right_btn:
	        	// Opens the filter with the current Material and the last filter. It is started
	        	// from the host activity with request code 10, so the result reaches the
	        	// activity's onActivityResult.
	        	Intent intent=new Intent(getActivity(), FilterNewActivity.class);
	        	intent.putExtra("material", data);
	        	if(filter!=null){
	        		intent.putExtra("filterBean", filter);
	        	}
	        	getActivity().startActivityForResult(intent,10);
	        	break;
	          
	        }
		
	}
	/**
	 * No cid, keyword or workid picks the colour-block endpoint, which has no paging; a page is
	 * sent only for the things query.
	 */
	private void getData(){
		if(TextUtils.isEmpty(cid)&&TextUtils.isEmpty(keyword)&&TextUtils.isEmpty(workid)){
			RequestingServer.colorblocks(getActivity(), this);
		}else{
			// The page goes out as text, for example "2"; keyword, cid, color_ids and workid may
			// be null here.
			RequestingServer.getthings(getActivity(),keyword,cid,color_ids,workid,page+"",this);
		}
	}

	@Override
	public void onFailure(String content) {
		// Undoes the pull-up increment: a failure while loading page 3 goes back to 2, so the next
		// pull-up asks for 3 again. Page 1 stays at 1.
		if(page>1){
			page-=1;
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}
	@Override
	public void onSuccess(Object data) {
		// Page 1 replaces the grid; later pages are added to the end.
		if(page==1){
			list.clear();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		
		// Both endpoints are expected to return MaterialData, or this cast throws.
		MaterialData materialData = (MaterialData) data;
		List<MaterialItem> items = materialData.getList();
		// && binds tighter than ||, so load-more is turned off when a page comes back empty or
		// when the grid is in colour-block mode.
		if(items.isEmpty() || TextUtils.isEmpty(cid)&&TextUtils.isEmpty(keyword)&&TextUtils.isEmpty(workid)){
			pull_refresh_view.disableScroolUp();
		}else{
			pull_refresh_view.enableScroolUp();
		}
		list.addAll(items);
		adapter.setItemList(list);
		
	}
	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		if(resultCode==Activity.RESULT_OK){
		switch(requestCode){
		case 0:
			if(data!=null){
				FilterBean filterBean = (FilterBean) data.getSerializableExtra("filterBean");
				if(filterBean!=null){
					Cat selectedCat = filterBean.selectedCat;
					StringBuffer colorsB=new StringBuffer();
					List<Color> colors = filterBean.selectedColors;
					if(colors!=null&&colors.size()>0){
						for(int i=0;i<colors.size();i++){
							colorsB.append(colors.get(i).color_id+"|");
						}
					}
					cid = selectedCat.id;
					color_ids = colorsB.toString();
					getData();
					
				}
			}
			break; 
		 case CODE:
				 getActivity().setResult(Activity.RESULT_OK,new Intent());
				 getActivity().finish();
					break;
				
			default:
				break;
		       }
			}

	}
	/**
	 * Clears the grid first, so a null filterBean leaves it empty with no reload. A category id of
	 * "-1" keeps the current cid. Null colours keep the old color_ids, while an empty colour list
	 * sets them to "". The reload then starts again at page 1.
	 */
	public void onBackRefresh(Intent data) {
		if(data!=null){
		   list.clear();
			FilterBean filterBean = (FilterBean) data.getSerializableExtra("filterBean");
			
			if(filterBean!=null){
				filter = filterBean;
				Cat selectedCat = filterBean.selectedCat;
				StringBuffer colorsB=new StringBuffer();
				List<Color> colors = filterBean.selectedColors;
				if(colors!=null&&colors.size()>0){
					for(int i=0;i<colors.size();i++){
						colorsB.append(colors.get(i).color_id+"|");
					}
				}
				if(selectedCat!=null&&!"-1".equals(selectedCat.id)){
					cid = selectedCat.id;
				}
				color_ids = colors==null?color_ids:colorsB.toString();
				page = 1;
				getData();
				
			}
		}
		
	}

}
