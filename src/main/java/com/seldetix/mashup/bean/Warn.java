/*
 * Holds one warning as three strings: message, name and status.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class Warn implements Serializable {
	private static final long serialVersionUID = 2763859378945726476L;

	public String msg;

	public String name;

	public String status;

}
