/*
 * Holds one items string, readable only through getItems.
 */
package com.seldetix.mashup.bean;

public class TextFontData {

	private String items;

	public String getItems() {
		return items;
	}
}
