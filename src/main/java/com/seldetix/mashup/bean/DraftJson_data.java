/*
 * Read-only holder for a single json_data string, with no setter.
 */
package com.seldetix.mashup.bean;

public class DraftJson_data {

	private String json_data;

	public String getJson_data() {
		return json_data;
	}
}
