/*
 * Serializable pair of a thing_id and an items string, each with a plain getter and setter; items
 * is kept as text and not parsed.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class ImageData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String thing_id;
	private String items;

	public String getThing_id() {
		return thing_id;
	}
	public void setThing_id(String thing_id) {
		this.thing_id = thing_id;
	}
	public String getItems() {
		return items;
	}
	public void setItems(String items) {
		this.items = items;
	}
	
	
}
