package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng social SDK's share image (a cloud SDK for phones with host apps):
 * keeps the image address.
 */
public class UMImage {
	private String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
