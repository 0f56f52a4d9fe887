/*
 * Serializable record of id, name, icon and type strings, each exposed by a getter and none by a
 * setter.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class Material implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String icon;
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}
}
