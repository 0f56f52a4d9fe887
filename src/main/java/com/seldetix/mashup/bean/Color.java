/*
 * Serializable color entry with its code and id, plus an isClick flag that starts false.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class Color implements Serializable{


	private static final long serialVersionUID = 4004056451450546958L;
	public String code; // 编码
	public String  color_id; // 颜色id
	public boolean isClick = false;
}
