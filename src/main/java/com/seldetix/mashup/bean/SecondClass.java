/*
 * Serializable group of a name, an sitems string and a list of ThirdClass entries; the list is the
 * only field with a setter, so it alone can be filled after creation.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.List;

public class SecondClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String sitems;
	private List<ThirdClass> list;

	public String getName() {
		return name;
	}

	public String getSitems() {
		return sitems;
	}

	public List<ThirdClass> getList() {
		return list;
	}

	public void setList(List<ThirdClass> list) {
		this.list = list;
	}
}
