/*
 * Collects the text for a new comment on a work, or for a reply to an existing comment when a
 * Comment arrives in the "comment" extra, and posts it with this activity as callback. Success
 * sets RESULT_OK and closes, which the comment list treats as a cue to reload its first page. The
 * back button returns RESULT_CANCELED instead.
 */
package com.seldetix.mashup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldetix.mashup.bean.Comment;
import com.seldetix.mashup.http.RequestingServer;

public class CommentActivity extends BaseActivity implements RequestingServer.AsyncHttpGetDataListener{
	private ImageView back_iv,commit;
	private String workId;
	private TextView comment_tv;
	private EditText comment_edt;
	private Comment comment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		workId = getIntent().getStringExtra("workId");
		comment = (Comment) getIntent().getSerializableExtra("comment");
		comment_tv = (TextView) findViewById(R.id.title_tv);
		comment_edt = (EditText) findViewById(R.id.edt_comment);
		// Focusing the field before asking the input method service to show the keyboard lets
		// typing start at once.
		comment_edt.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
		imm.showSoftInput(comment_edt, 0);
		commit = (ImageView) findViewById(R.id.comment_iv);
		commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = comment_edt.getText().toString();
				if(TextUtils.isEmpty(content)){
					Toast.makeText(mContext, getString(R.string.input_comment), Toast.LENGTH_SHORT).show();
				}else{
					// An empty parent id stands for a top-level comment, used when no comment was
					// passed in; blank text is stopped above and never sent.
					RequestingServer.reviewAdd(mContext,workId,comment==null?"":comment.id,content, CommentActivity.this);
				}
				
			}
		});
		
	}
	@Override
	public void onFailure(String content) {
		Toast.makeText(mContext, getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onSuccess(Object data) {
		setResult(RESULT_OK);
		Toast.makeText(getBaseContext(), "评论成功！", Toast.LENGTH_SHORT).show();
		finish();
	}
}
