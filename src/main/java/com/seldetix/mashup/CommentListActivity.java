/*
 * Lists the comments on one work page by page and lets a logged-in user add a comment or reply to
 * one in place. The page field drives every load. Header refresh, a successful reply and a
 * RESULT_OK from CommentActivity all reset it to 1, which makes onSuccess clear the list, while
 * footer refresh increments it so results are appended. Tapping an item opens an inline reply box
 * tied to that item, and the box is hidden again when the layout grows back after the keyboard
 * closes. finish reports the number of comments loaded to the caller.
 */
package com.seldetix.mashup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldetix.mashup.adapter.CommentListAdapter;
import com.seldetix.mashup.bean.Comment;
import com.seldetix.mashup.bean.Comments;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.view.CustomRelativeLayout;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener , MulticolumPullToRefreshView.OnHeaderRefreshListener ,MulticolumPullToRefreshView.OnFooterRefreshListener{
	private ImageView back_iv,comment_iv;
	private ListView listView;
	private CommentListAdapter commentListAdapter;
	private ArrayList<Comment> commentList;
	private Work work;
	private TextView title_tv;
	private MulticolumPullToRefreshView pull_refresh_view;
	private int page;
	private Button btn_send;
	private FrameLayout layout_comment;
	private EditText comment_edt;
	private CustomRelativeLayout crl_layout;
	/**
	 * currentCommentIndex and currentComment record the item last tapped; the send button uses
	 * currentComment.id as the parent of the reply.
	 */
	private int currentCommentIndex;
	private Comment currentComment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_layout);
		commentList = new ArrayList<Comment>();
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comment_iv = (ImageView) findViewById(R.id.comment_iv);
		comment_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UserUtil.checkLogin(mContext)){
					Intent intent = new Intent(mContext, CommentActivity.class);
					intent.putExtra("workId", work.id);
					startActivityForResult(intent, 0);
				}
					
			}
		});
		title_tv = (TextView) findViewById(R.id.title_tv);
		pull_refresh_view = (MulticolumPullToRefreshView) findViewById(R.id.pull_refresh_view);
		pull_refresh_view.setOnHeaderRefreshListener(this);
		pull_refresh_view.setOnFooterRefreshListener(this);
		// Paging is 1-based; the work comes from the "work" extra, and its id keys every list
		// request.
		page = 1;
		work = (Work) getIntent().getSerializableExtra("work");
		commentListAdapter = new CommentListAdapter(mContext);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(commentListAdapter);
		// Pull-up loading stays off until a page with items arrives; onSuccess then turns it on or
		// off for each response.
		pull_refresh_view.disableScroolUp();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(UserUtil.checkLogin(mContext)){
					// The size check keeps a tap from indexing into an empty list.
					if(commentList!=null&&commentList.size()>0){
						Comment item = commentList.get(position);
						comment_edt.setText("");
						comment_edt.setHint("回复"+item.displayname+"："); 
						layout_comment.setVisibility(View.VISIBLE);
						comment_edt.requestFocus();
						currentComment = item;
						currentCommentIndex = position;
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
						imm.showSoftInput(comment_edt, 0);
						listView.smoothScrollToPosition(position);
					}
				}
				
			}
		});
		crl_layout = (CustomRelativeLayout) findViewById(R.id.crl_layout);
		crl_layout.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {
			
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				Log.i("dana","w,ow,h,oh"+w+","+oldw+","+h+","+oldh);
				// Zero old sizes mark the first layout pass, which is ignored. A smaller height is
				// read as the keyboard opening; any other change, such as height growing from 900
				// to 1600 as it closes, hides the reply box.
				if(oldw!=0&&oldh!=0){
					if (oldh > h){// 软键盘显示
						Log.i("dana","showSoftware");
	                } else{// 软键盘隐藏
	                	Log.i("dana","dismissSoftware");
	                	layout_comment.setVisibility(View.GONE);
	                }
				}
			}
		});
		comment_edt = (EditText) findViewById(R.id.comment_edt);
		layout_comment = (FrameLayout) findViewById(R.id.layout_comment);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = comment_edt.getText().toString();
				if(TextUtils.isEmpty(content)){
					Toast.makeText(mContext, getString(R.string.input_comment), Toast.LENGTH_SHORT).show();
				}else{
					// The reply is parented to the tapped comment. On success the list reloads
					// from page 1 so the new reply shows; a failure only clears the typed text.
					RequestingServer.reviewAdd(mContext,work.id,currentComment.id,comment_edt.getText().toString(),new RequestingServer.AsyncHttpGetDataListener() {
						
						@Override
						public void onSuccess(Object data) {
							Toast.makeText(getBaseContext(), "回复成功！", Toast.LENGTH_SHORT).show();
							page = 1;
							getDatas();
						}
						
						@Override
						public void onFailure(String content) {
							Toast.makeText(getBaseContext(), "回复未成功！", Toast.LENGTH_SHORT).show();
							comment_edt.setText("");
						}
					});
				}
			}
		});
		getDatas();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Down events go straight to the normal dispatch; other events are offered to the window
		// first and fall back to onTouchEvent when the window does not consume them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		   getCurrentFocus();
		   return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
		   return true;
		}
		return onTouchEvent(ev);
    }
     
	/**
	 * Returns true when the touch falls outside the given EditText's rectangle in window
	 * coordinates, and false when it is inside or the view is not an EditText. The bounds are
	 * strict: with left 0 and width 100, a touch at x 50 is inside, while x 0 or x 100 counts as
	 * outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void getDatas(){
		RequestingServer.reviewsList(mContext, work.id, page, this);
	}
	@Override
	public void finish() {
		Intent data = new Intent();
		// The extra holds how many comments are loaded so far, not the server total shown in the
		// title.
		data.putExtra("comments", commentList.size());
		setResult(RESULT_OK, data);
		super.finish();
	}
	@Override
	public void onSuccess(Object data) {
		Comments comments = (Comments) data;
		// Page 1 replaces the list; later pages append to it.
		if(page==1){
			commentList.clear();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		List<Comment> list = comments.items;
		// An empty page means no more data, so pull-up loading is disabled until a refresh brings
		// items again.
		if(list.isEmpty()){
			pull_refresh_view.disableScroolUp();
		}else{
			pull_refresh_view.enableScroolUp();
		}
		commentList.addAll(list);
		commentListAdapter.setCommentList(commentList);
		title_tv.setText("共"+comments.total_results+"条评论");
		if(page==1){
			listView.setSelection(0);
		}
	}
	@Override
	public void onFailure(String content) {
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		title_tv.setText("共0条评论");
	}
	@Override
	public void onFooterRefresh(MulticolumPullToRefreshView view) {
		page++;
		getDatas();
	}
	@Override
	public void onHeaderRefresh(MulticolumPullToRefreshView view) {
		page = 1;
		getDatas();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			page = 1;
			getDatas();
		}
	}
}
