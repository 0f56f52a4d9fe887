/*
 * Shows a web page in a WebView with JavaScript enabled. The page and its title come either from a
 * serialized Work extra or from plain "title" and "url" extras. When a Work is present, the like
 * button sends a like or unlike request to the server. On success it updates the Work's
 * is_favorite and liked_count, swaps the button image and broadcasts the updated Work under
 * Const.REFRESH_WORK. Without a Work the like button is hidden, and links tapped in the page load
 * inside the same WebView.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.UserUtil;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = "WebviewActivity";
	
	private ImageView back_iv;
	private TextView title_tv;
	private WebView webView;
	private ImageView enjoy_iv;
	private Work work;
	/** 是否点过赞 */
	private boolean like = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		// work may be null. An explicit "title" extra wins over work.title, but the URL comes from
		// work.url whenever a work exists, so the "url" extra is then ignored.
		work = (Work) getIntent().getSerializableExtra("work");
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
		} else if (work != null) {
			title_tv.setText(work.title);
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		String url = "";
		if (work != null) {
			url = work.url;
		} else {
			url = getIntent().getStringExtra("url");
		}
		Log.i("ququ", "url " + url);
		// A null or empty URL leaves the WebView blank rather than loading anything.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		webView.setWebViewClient(new HelloWebViewClient());
		
		
		enjoy_iv = (ImageView) findViewById(R.id.enjoy_iv);
		if (work != null) {
			enjoy_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request is only sent when UserUtil.checkLogin returns true.
					if (UserUtil.checkLogin(mContext)) {
						enjoyWork(work);
					}
				}
			});
			
			// is_favorite is a string flag: only "1" counts as liked, and any other value, null
			// included, shows the unliked selector.
			if ("1".equals(work.is_favorite)) {
				enjoy_iv.setBackgroundResource(R.drawable.enjoy_on);
			} else {
				enjoy_iv.setBackgroundResource(R.drawable.enjoy_selector);
			}
		} else {
			enjoy_iv.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iv:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Both back_iv and the system back key pass through finish, so every exit uses this
		// animation pair.
		overridePendingTransition(R.anim.alpha_not_change, R.anim.right_to);
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing the link to another app.
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * 点赞或取消点赞
	 */
	public void enjoyWork(final Work work) {
		// like captures the state before the request, so !like is the state being requested and
		// onSuccess flips the Work based on it.
		like = "1".equals(work.is_favorite);
		RequestingServer.likeWork(mContext, work.id, !like, new RequestingServer.AsyncHttpGetDataListener() {

			@Override
			public void onSuccess(Object data) {
				int likeCount = 0;
				// liked_count is a string. Empty text gives 0, and unparsable text gives 0 unless
				// it is exactly "9999+", which is replaced by a fixed value before the count
				// changes.
				if (TextUtils.isEmpty(work.liked_count)) {
					likeCount = 0;
				} else {
					try {
						likeCount = Integer.valueOf(work.liked_count);
					} catch (Exception e) {
						if ("9999+".equals(work.liked_count)) {
							likeCount = 10086;
						}
					}
				}
				if (like) {
					work.is_favorite = "0";
					likeCount--;
					// Unliking clamps at zero, so a count of "0" stays "0" instead of becoming
					// "-1".
					if (likeCount < 0) {
						likeCount = 0;
					}
					work.liked_count = String.valueOf(likeCount);
					enjoy_iv.setBackgroundResource(R.drawable.enjoy_selector);
				} else {
					work.is_favorite = "1";
					likeCount++;
					work.liked_count = String.valueOf(likeCount);
					enjoy_iv.setBackgroundResource(R.drawable.enjoy_on);
				}
				
				// The broadcast carries the modified Work so receivers of REFRESH_WORK can update
				// their own copy.
				Intent intent = new Intent(Const.REFRESH_WORK);
				intent.putExtra("work", work);
				mContext.sendBroadcast(intent);
			}

			@Override
			public void onFailure(String content) {
				
			}
		});
	}
}
