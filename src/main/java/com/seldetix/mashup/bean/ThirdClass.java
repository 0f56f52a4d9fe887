/*
 * Serializable id and name pair; SecondClass keeps a list of these entries.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class ThirdClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
