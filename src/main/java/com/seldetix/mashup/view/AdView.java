/*
 * Wraps a WebView in a LinearLayout to show the page of a Work. init inflates adview_layout,
 * enables JavaScript, loads work.url when a Work was given, and installs a client that keeps
 * followed links inside the same WebView.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Work;

public class AdView extends LinearLayout {
	private Work work;
	private WebView webView;
	private View layout;
	public AdView(Context context, Work work) {
		super(context);
		this.work = work;
		init(context);
	}
	public AdView(Context context, AttributeSet attrs,Work work) {
		super(context, attrs);
		this.work = work;
		init(context);
	}

	public Work getWork() {
		return work;
	}
	private void init(Context context){
		
		layout = LayoutInflater.from(context).inflate(R.layout.adview_layout, null);
		webView = (WebView) layout.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		if(work != null){
			webView.loadUrl(work.url);
		}
		webView.setWebViewClient(new HelloWebViewClient());
		addView(layout);
	}
	
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Loading the URL here and returning true keeps every followed link in this WebView
	        // instead of passing it to another app.
	        view.loadUrl(url);
	        return true;
	    }
	}
}
