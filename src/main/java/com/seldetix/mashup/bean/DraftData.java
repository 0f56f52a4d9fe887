/*
 * Serializable paging result for drafts. Total pages, total results, page, page_num and current
 * page are all strings, and items is one string as well. Each getter and setter reads or writes
 * its field directly, with no checks.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class DraftData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String total_pages;
	private String page;
	private String page_num;
	private String total_results;
	private String current_page;
	/**
	 * items holds all entries as a single string; nothing in this class parses it into objects.
	 */
	private String items;

	public String getTotal_pages() {
		return total_pages;
	}

	public void setTotal_pages(String total_pages) {
		this.total_pages = total_pages;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

	public String getTotal_results() {
		return total_results;
	}

	public void setTotal_results(String total_results) {
		this.total_results = total_results;
	}

	public String getCurrent_page() {
		return current_page;
	}

	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}
	
}
