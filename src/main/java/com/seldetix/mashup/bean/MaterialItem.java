/*
 * Material entry holding id, org, thumb and image strings, each with a getter and no setter.
 */
package com.seldetix.mashup.bean;

public class MaterialItem {

	private String id;
	private String org;
	private String thumb;
	private String image;

	public String getId() {
		return id;
	}

	public String getOrg() {
		return org;
	}

	public String getThumb() {
		return thumb;
	}

	public String getImage() {
		return image;
	}
}
