/*
 * Shows a company information page: four text fields are filled from a server response after it
 * arrives, and four image views become outbound links. onCreate binds the views, registers this
 * activity as their click listener and starts the request. The success callback casts the result
 * to the company bean and copies its contact email, name, label and introduction into the text
 * views. onClick either launches another installed app by explicit component, or opens a web page
 * chosen by view id in whatever app handles ACTION_VIEW.
 */
package com.seldetix.mashup;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.bean.AboutCompanyBean;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.view.HeaderBar;

public class AboutSWActivity extends BaseActivity implements View.OnClickListener{
	HeaderBar headerBar;
	TextView contactemail,companyname,contactlabel,introtext;
	ImageView main_iv,s_weibo_iv,t_weibo_iv,weixin_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_sw_layout);
		headerBar = (HeaderBar)findViewById(R.id.headerbar);
		headerBar.setTitle(getString(R.string.about_sw));
		contactemail = (TextView)findViewById(R.id.contactemail);
		companyname = (TextView)findViewById(R.id.companyname);
		contactlabel = (TextView)findViewById(R.id.contactlabel);
		introtext = (TextView)findViewById(R.id.introtext);
		
		main_iv = (ImageView) findViewById(R.id.main_iv);
		main_iv.setOnClickListener(this);
		s_weibo_iv = (ImageView) findViewById(R.id.s_weibo_iv);
		s_weibo_iv.setOnClickListener(this);
		t_weibo_iv = (ImageView) findViewById(R.id.t_weibo_iv);
		t_weibo_iv.setOnClickListener(this);
		weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
		weixin_iv.setOnClickListener(this);
		
		// The callback runs after onCreate returns, so the text views keep their layout defaults
		// until the response arrives; a failure leaves them unchanged.
		RequestingServer.getAboutSW(this,new RequestingServer.AsyncHttpGetDataListener() {
			
			@Override
			public void onSuccess(Object data) {
				AboutCompanyBean companyBean = (AboutCompanyBean)data;
				contactemail.setText(companyBean.contactemail);
				companyname.setText(companyBean.companyname);
				contactlabel.setText(companyBean.contactlabel);
				introtext.setText(companyBean.introtext);
			}
			
			@Override
			public void onFailure(String content) {
			}
		});
	}
	@Override
	public void onClick(View view) {
		if (R.id.weixin_iv==view.getId()) {
			// Builds an explicit launcher intent for another app's main activity; the new-task
			// flag starts it outside this app's task.
			Intent intent = new Intent();  
	        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");  
	        intent.setAction(Intent.ACTION_MAIN);  
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        intent.setComponent(cmp);  
	        startActivityForResult(intent, 0);  
		}else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);  
			Uri content_url = null;
			// Any id not listed falls back to the same page as main_iv, so the intent always
			// carries a non-null URI.
			switch (view.getId()) {
			case R.id.main_iv:
				content_url = Uri.parse("http://www.company.example");
				break;
			case R.id.s_weibo_iv:
				content_url = Uri.parse("http://m.weibo.cn/u/1000000000");
				break;
			case R.id.t_weibo_iv:
				content_url = Uri.parse("http://m.3g.qq.com/wbread/copage/singleguest?lp=0,0,5,0,6&id=examplecompany");
				break;
			case R.id.weixin_iv:
				content_url = Uri.parse("http://weixin.qq.com");
				break;
			default:
				content_url = Uri.parse("http://www.company.example");
				break;
			}
			intent.setData(content_url);  
			startActivity(intent);
		}
	}
	
}
