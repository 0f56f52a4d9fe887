/*
 * Mutable record for one downloaded draft image. getIndex and getKey are its only getters, and
 * getKey returns newPath, not path.
 */
package com.seldetix.mashup.bean;

import android.graphics.Bitmap;

/**
 * 草稿下载的图片：原路径、另存后的路径与使用次数
 */
public class BitmapUtil {

	private Bitmap bitmap;
	private String path;
	private String newPath;
	/**
	 * 使用这张图片的元素个数
	 */
	private int index;

	public BitmapUtil() {
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}

	/**
	 * 在 ImageUtils 中登记的键：另存后的路径
	 */
	public String getKey() {
		return newPath;
	}
}
