/*
 * Shows two child lists in the R.id.content area, all materials at index 0 and collected materials
 * at index 1. The two header buttons switch between them. Each tab button is repainted by
 * comparing the requested index with mcurrentindex, so setSelectMarke has to run before
 * switchfragement. The collected tab opens only after a login check and shows the filter button.
 * That button opens FilterNewActivity with the collected list's current filter, and the filter
 * result later reaches that child through onBackRefresh.
 */
package com.seldetix.mashup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.FilterNewActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentMaterial extends Fragment implements View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {
	
	/**
	 * Request code checked in onActivityResult; a RESULT_OK for it finishes the host activity with
	 * RESULT_OK as well.
	 */
	public static final int CODE=1;
	/**
	 * Holds the latest instance created by newInstance.
	 */
	private static FragmentMaterial newFragment;
	private CreationActivity acitvity;
	private ImageView headr_back_iv,filter_iv;
	public Fragment currentFragement;
	private EditText input_edt;
	/**
	 * Selected backgrounds; entry i belongs to views.get(i), just as in tabBg.
	 */
	private int[] tabBgDown = new int[]{R.drawable.all_material_select,R.drawable.my_material_select};
	private ArrayList<Button> views;
	private Button headr_center_btn,headr_center_btn2;
	private ImageView delete_lv;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Index into both fragments and views; stays -1 until init shows the first child.
	 */
	private int mcurrentindex = -1;
	private int[] tabBg = new int[]{R.drawable.all_material,R.drawable.my_material};  
    /** The system re-creates the fragment through this one; onCreate takes the activity it is in. */
    public FragmentMaterial() {
    }
    /**
     * The stored activity is replaced in onCreate by getActivity().
     */
    public FragmentMaterial(CreationActivity acitvity) {  
    	this.acitvity=acitvity; 
    }
    public static FragmentMaterial newInstance(CreationActivity acitvity) {  
       
       newFragment = new FragmentMaterial(acitvity);  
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
    	View view= inflater.inflate(R.layout.activity_material, container, false);  
    	return view ;
    }  
    
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
       
        // Runs here so that getView() is non-null and the host activity is already known.
        init(getView());
    }  
    
    private void init(View v){ 
    	views = new ArrayList<Button>();
    	headr_back_iv = (ImageView) v.findViewById(R.id.headr_back_iv) ;
    	headr_center_btn=(Button)v.findViewById(R.id.headr_center_btn);
    	headr_center_btn2=(Button)v.findViewById(R.id.headr_center_btn2);
    	filter_iv=(ImageView)v.findViewById(R.id.filter_iv);
    	views.add(headr_center_btn);
    	views.add(headr_center_btn2);
    	
    	// The order fixes the indexes: 0 is all materials, 1 is the collected list that onClick
    	// and onBackRefresh cast.
    	fragments.add(FragmentAllMaterial.newInstance(acitvity));
    	fragments.add(FragmentCollectMaterial.newInstance(acitvity));
    	currentFragement = fragments.get(1);
    	// Only the first child is added now; switchfragement adds the other on its first use.
    	getChildFragmentManager().beginTransaction().add(R.id.content,fragments.get(0)).show(fragments.get(0)).commit();
		mcurrentindex = 0;
		setSelectMarke(0);
		
    	headr_back_iv.setOnClickListener(this);
    	headr_center_btn.setOnClickListener(this);
    	headr_center_btn2.setOnClickListener(this);
    	filter_iv.setOnClickListener(this);
    	filter_iv.setVisibility(View.GONE);
    }
    /**
     * Hides the shown child, adds the target if it was never added, then shows it in one
     * transaction. Example: the first switch from 0 to 1 hides the all list, adds the collected
     * list and shows it. Asking for the current id leaves the children untouched.
     */
    public void switchfragement(final int id) {
		
		if(this.mcurrentindex != id){
			
			FragmentTransaction trx = getChildFragmentManager()
					.beginTransaction();
			trx.hide(fragments.get(mcurrentindex));
			if(!fragments.get(id).isAdded()){
				  trx.add(R.id.content, fragments.get(id));
			}
			trx.show(fragments.get(id)).commit();
		}
		this.mcurrentindex = id;
	}
    /**
     * Only repaints when index differs from the shown index, so it must run before switchfragement
     * updates mcurrentindex.
     */
    public void setSelectMarke(int index){
    	if(index!=this.mcurrentindex){
    		// Each button i gets tabBgDown[i] when i is the index and tabBg[i] otherwise; index 1
    		// paints button 0 with all_material and button 1 with my_material_select.
    		for(int i =0;i<this.views.size();i++){
    			if(i==index){
    				this.views.get(i).setBackgroundResource(this.tabBgDown[i]);
    			}else{
    				this.views.get(i).setBackgroundResource(this.tabBg[i]);
    			}
    		}
    	}
    }
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.headr_back_iv:
			acitvity.back();
			break;
		case R.id.headr_center_btn:
			setSelectMarke(0);
			switchfragement(0);
			// The filter applies only to the collected list, so it hides on the first tab.
			filter_iv.setVisibility(View.GONE);
			
			break;
		case R.id.filter_iv:
			Intent intent=new Intent(getActivity(), FilterNewActivity.class);
			intent.putExtra("favarate", true);
			// Relies on index 1 holding the collected fragment, as set in init.
			FragmentCollectMaterial cfragment = (FragmentCollectMaterial)fragments.get(1);
			FilterBean filter = cfragment.getFilter();
			if(filter!=null){
				intent.putExtra("filterBean", filter);
			}
			// Started from the host activity with request code 13, so the result goes to the
			// activity's onActivityResult and not to this fragment's.
			getActivity().startActivityForResult(intent,13);
			break;
		case R.id.headr_center_btn2:
			// If checkLogin returns false, the tab, the shown child and the filter button all stay
			// as they were.
			if(UserUtil.checkLogin(getActivity())){
				setSelectMarke(1);
				switchfragement(1);
				filter_iv.setVisibility(View.VISIBLE);
			}
	
			break;
		case R.id.delete_iv:
			input_edt.setText("");
			break;
			
		}
		
	}
	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Any result other than RESULT_OK is dropped before the request code is looked at.
		if(resultCode!=Activity.RESULT_OK){return;};
		switch(requestCode){
		case CODE:
			getActivity().setResult(Activity.RESULT_OK,new Intent());
			getActivity().finish();
			break;
		}
		
	}
	@Override
	public void onFailure(String content) {
		
	}
	@Override
	public void onSuccess(Object data) {
		
	}
	/**
	 * Passes the filter result data straight to the collected list at index 1.
	 */
	public void onBackRefresh(Intent data) {
		FragmentCollectMaterial cfragment = (FragmentCollectMaterial)fragments.get(1);
		cfragment.onBackRefresh(data);
	}

}
