/*
 * Draft entry with an id and an image subpath; the selection flag is its only field with a setter.
 */
package com.seldetix.mashup.bean;

public class DraftItem {

	private String id;
	private String image_subpath;
	private boolean select;

	public String getId() {
		return id;
	}

	public String getImage_subpath() {
		return image_subpath;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
