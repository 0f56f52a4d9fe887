/*
 * Pairs a raw items string with a list of MaterialItem; only the list can be replaced, through
 * setList.
 */
package com.seldetix.mashup.bean;

import java.util.List;

public class MaterialData {

	private String items;
	private List<MaterialItem> list;

	public String getItems() {
		return items;
	}

	public List<MaterialItem> getList() {
		return list;
	}

	public void setList(List<MaterialItem> list) {
		this.list = list;
	}
}
