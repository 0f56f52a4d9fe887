/*
 * Holds a single filters string, readable only through getFilters.
 */
package com.seldetix.mashup.bean;

public class MyClass {

	private String filters;

	public String getFilters() {
		return filters;
	}
}
