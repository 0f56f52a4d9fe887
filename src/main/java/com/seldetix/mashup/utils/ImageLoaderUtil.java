/*
 * Keeps one ImageLoader behind a lazily created singleton, so every screen shows server images
 * through the same loader. Both display calls pass 0, 0 as the size and differ only in the final
 * flag, which the class comment ties to the fade-in.
 */
package com.seldetix.mashup.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 按原尺寸显示服务器图片（全局一个实例）；displayImage 带淡入效果，displayImageNoAlpha 直接显示
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil instance;

	private ImageLoader mImageLoader;

	private ImageLoaderUtil(Context context) {
		mImageLoader = new ImageLoader(context);
	}

	public static synchronized ImageLoaderUtil getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's, so the shared instance does
			// not hold on to an activity.
			instance = new ImageLoaderUtil(context.getApplicationContext());
		}
		return instance;
	}

	public void displayImage(String url, ImageView imageView) {
		mImageLoader.display(url, imageView, 0, 0, true);
	}

	public void displayImageNoAlpha(String url, ImageView imageView) {
		mImageLoader.display(url, imageView, 0, 0, false);
	}
}
