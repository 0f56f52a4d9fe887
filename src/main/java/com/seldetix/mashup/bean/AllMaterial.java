/*
 * Holds one named material group with its Material list. Only the list can be replaced after
 * creation, through setList.
 */
package com.seldetix.mashup.bean;

import java.util.List;

public class AllMaterial {

	private String name;
	private String sitems;
	private List<Material> list;

	public String getName() {
		return name;
	}

	public String getSitems() {
		return sitems;
	}

	public List<Material> getList() {
		return list;
	}

	public void setList(List<Material> list) {
		this.list = list;
	}
}
