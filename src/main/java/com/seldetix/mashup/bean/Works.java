/*
 * Represents one page of works, with static and instance helpers that split a flat list into
 * pages, find works by id, and link each work back to its page. createWorksList and initData both
 * write each Work's works field, so a work points at whichever page claimed it last. Lookups
 * compare ids with equals on each stored work's id.
 */
package com.seldetix.mashup.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Works implements Serializable{
	private static final long serialVersionUID = 6545026156138883543L;
	
	public String total_results;
	public String current_page;
	public String total_pages;
	public String page;
	public String page_num;
	public String items;
	public ArrayList<Work> items1=new ArrayList<Work>();
	public String favorite_thing_count;
	
	/**
	 * Splits items1 into pages of 10 and sets each work's works to its page and its index to its
	 * position in items1; returns null for null input.
	 */
	public static ArrayList<Works> createWorksList(ArrayList<Work> items1) {
		if (items1 == null) {
			return null;
		}
		ArrayList<Works> all_works = new ArrayList<Works>();
		int res_size = items1.size();
		int page_num_a_page = 10;
		// One page is always added. For example, 25 items give 3 pages (10, 10, 5), and 20 items
		// also give 3 pages, the last one empty. An empty list yields one empty page.
		int total_page = res_size / page_num_a_page + 1;
		for (int p = 0; p < total_page; p++) {
			Works works = new Works();
			works.page_num = String.valueOf(page_num_a_page);
			works.total_pages = String.valueOf(total_page);
			works.current_page = String.valueOf(p);
			works.total_results = String.valueOf(res_size);
			int end = Math.min((p + 1) * page_num_a_page, res_size);
			int start = p * page_num_a_page;
			for (int i = start; i < end; i++) {
				items1.get(i).works = works;
				items1.get(i).index = i;
				works.items1.add(items1.get(i));
			}
			all_works.add(works);
		}
		return all_works;
	}
	
	public Work findWorkById(String id) {
		Iterator<Work> iterator = items1.iterator();
		while (iterator.hasNext()) {
			Work work = iterator.next();
			// A stored work with a null id throws NullPointerException here; a null argument
			// simply never matches.
			if (work.id.equals(id)) {
				return work;
			}
		}
		return null;
	}
	
	public int findWorkPositionInWorks(Work work) {
		int size =  items1.size();
		for (int i = 0; i < size; i++) {
			if (work.id.equals( items1.get(i).id)) {
				return i;
			}
		}
		return -1;
	}
	
	public static int findWorkPosInWorksList(Work work, List<Works> worksList) {
		if (worksList != null) {
			int size = worksList.size();
			for (int i = 0; i < size; i++) {
				Works works = worksList.get(i);
				int index = -1;
				// Returns the index within the first matching page, not the position across the
				// whole list, so the page number is not returned.
				if ((index = works.findWorkPositionInWorks(work)) >= 0) {
					Log.i("vicki", "we find work pos is " + index);
					return index;
				}
			}
		}
		Log.i("vicki", "not find!");
		return -1;
	}
	
	public void initData() {
		int size = items1.size();
		for (int i = 0; i < size; i++) {
			items1.get(i).works = this;
		}
	}

}
