/*
 * Pair set once in the constructor; getValue returns Object, so callers must check its type before
 * use.
 */
package com.seldetix.mashup.http;

/**
 * 请求参数：键与值（String，或上传的 File）
 */
public class MyMap {

	private String key;
	private Object value;

	public MyMap(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
