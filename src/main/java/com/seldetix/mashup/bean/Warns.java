/*
 * Wraps a list of Warn entries in the item field, which starts as an empty list.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Warns implements Serializable {
	private static final long serialVersionUID = 1841386814032102320L;

	public ArrayList<Warn> item = new ArrayList<Warn>();

}
