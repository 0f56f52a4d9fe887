/*
 * Read-only pair of id and image strings; the class has no setters.
 */
package com.seldetix.mashup.bean;

public class CollectMaterial {

	private String id;
	private String image;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
}
