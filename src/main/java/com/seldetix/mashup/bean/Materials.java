/*
 * Holds one page of material results, with paging values kept as strings and the items as
 * MaterialDetail objects.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Materials implements Serializable{
	
	private static final long serialVersionUID = 6545026156138883543L;
	
	public String total_results;
	public String current_page;
	public String total_pages;
	public String page;
	public String page_num;
	public ArrayList<MaterialDetail> items=new ArrayList<MaterialDetail>();
	
	/**
	 * Call after items is filled, so that each entry's materials field points back to this page.
	 */
	public void initData() {
		for (MaterialDetail materialDetail : items) {
			materialDetail.materials = this;
		}
		
	}

}
