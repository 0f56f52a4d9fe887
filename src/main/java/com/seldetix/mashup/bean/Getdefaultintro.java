/*
 * Holds one text value, readable only through getText.
 */
package com.seldetix.mashup.bean;

public class Getdefaultintro {

	private String text;

	public String getText() {
		return text;
	}
}
