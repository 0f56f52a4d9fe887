/*
 * Carries five new-content flags as strings; toString joins them as name:value pairs separated by
 * commas.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class RedDot implements Serializable {
	private static final long serialVersionUID = 7011248692077260266L;

	/**
	 * 是否有新的评论
	 */
	public String has_new_review;
	/**
	 * 是否有新的跟随
	 */
	public String has_new_attention;
	/**
	 * 是否有新的FEED
	 */
	public String has_new_feed;
	/**
	 * 是否有新的喜欢
	 */
	public String has_new_like;
	/**
	 * 是否有新的版本
	 */
	public String has_new_ver;

	@Override
	public String toString() {
		// An unset flag prints as null, so the output might read
		// has_new_review:null,has_new_attention:1 and so on.
		return "has_new_review:" + has_new_review
				+ ",has_new_attention:" + has_new_attention + ",has_new_feed:"
				+ has_new_feed + ",has_new_like:" + has_new_like
				+ ",has_new_ver:" + has_new_ver;
	}

}
