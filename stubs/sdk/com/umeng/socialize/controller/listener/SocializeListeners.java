package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Stand-in for the Umeng social SDK's listener holder (a cloud SDK for phones with host apps):
 * the share-result callback the app implements.
 */
public class SocializeListeners {

	public interface SnsPostListener {
		public void onStart();

		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
