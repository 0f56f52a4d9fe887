package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social SDK's share service (a cloud SDK that posts through the QQ,
 * WeChat and Weibo apps of a phone). Nothing leaves the device: it keeps the content it was
 * handed in its entity and reports a successful post (code 200) to the listener.
 */
public class UMSocialService {
	private final SocializeEntity entity = new SocializeEntity();
	private final SocializeConfig config = new SocializeConfig();

	public void setShareContent(String content) {
		entity.setShareContent(content);
	}

	public void setShareMedia(BaseShareContent media) {
		entity.setShareMedia(media);
	}

	public void setShareMedia(UMImage media) {
		entity.setShareMedia(media);
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, 200, entity);
		}
	}

	public SocializeEntity getEntity() {
		return entity;
	}

	public SocializeConfig getConfig() {
		return config;
	}
}
