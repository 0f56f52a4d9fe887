/*
 * Single-field holder whose image value has a getter but no setter.
 */
package com.seldetix.mashup.bean;

/**
 * 文字图片（sfTextGD/GetImage 的结果）
 */
public class TextImage {

	/**
	 * 生成的文字图片地址
	 */
	private String image;

	public String getImage() {
		return image;
	}
}
