/*
 * Works extended with a list of DetailWork results, created empty rather than null.
 */
package com.seldetix.mashup.bean;

import java.util.ArrayList;

public class DetailWorks extends Works {

	private static final long serialVersionUID = -3624020093438830319L;
	public ArrayList<DetailWork> result = new ArrayList<DetailWork>();
}
