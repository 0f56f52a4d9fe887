/*
 * Lets the user pick a share target, then hands the prepared text, image, link and item id to
 * ShareDetailActivity. onCreate reads the extras, wires the five platform buttons to onClick and
 * requests the default share text. onSuccess builds content from title, intro and the last
 * '%'-separated piece of that text. content is filled asynchronously, so a tap before the response
 * passes null content on. The running activity is kept in the static instance so the detail screen
 * can finish it after a successful share.
 */
package com.seldetix.mashup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seldetix.mashup.bean.ShareContent;
import com.seldetix.mashup.http.RequestingServer;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {
	/**
	 * Set in onCreate and finished from ShareDetailActivity's success callback.
	 */
	public static Activity instance = null;

	private ImageView weixin_iv;
	private ImageView weixin_f_iv;
	private ImageView s_weibo_iv;
	private ImageView t_weibo_iv;
	private ImageView qq_iv;
	private ImageView back_iv;

	private String title;
	private String intro;
	private String image;
	private String sharelink;
	private String content;

	private Context mContext;

	private String id;
	private boolean isWork;
	private String sharetype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		mContext = this;
		instance = this;

		title = getIntent().getStringExtra("title");
		intro = getIntent().getStringExtra("intro");
		image = getIntent().getStringExtra("image");
		sharelink = getIntent().getStringExtra("sharelink");
		id = getIntent().getStringExtra("id");
		// Defaults to true when the extra is absent; the material detail screen passes false.
		isWork = getIntent().getBooleanExtra("isWork", true);

		qq_iv = (ImageView) findViewById(R.id.qq_iv);
		qq_iv.setOnClickListener(this);

		weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
		weixin_iv.setOnClickListener(this);

		weixin_f_iv = (ImageView) findViewById(R.id.weixin_f_iv);
		weixin_f_iv.setOnClickListener(this);

		s_weibo_iv = (ImageView) findViewById(R.id.s_weibo_iv);
		s_weibo_iv.setOnClickListener(this);
		t_weibo_iv = (ImageView) findViewById(R.id.t_weibo_iv);
		t_weibo_iv.setOnClickListener(this);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getDefaultShareText();
	}

	private void getDefaultShareText() {
		RequestingServer.getDefaultShareText(mContext, this);
	}

	@Override
	public void onClick(View v) {
		String share;
		// Each button sets a display label and a sharetype tag. Both WeChat buttons share the
		// "weixin" tag and differ only in the label, and an unknown view gets the same values as
		// qq_iv.
		switch (v.getId()) {
		case R.id.qq_iv:
			share = getString(R.string.share_qq_zone);
			sharetype = "qqzone";
			break;
		case R.id.s_weibo_iv:
			share = getString(R.string.share_weibo_s);
			sharetype = "weibo";
			break;
		case R.id.t_weibo_iv:
			share = getString(R.string.share_weibo_t);
			sharetype = "qqweibo";
			break;
		case R.id.weixin_iv:
			share = getString(R.string.share_weixin_circle);
			sharetype = "weixin";
			break;
		case R.id.weixin_f_iv:
			share = getString(R.string.share_weixin_friend);
			sharetype = "weixin";
			break;
		default:
			share = getString(R.string.share_qq_zone);
			sharetype = "qqzone";
			break;
		}
		Intent intent = new Intent(this, ShareDetailActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("image", image);
		intent.putExtra("share", share);
		intent.putExtra("isWork", isWork);// 是否是作品
		intent.putExtra("id", id);
		intent.putExtra("sharelink", sharelink);
		intent.putExtra("sharetype", sharetype);
		startActivity(intent);
	}

	@Override
	public void onFailure(String content) {

	}

	@Override
	public void onSuccess(Object data) {
		ShareContent shareContent = ((ShareContent) data);

		// Example: text "A%B%C" splits into three pieces, and only "C" is appended; text with no
		// '%' is used whole.
		String[] text = shareContent.text.split("%");
		if (text != null) {
			int textSize = text.length;
			StringBuilder stringBuilder = new StringBuilder();
			// Title and intro are joined with a comma only when both are non-empty; either one
			// alone is used as is, and with neither only the text piece remains.
			if (!TextUtils.isEmpty(title)) {
				stringBuilder.append(title);
				if (!TextUtils.isEmpty(intro)) {
					stringBuilder.append(",");
					stringBuilder.append(intro);
				}
			} else {
				if (!TextUtils.isEmpty(intro)) {
					stringBuilder.append(intro);
				}
			}
			stringBuilder.append(text[textSize - 1]);
			content = stringBuilder.toString();
		}
	}

}
