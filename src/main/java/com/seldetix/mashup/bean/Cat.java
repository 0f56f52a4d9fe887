/*
 * Serializable category with an id and a name, both kept as strings.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class Cat implements Serializable{

	private static final long serialVersionUID = 8761979997463335695L;
	
	public String id; // 分类id
	public String name; // 分类name

}
