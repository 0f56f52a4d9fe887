/*
 * Carries a work's id and its review, view, like and share counts, all kept as strings rather than
 * numbers.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;

public class Statistics implements Serializable {
	private static final long serialVersionUID = -7618124155561532047L;

	public String id;

	/**
	 * 该work的评论数量
	 */
	public String reviewed_count;

	/**
	 * 该work的被看次数
	 */
	public String viewed_count;

	/**
	 * 该work被点赞次数
	 */
	public String liked_count;

	/**
	 * 该work被分享次数
	 */
	public String shared_count;

}
