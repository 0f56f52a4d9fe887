/*
 * Font entry with a code and an icon string, both read-only.
 */
package com.seldetix.mashup.bean;

public class TextFont {

	private String code;
	private String icon;

	public String getCode() {
		return code;
	}

	public String getIcon() {
		return icon;
	}
}
