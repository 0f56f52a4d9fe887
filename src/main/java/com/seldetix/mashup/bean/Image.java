/*
 * Serializable pair of image addresses, org and thumb, each with a getter and no setter.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private String org;
	private String thumb;

	public String getOrg() {
		return org;
	}

	public String getThumb() {
		return thumb;
	}
}
