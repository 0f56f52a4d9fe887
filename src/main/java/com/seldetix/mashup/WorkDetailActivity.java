/*
 * Hosts a WorkLayout that shows works in detail and configures it from intent extras in one of
 * several modes. The modes are a single work by id, a passed-in list with a start position, or an
 * author- or material-related page built from one object. The like button delegates to
 * workLayout.enjoyWork after a login check. Its image follows REFRESH_ENJOY broadcasts, which are
 * received only between onResume and onPause. Leaving through back_iv or the system back key
 * returns the current index and works list with RESULT_OK, and a REQUEST_REFRESH result from a
 * child activity refreshes the current work's statistics.
 */
package com.seldetix.mashup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.newview.WorkLayout;
import com.seldetix.mashup.utils.UserUtil;

import java.util.ArrayList;

public class WorkDetailActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = "WorkDetailActivity";
	
	private ImageView back_iv;
	private ImageView enjoy_iv;
	
	private WorkLayout workLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workdetail_fragment);
		
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		enjoy_iv = (ImageView) findViewById(R.id.enjoy_iv);
		enjoy_iv.setOnClickListener(this);
		workLayout = (WorkLayout) findViewById(R.id.worklayout);
		workLayout.setBrief(false);
		
		String aimtype = getIntent().getStringExtra("aimtype");
		// With aimtype "work" only a work id is known, so the layout loads that work itself. An
		// empty aimwid leaves the layout with no type or data.
		if ("work".equals(aimtype)) {
			String aimwid = getIntent().getStringExtra("aimwid");
			if (!TextUtils.isEmpty(aimwid)) {
				workLayout.setType(WorkLayout.TYPE_WORK_DETAIL);
				workLayout.setCurrentWorkId(aimwid);
				workLayout.updatePage();
			}
			
		} else {
			// Without an aimtype of "work", the type defaults to TYPE_NEWEST when the extra is
			// absent.
			int type = getIntent().getIntExtra("type", WorkLayout.TYPE_NEWEST);
			workLayout.setType(type);
			
			@SuppressWarnings("unchecked")
			ArrayList<Works> worksList = (ArrayList<Works>) getIntent().getSerializableExtra("works");
			// A passed list takes priority. The keyword, user id or material id for the matching
			// type is set before the list and start position are handed over, and
			// refreshData(false) then shows them.
			if (worksList != null) {
				int position = getIntent().getIntExtra("position", 0);
				if (WorkLayout.TYPE_SEARCH == type) {
					String keyword = getIntent().getStringExtra("keyword");
					workLayout.setSearchKeyword(keyword);
				} else if (WorkLayout.TYPE_AUTHOR_RELETED == type) {
					String userId = getIntent().getStringExtra("userId");
					workLayout.setUserId(userId);
				} else if (WorkLayout.TYPE_MATERIAL_RELETED == type) {
					String materialId = getIntent().getStringExtra("materialId");
					workLayout.setMaterialId(materialId);
				}
				workLayout.setWorksList(worksList, position);
				workLayout.refreshData(false);
			} else if (WorkLayout.TYPE_AUTHOR_RELETED == type) {
				Work work = (Work) getIntent().getSerializableExtra("work");
				String id = getIntent().getStringExtra("clickedId");
				workLayout.setUserId(work.created_user_id);
				workLayout.updatePage(work, id);
			} else if (WorkLayout.TYPE_MATERIAL_RELETED == type) {
				MaterialDetail material = (MaterialDetail) getIntent().getSerializableExtra("material");
				String id = getIntent().getStringExtra("clickedId");
				workLayout.setMaterialId(material.getId());
				workLayout.updatePage(material, id);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Const.REFRESH_ENJOY);
		// Registration here is paired with unregisterReceiver in onPause. Moving either call to
		// another lifecycle method would leak the receiver or make the unregister call throw.
		registerReceiver(broadcastReceiver, filter);
		workLayout.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		workLayout.onPause();
		unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// This builds the same result as the back_iv branch, so the caller gets the current index
		// and list whichever way the user leaves.
		intent.putExtra("position", workLayout.getCurrentIndex());
		intent.putExtra("worksList", workLayout.getWorksList());
		// setResult must come before super.onBackPressed, which finishes the activity.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iv:{
			Intent intent = new Intent();
			intent.putExtra("position", workLayout.getCurrentIndex());
			intent.putExtra("worksList", workLayout.getWorksList());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		case R.id.enjoy_iv:
			if (UserUtil.checkLogin(mContext)) {
				workLayout.enjoyWork();
			}
			break;
		}
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Const.REFRESH_ENJOY.equals(action)) {
				boolean like = intent.getBooleanExtra(Const.ENJOY, false);
				Log.i(TAG, "REFRESH_ENJOY like " + like);
				// A true extra shows enjoy_on. A false or missing extra shows the selector.
				if (like) {
					enjoy_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.enjoy_on));
				} else {
					enjoy_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.enjoy_selector));
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_REFRESH is the only result that refreshes the statistics of the current work.
		if(resultCode==RESULT_OK && requestCode==Const.REQUEST_REFRESH){
			workLayout.updateStatisc();
		}
	}
}
