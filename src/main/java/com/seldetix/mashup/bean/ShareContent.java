/*
 * Holds only the text to share.
 */
package com.seldetix.mashup.bean;

public class ShareContent {
	
	public String text;

}
