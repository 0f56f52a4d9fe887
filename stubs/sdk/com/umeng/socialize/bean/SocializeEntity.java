package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's share entity (a cloud SDK for phones with host apps):
 * keeps the text and media last handed to the share service.
 */
public class SocializeEntity {
	private String shareContent;
	private Object shareMedia;

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public Object getShareMedia() {
		return shareMedia;
	}

	public void setShareMedia(Object shareMedia) {
		this.shareMedia = shareMedia;
	}
}
