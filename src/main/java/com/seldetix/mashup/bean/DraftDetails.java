/*
 * Serializable record of one draft element, carried between screens inside an ArrayList extra.
 * Only imageLocalPath has a setter. No code in the class assigns any other field, so the remaining
 * values are fixed once an instance exists.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 草稿中的一个元素，由 ImageUtils.getJson_data 写出、FreeView.addImageViewShow 读回。
 * x、y 为相对屏幕宽的位置，scale 以 1200 为基准，angle 为旋转角度
 */
public class DraftDetails implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	/**
	 * 图片的网络地址
	 */
	private String imagePath;
	/**
	 * 下载后的本地路径（客户端字段）
	 */
	private String imageLocalPath;
	private String text;
	private String textFont;
	private String textColor;
	private boolean isColorblock;
	private boolean isReversal;
	private float x;
	private float y;
	private float scale;
	private float angle;
	/**
	 * The element's cutout list, which toString leaves out.
	 */
	private List<Image> imageList;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageLocalPath() {
		return imageLocalPath;
	}

	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}

	public String getText() {
		return text;
	}

	public String getTextFont() {
		return textFont;
	}

	public String getTextColor() {
		return textColor;
	}

	public boolean isColorblock() {
		return isColorblock;
	}

	public boolean isReversal() {
		return isReversal;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getScale() {
		return scale;
	}

	public float getAngle() {
		return angle;
	}

	public List<Image> getImageList() {
		return imageList;
	}

	@Override
	public String toString() {
		// Prints every field except imageList.
		return "DraftDetails [id=" + id + ", type=" + type + ", imagePath="
				+ imagePath + ", imageLocalPath=" + imageLocalPath + ", text="
				+ text + ", textFont=" + textFont + ", textColor=" + textColor
				+ ", isColorblock=" + isColorblock + ", isReversal="
				+ isReversal + ", x=" + x + ", y=" + y + ", scale=" + scale
				+ ", angle=" + angle + "]";
	}
}
