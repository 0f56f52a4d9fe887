/*
 * Shows one author's profile and lets a logged-in visitor like or unlike that author. onCreate
 * reads the author id from the "id" extra and requests the user record with this activity as
 * callback. onSuccess stores the record in the user field, binds it to the author view and sets
 * the like icon from its is_favorite flag. The like button does nothing until that record has
 * arrived, and its callback flips the same flag locally, so the stored user decides the icon.
 * onResume hides the button when the logged-in user is the author shown.
 */
package com.seldetix.mashup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.newview.WorkLayout;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.view.AuthorDetailView;
import com.seldetix.mashup.view.OnViewClickListener;

public class AuthorDetailActivity extends BaseActivity implements View.OnClickListener,RequestingServer.AsyncHttpGetDataListener{
	public static final String TAG = "AuthorDetailActivity";
	private ImageView back_iv;
	private AuthorDetailView author_view;
	private String user_id;
	private ImageView enjoy_iv;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_detail_layout);
		author_view = (AuthorDetailView) findViewById(R.id.author_view);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		enjoy_iv = (ImageView) findViewById(R.id.enjoy_iv);
		enjoy_iv.setOnClickListener(this);
		user_id = getIntent().getStringExtra("id");
		Log.i(TAG, "user id "+user_id);
		RequestingServer.getUser(this,user_id,this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		User user = UserUtil.getUser(mContext);
		// Comparing ids means viewing your own profile hides the like button; a null stored user
		// or a null id keeps it visible.
		if(user != null && user.getUser_id()!=null && user.getUser_id().equals(user_id)){
			//按赞隐藏
			enjoy_iv.setVisibility(View.GONE);
		}else{
			enjoy_iv.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.enjoy_iv:
			if(user != null && UserUtil.checkLogin(mContext)){
				// The boolean is true when is_favorite is "0", so the request asks to like an
				// author not yet liked and to unlike one already liked.
				RequestingServer.likeUser(mContext,user_id,"0".equals(user.getIs_favorite()), new RequestingServer.AsyncHttpGetDataListener() {
					
					@Override
					public void onSuccess(Object data) {
						if(user != null){
							if("0".equals(user.getIs_favorite())){
								user.setIs_favorite("1");
								enjoy_iv.setBackgroundResource(R.drawable.enjoy_on);
							}else{
								user.setIs_favorite("0");
								enjoy_iv.setBackgroundResource(R.drawable.enjoy_selector);
							}
						}
						
					}
					
					@Override
					public void onFailure(String content) {
					}
				});
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_not_change, R.anim.right_to);
	}
	@Override
	public void onFailure(String content) {}
	@Override
	public void onSuccess(Object data) {
		user = (User) data;
		author_view.setAuthor(user);
		author_view.setOnClickListener(new OnViewClickListener() {
			
			@Override
			public void updateView(Object object) {
			}
			
			@Override
			public void onClick(Object object, String id, boolean isWorks) {
				Work work = (Work) object;
				if(isWorks){
					Intent intent = new Intent(mContext,WorkDetailActivity.class);
					// Finds where the clicked id sits in otherworks1: with ids [a, b, c] and id b,
					// position becomes 1, and if nothing matches it stays 0. The loop does not
					// stop early, so a later duplicate id would win.
					int position = 0;
					int size = work.otherworks1.size();
					for (int i = 0; i < size; i++) {
						if(id.equals(work.otherworks1.get(i).id)){
							position = i;
						}
					}
					intent.putExtra(Const.WORK, work);
					intent.putExtra("clickedId", id);
					intent.putExtra("type", WorkLayout.TYPE_AUTHOR_RELETED);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
				
			}
			
			@Override
			public void onClick(int id,boolean isWorks) {
				// The creator id of the author's first work becomes the userId filter for the
				// more-works search.
				Work work = user.getWorks().get(0);
				Intent intent = new Intent(mContext, SearchResultActivity.class);
				intent.putExtra("type", "morework");
				intent.putExtra("userId", work.created_user_id);
				((Activity)mContext).startActivityForResult(intent, 0);
			}
		});
		Log.i(TAG, "is_favorite " + user.getIs_favorite());
		if("1".equals(user.getIs_favorite())){
			enjoy_iv.setBackgroundResource(R.drawable.enjoy_on);
		}else{
			enjoy_iv.setBackgroundResource(R.drawable.enjoy_selector);
		}
	}
}
