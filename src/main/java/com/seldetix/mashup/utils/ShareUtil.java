/*
 * Gets the Umeng social service under a fixed descriptor and uses it in two steps.
 * setShareContent2 loads title, text, image and link into the service, and postShare then sends
 * that content to a chosen platform. getSsoHandler looks up the service's single sign-on handler
 * for an activity request code.
 */
package com.seldetix.mashup.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 友盟分享：设置分享内容并发到指定平台
 */
public class ShareUtil {
	private static final String DESCRIPTOR = "com.umeng.share";

	private Activity mActivity;
	private UMSocialService mController;

	public ShareUtil(Activity activity) {
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	/**
	 * 设置分享内容
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            文字
	 * @param imageUrl
	 *            图片地址
	 * @param link
	 *            点击打开的链接
	 * @param objContent
	 *            QQ空间、微信、朋友圈各自的内容对象；微博为null，文字后附链接
	 */
	public void setShareContent2(String title, String content, String imageUrl, String link,
			BaseShareContent objContent) {
		// An empty or null imageUrl means no image is shared.
		UMImage image = TextUtils.isEmpty(imageUrl) ? null : new UMImage(mActivity, imageUrl);
		// A platform content object carries the link as its target URL. Without one, the link is
		// added to the text after a space: content "Hi" with link L gives "Hi L", and an empty
		// link leaves the text alone.
		if (objContent != null) {
			objContent.setTitle(title);
			objContent.setShareContent(content);
			objContent.setTargetUrl(link);
			if (image != null) {
				objContent.setShareImage(image);
			}
			mController.setShareMedia(objContent);
		} else {
			mController.setShareContent(TextUtils.isEmpty(link) ? content : content + " " + link);
			if (image != null) {
				mController.setShareMedia(image);
			}
		}
	}

	/**
	 * 分享到平台，结果回调 listener
	 */
	public void postShare(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		mController.postShare(mActivity, platform, listener);
	}

	/**
	 * 授权回调对应的处理者，没有时为null
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return mController.getConfig().getSsoHandler(requestCode);
	}
}
