/*
 * Shows an editable share text and a preview image, and the share button posts the content to the
 * chosen platform through ShareUtil. onCreate fills the editor from the "content" extra and puts
 * the cursor at the end. onClick broadcasts Const.REFRESH_SHARE and calls updateShareClick. It
 * then picks the platform and content object by comparing the share label with the same string
 * resources ShareActivity used, and posts. snsListener reports the outcome and, on code 200,
 * closes this screen and ShareActivity. onActivityResult forwards results to the SSO handler so
 * platform authorization can finish.
 */
package com.seldetix.mashup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.ShareUtil;

/**
 * 分享
 */
public class ShareDetailActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_share;
	private ImageView share_iv;
	private ImageView back_iv;
	private String content;
	private ImageView share_pic;
	private String image;
	private Context mContext;
	private String share;
	private boolean isWork;
	private String id;
	private String sharelink;
	private String sharetype;

	private ShareUtil shareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail_layout);
		mContext = this;
		shareUtil = new ShareUtil(this);

		content = getIntent().getStringExtra("content");
		image = getIntent().getStringExtra("image");
		sharelink = getIntent().getStringExtra("sharelink");
		sharetype = getIntent().getStringExtra("sharetype");
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		share = getIntent().getStringExtra("share");
		isWork = getIntent().getBooleanExtra("isWork", true);
		id = getIntent().getStringExtra("id");
		edt_share = (EditText) findViewById(R.id.edt_share);
		share_pic = (ImageView) findViewById(R.id.share_pic);
		share_iv = (ImageView) findViewById(R.id.share_iv);
		share_iv.setOnClickListener(this);
		// Normalizes a missing content extra to an empty string before it is shown.
		if (TextUtils.isEmpty(content))
			content = "";
		edt_share.setText(content);
		CharSequence text = edt_share.getText();
		// Moves the cursor after the prefilled text so typing appends to it.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		if (!TextUtils.isEmpty(image)) {
			ImageLoaderUtil.getInstance(this).displayImageNoAlpha(image,
					share_pic);
		}
	}

	@Override
	public void onClick(View v) {
		// Sent before the post is attempted, so receivers are notified even if the share later
		// fails.
		Intent intent = new Intent(Const.REFRESH_SHARE);
		intent.putExtra(Const.SHARE_OK, true);
		mContext.sendBroadcast(intent);

		// The id goes in the work slot when isWork is true and in the other slot otherwise; the
		// server response is ignored.
		RequestingServer.updateShareClick(mContext, isWork, isWork ? id : null,
				!isWork ? id : null, share,
				new RequestingServer.AsyncHttpGetDataListener() {
					@Override
					public void onSuccess(Object data) {
					}

					@Override
					public void onFailure(String content) {
					}
				});

		String theLink = null;
		// Example: link L with sharetype "weixin" becomes L?t=weixin. With no link, null is passed
		// on.
		if (!TextUtils.isEmpty(sharelink))
			theLink = sharelink + "?t=" + sharetype;

		SHARE_MEDIA platform = null;
		BaseShareContent objContent = null;

		// The weibo labels and any unmatched label get no platform-specific content object; an
		// unmatched label posts to SINA.
		if (share.equals(getString(R.string.share_qq_zone))) {
			platform = SHARE_MEDIA.QZONE;
			objContent = new QZoneShareContent();
		} else if (share.equals(getString(R.string.share_weixin_circle))) {
			platform = SHARE_MEDIA.WEIXIN;
			objContent = new WeiXinShareContent();
		} else if (share.equals(getString(R.string.share_weixin_friend))) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			objContent = new CircleShareContent();
		} else if (share.equals(getString(R.string.share_weibo_s))) {
			platform = SHARE_MEDIA.SINA;
			objContent = null;
		} else if (share.equals(getString(R.string.share_weibo_t))) {
			platform = SHARE_MEDIA.TENCENT;
			objContent = null;
		} else {
			platform = SHARE_MEDIA.SINA;
			objContent = null;
		}
		// Reads the edited text, so the user's changes replace the prefilled content.
		content = edt_share.getText().toString();
		String title = mContext.getString(R.string.app_name);
		// For WEIXIN_CIRCLE the text is used as both title and body; the other platforms get the
		// app name as the title.
		if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			shareUtil.setShareContent2(content, content, image, theLink,
					objContent);
		} else {
			shareUtil.setShareContent2(title, content, image, theLink,
					objContent);
		}
		shareUtil.postShare(platform, snsListener);
	}

	private SocializeListeners.SnsPostListener snsListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Toast.makeText(mContext, "开始分享", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// Only 200 counts as success. It finishes ShareActivity.instance as well, so that
			// field must still refer to a live activity.
			if (stCode == 200) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				finish();
				ShareActivity.instance.finish();
			} else {
				String eMsg = "";
				// -101 adds a fixed message; other failure codes show only the number.
				if (stCode == -101) {
					eMsg = "没有授权";
				}
				Toast.makeText(mContext, "分享失败[" + stCode + "] " + eMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exceptions from the SSO lookup or callback are printed and swallowed, so they do not
		// propagate out of the result callback.
		try {
			UMSsoHandler ssoHandler = shareUtil.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
