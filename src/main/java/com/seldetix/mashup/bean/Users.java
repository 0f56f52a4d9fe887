/*
 * Holds one page of users, with paging values as strings and items starting as an empty list.
 */
package com.seldetix.mashup.bean;

import java.util.ArrayList;
import java.util.List;

public class Users {
	
	public String total_results;
	public String current_page;
	public String total_pages;
	public String page;
	public String page_num;
	public List<User> items=new ArrayList<User>();

}
