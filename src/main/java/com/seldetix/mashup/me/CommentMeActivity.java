/*
 * Shows a paged list of comments on the user's works and lets the user reply to one inline. Page
 * requests go through the application object with this activity as the listener. onSuccess parses
 * the JSON into CommentItem objects in mList, which CommentsMeAdapter shares. mRefreshFlag decides
 * whether a response replaces the list (first load or header pull) or extends it (footer pull).
 * The reply icon reaches onItemClickLister with code 3, which stores the chosen comment and its
 * position and opens the input box. The send button then posts the reply and marks that item as
 * replied in place.
 */
package com.seldetix.mashup.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.seldetix.mashup.AuthorDetailActivity;
import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.MashupApplication;
import com.seldetix.mashup.R;
import com.seldetix.mashup.WorkDetailActivity;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.CustomRelativeLayout;
import com.seldetix.mashup.view.CustomRelativeLayout.OnSizeChangedListener;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnFooterRefreshListener;
import com.seldetix.mashup.view.MulticolumPullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentMeActivity extends BaseActivity implements OnClickListener,
		AsyncHttpGetDataListener, CommentMeItemClickListener {
	/**
	 * Passed by reference to the adapter; onSuccess clears it and appends to it, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<CommentItem> mList = new ArrayList<CommentItem>();
	private ListView mListView;
	private CommentsMeAdapter mAdapter;
	/**
	 * Page number sent to the server. After each successful response it holds the server's
	 * current_page, so a footer pull counts on from what the server reported.
	 */
	private int mCurrentPage = 0;
	private int mTotalPage = 0;
	/**
	 * Starts true so the first load from initListView clears the list instead of appending;
	 * onSuccess sets it back to false.
	 */
	private boolean mRefreshFlag = true;
	private MulticolumPullToRefreshView mRefreshView;
	private HeaderBar header;
	private CustomRelativeLayout crl_layout;
	private EditText comment_edt;
	private Button btn_send;
	private FrameLayout layout_comment;
	/**
	 * Set together with currentCommentIndex by the reply action (code 3) and read by the send
	 * button, which updates both the item and its slot in mList.
	 */
	private CommentItem currentComment;
	private int currentCommentIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentme_activity_layout);
		initWidget();
	}

	private void initWidget() {
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(getString(R.string.commentme));
		initRefreshView();
		initListView();
	}

	private void initRefreshView() {
		mRefreshView = (MulticolumPullToRefreshView) findViewById(R.id.commenteme_pull_refresh_view);
		mRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(MulticolumPullToRefreshView view) {
						// Goes back to page 0, the same page the first load asks for.
						mCurrentPage = 0;
						mRefreshFlag = true;
						// Ends the header animation at once, before the response arrives.
						mRefreshView.onHeaderRefreshComplete();
						sendRequestForCommentMeList();
					}
				});

		mRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(
							MulticolumPullToRefreshView view) {
						// Counts up before the bound check. Example: mTotalPage 3 and mCurrentPage
						// 3 give 4, which is over 3, so only the toast shows; the counter stays at
						// 4 until a header refresh or a success resets it.
						mCurrentPage++;
						if (mCurrentPage <= mTotalPage) {
							// Clearing the flag makes onSuccess append this page and makes
							// onFailure step the counter back.
							mRefreshFlag = false;
							sendRequestForCommentMeList();
						} else {
							Utiles.getToast(CommentMeActivity.this,
									"已经没有更多数据了").show();
						}
						// Runs in both branches, so the footer animation ends without waiting for
						// the response.
						mRefreshView.onFooterRefreshComplete();
					}
				});
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.commenteme_listview);
		mAdapter = new CommentsMeAdapter(this, mList);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap opens the detail screen for that row's work id, started for a result
				// with request code 0.
				Intent intent = new Intent(mContext, WorkDetailActivity.class);
				intent.putExtra("aimtype", "work");
				intent.putExtra("aimwid", mList.get(position).getWork_id());
				((Activity) mContext).startActivityForResult(intent, 0);
			}
		});
		crl_layout = (CustomRelativeLayout) this
				.findViewById(R.id.crl_layout);
		crl_layout
				.setOnSizeChangedListener(new OnSizeChangedListener() {

					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh) {
						// A zero old size means the first layout pass, which is ignored. A
						// shrinking height is taken as the keyboard opening; any other change
						// hides the reply box.
						if (oldw != 0 && oldh != 0) {
							if (oldh > h) {
								Log.i("devtag", "showSoftware");
							}
							// 当小键盘收起说明此时评论框应该消失
							else {
								Log.i("devtag", "dismissSoftware");
								layout_comment.setVisibility(View.GONE);
							}
						}
					}
				});
		comment_edt =  (EditText) this.findViewById(R.id.comment_edt);
		layout_comment = (FrameLayout) this.findViewById(R.id.layout_comment);
		btn_send =  (Button) this.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = comment_edt.getText().toString();
				// Empty input shows a prompt and sends nothing.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(mContext,
							getString(R.string.input_comment), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Sends the reply text with currentComment's work id and comment id, so a comment
				// must have been chosen through the reply icon first.
				RequestingServer.reviewAdd(mContext, currentComment.getWork_id(), currentComment.getId(), comment_edt.getText().toString(),
						new AsyncHttpGetDataListener() {

							@Override
							public void onSuccess(Object data) {
								Toast.makeText(getBaseContext(), "回复成功！", Toast.LENGTH_SHORT).show();
								// Updates the item locally so the adapter shows the reply and
								// hides the reply icon without reloading; the text is read before
								// the box is cleared below.
								currentComment.setIs_replied_by_me("true");
								currentComment.setMy_replied_content(comment_edt.getText().toString());
								mList.set(currentCommentIndex, currentComment);
								mAdapter.notifyDataSetChanged();
								comment_edt.setText("");
							}

							@Override
							public void onFailure(String content) {
								Toast.makeText(getBaseContext(), "回复未成功！", Toast.LENGTH_SHORT).show();
								// The box is cleared on failure too, so the typed text is lost,
								// but the reply box is not hidden here.
								comment_edt.setText("");
							}
						});
			}
		});
		sendRequestForCommentMeList();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press goes through normal dispatch. Other actions go straight to the window and fall
		// back to onTouchEvent when nothing in the window consumes them.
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
     * Returns true when v is an EditText and the touch lies outside its window rectangle, and
     * false for null or other views. Example: a 720x100 box at (0,1000) gives false for (300,1050)
     * and true for (300,900). Because the comparisons are strict, points on the edge count as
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
        }
        return false;
    }

	@Override
	protected void onResume() {
		super.onResume();
	
	}

	/**
	 * Passes this activity as both context and listener, so the response comes back to onSuccess
	 * or onFailure; the page goes as a string.
	 */
	private void sendRequestForCommentMeList() {
		((MashupApplication) getApplication()).getCommentMeLisit(this,
				String.valueOf(mCurrentPage), this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Nothing is shown to the user. A failed refresh leaves mRefreshFlag true, so the next
	 * successful response still replaces the list.
	 */
	@Override
	public void onFailure(String content) {
		// A failed next page is asked for again by the next footer pull.
		if (!mRefreshFlag) {
			mCurrentPage--;
		}
	}

	@Override
	public void onSuccess(Object data) {
		// The list is cleared before parsing, so a refresh whose body fails to parse leaves the
		// list empty.
		if (mRefreshFlag) {
			mList.clear();
			mRefreshFlag = false;
			mAdapter.notifyDataSetChanged();
		}
		try {
			String content = (String) data;
			JSONObject jsonObject = new JSONObject(content);
			JSONObject resultObject = jsonObject.getJSONObject("result");
			// The server's page values replace the local ones; the footer pull checks its bound
			// against them.
			mTotalPage = resultObject.getInt("total_pages");
			mCurrentPage = resultObject.getInt("current_page");
			JSONArray itemArray = resultObject.getJSONArray("items");
			// An empty page returns early; a refresh has already cleared the list and told the
			// adapter.
			if (itemArray == null || itemArray.length() < 1) {
				Utiles.getToast(CommentMeActivity.this, "暂无评论").show();
				return;
			}
			for (int i = 0; i < itemArray.length(); i++) {
				CommentItem item = new CommentItem();
				// getString and getBoolean throw JSONException when a field is missing. The catch
				// then shows a failure toast, but items added before the bad one stay and are
				// drawn by the notify after the catch.
				JSONObject object = (JSONObject) itemArray.get(i);
				item.setId(object.getString("id"));
				item.setUser_id(object.getString("user_id"));
				item.setWork_id(object.getString("work_id"));
				item.setIs_new_add(object.getBoolean("is_new_add"));
				item.setWork_name(object.getString("work_name"));
				item.setContent(object.getString("content"));
				item.setCreated_at(object.getString("created_at"));
				item.setDisplayname(object.getString("displayname"));
				item.setAvatar_url(object.getString("avatar_url"));
				item.setIs_replied_review(object.getString("is_replied_review"));
				// The replied_* fields are read only when the flag is the string "true", so they
				// need not be present otherwise.
				if("true".equals(item.getIs_replied_review())){
					item.setReplied_content(object.getString("replied_content"));
					item.setReplied_displayname(object.getString("replied_displayname"));
					item.setReplied_user_id(object.getString("replied_user_id"));
				}
				item.setIs_replied_by_me(object.getString("is_replied_by_me"));
				if("true".equals(item.getIs_replied_by_me())){
					item.setMy_replied_content(object.getString("my_replied_content"));
				}
				mList.add(item);
			}
		} catch (JSONException e) {
			Utiles.getToast(CommentMeActivity.this, getString(R.string.request_failed)).show();
		}
		// Runs after a full parse and after a JSON error; the empty-page return skips it.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClickLister(int position, int index) {
		if (mList == null || mList.size() <= 0) {  
			return;
        } 
		// The adapter already passes the position reduced modulo the list size, so for the
		// positions it sends, this and the mList.get(position) calls below name the same element.
		CommentItem item = mList.get(position % mList.size()); 
		// Code 0 opens the author, 1 opens the work and 3 starts a reply; any other code does
		// nothing.
		switch (index) {
		case 0: 
			String user_idString = mList.get(position).getUser_id();
			Intent intent = new Intent(this, AuthorDetailActivity.class);
	        intent.putExtra("id", user_idString);
	        startActivity(intent);
			break;
		case 1: 
			intent = new Intent(mContext, WorkDetailActivity.class);
			intent.putExtra("aimtype", "work");
			intent.putExtra("aimwid", mList.get(position).getWork_id());
			((Activity) mContext).startActivityForResult(intent, 0);
			break;
		case 3: 
			if (mList == null || mList.size() <= 0) { 
				return;
	        } 
			CommentItem comment = mList.get(position);
			// A comment the user has already answered is ignored; the adapter also hides its reply
			// icon.
			if("true".equals(comment.getIs_replied_by_me())){
				return;
			}
			comment_edt.setHint("回复" + comment.getDisplayname() + "：");
			layout_comment.setVisibility(View.VISIBLE);
			// Focus goes to the box before showSoftInput so the keyboard opens for it; when the
			// keyboard closes, the size listener hides the box again.
			comment_edt.requestFocus();
			currentComment = item;
			currentCommentIndex = position;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(comment_edt, 0);
			break;
		}
	}

}
