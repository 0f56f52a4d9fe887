/*
 * Embeds a SelectMaterialDetailActivity window for a single id inside the fragment through a
 * LocalActivityManager. The fragment passes its own resume, pause and view-destroy calls on to
 * that activity. A broadcast receiver listens on the action "FragmentSelectMaterial" plus the id.
 * When it gets a match it records the type and sets isSuccess, and both values can be read through
 * the getters. The receiver is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.seldetix.mashup.fragment;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetix.mashup.SelectMaterialDetailActivity;

@SuppressLint("ValidFragment")
public class FragmentSelectMaterial extends Fragment implements View.OnClickListener{
	
	private static FragmentSelectMaterial newFragment;
	private LocalActivityManager manager;
	/** 区分哪一张图 **/
	private String id;
	public View view;
	private boolean isSuccess;
	private String type;
	public static final String ACTION = "FragmentSelectMaterial";
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast whose id extra equals this fragment's id sets type and isSuccess;
			// any other broadcast leaves them unchanged.
			if (id.equals(intent.getStringExtra("id"))) {
				type = intent.getStringExtra("type");
				isSuccess = true;
			}
		}
	};
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	/** The system re-creates the fragment through this one; the id comes back from the arguments. */
	public FragmentSelectMaterial() {
	}
	/**
	 * The id is also stored in the arguments so that the no-arg re-created instance gets it back
	 * in onCreate.
	 */
	public FragmentSelectMaterial(String id) {  
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
    }
    public static FragmentSelectMaterial newInstance(String id) {  
       
       newFragment = new FragmentSelectMaterial(id);  
        return newFragment;  
    }  
    
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        try {
        	// Unregistering a receiver that was never registered throws IllegalArgumentException,
        	// and this catch absorbs that.
        	getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }  

    // the embedded detail activity pauses, resumes and goes with this fragment
    @Override
    public void onResume() {
        super.onResume();
        manager.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing isFinishing lets the embedded activity know whether the pause is the last one.
        manager.dispatchPause(getActivity().isFinishing());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        manager.dispatchDestroy(true);
    }
  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        id = getArguments().getString("id");
    }  
      
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	// The manager is created here, so the resume, pause and destroy forwarding only work after
    	// a view has been made.
    	manager = new LocalActivityManager(getActivity(), true);  
    	manager.dispatchCreate(savedInstanceState);  
    	View view = getActivityView();  
    	return view;
    }  
    
    // Hosts the detail activity's window inside this fragment
    private View getActivityView(){
    	Intent intent = new Intent(getActivity(), SelectMaterialDetailActivity.class);
    	intent.putExtra("id", id);
    	// The hosted activity's decor view becomes this fragment's view, under the fixed id
    	// "home".
    	return manager.startActivity("home", intent).getDecorView();
    }
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);
        
        init(getView());
        // An id of "42" listens on "FragmentSelectMaterial42", so each instance only hears
        // broadcasts aimed at its own id.
        IntentFilter intentFilter = new IntentFilter(ACTION + id);
		getActivity().registerReceiver(receiver, intentFilter);
    }  
    
    private void init(View v){ 
	
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
}
