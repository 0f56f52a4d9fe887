/*
 * Wraps a single work id string, reachable both as a public field and through a getter and setter.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class WorkId implements Serializable {
	
	
	private static final long serialVersionUID = 5204672159111005834L;
	public String work_id;
	
	public String getWork_id() {
		return work_id;
	}
	
	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}
	
	
	

}
