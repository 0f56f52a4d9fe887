/*
 * Holds one hcode string, exposed only through getHcode.
 */
package com.seldetix.mashup.bean;

public class TextColor {

	private String hcode;

	public String getHcode() {
		return hcode;
	}
}
