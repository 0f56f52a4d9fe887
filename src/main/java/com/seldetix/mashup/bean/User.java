/*
 * Serializable user record that list adapters read for the avatar, name, description and the
 * has_new marker. Counts and most flags are kept as strings, so callers compare text such as "1"
 * or "true"; only the four has_new_* badges are real booleans. Only user_id, displayname,
 * description, avatar_url, has_new and is_favorite have setters, so these are the fields that can
 * change after the object is filled.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户；字段名即服务器返回的 JSON 键
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 列表中的用户 id（UserListFragment 直接读取）
	 */
	public String id;
	/**
	 * Separate from the public id field above; this one is private and reached through getter and
	 * setter.
	 */
	private String user_id;
	/**
	 * Read-only: there is no setter, so it keeps whatever value the object was filled with.
	 */
	private String user_token;
	private String displayname;
	private String description;
	private String avatar_url;
	private String email;
	private String job_title;
	private String mobile;
	/**
	 * Counts are strings, so any numeric use needs parsing by the caller, and a missing value is
	 * null rather than 0.
	 */
	private String viewed_count;
	private String attention_count;
	private String liked_count;
	private String comment_count;
	/**
	 * A string, unlike the has_new_* booleans below.
	 */
	private String has_works;
	private String has_more_works_link;
	/**
	 * MyPayAttentionPersonAdapter shows the new marker only for "1" or "true"; null or any other
	 * value counts as unset.
	 */
	private String has_new;
	/**
	 * Primitive booleans default to false when the value is absent.
	 */
	private boolean has_new_attention;
	private boolean has_new_like;
	private boolean has_new_review;
	private boolean has_new_feed;
	private String is_favorite;
	/**
	 * Null unless filled; getWorks returns this list itself, so changes made through it affect
	 * this user.
	 */
	private ArrayList<Work> works;

	/**
	 * Leaves every field at its default: null for objects and false for booleans.
	 */
	public User() {
	}

	public String getUser_token() {
		return user_token;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getEmail() {
		return email;
	}

	public String getJob_title() {
		return job_title;
	}

	public String getMobile() {
		return mobile;
	}

	public String getViewed_count() {
		return viewed_count;
	}

	public String getAttention_count() {
		return attention_count;
	}

	public String getLiked_count() {
		return liked_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getHas_works() {
		return has_works;
	}

	public String getHas_more_works_link() {
		return has_more_works_link;
	}

	public String getHas_new() {
		return has_new;
	}

	public void setHas_new(String has_new) {
		this.has_new = has_new;
	}

	public boolean isHas_new_attention() {
		return has_new_attention;
	}

	public boolean isHas_new_like() {
		return has_new_like;
	}

	public boolean isHas_new_review() {
		return has_new_review;
	}

	public boolean isHas_new_feed() {
		return has_new_feed;
	}

	public String getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}

	public ArrayList<Work> getWorks() {
		return works;
	}
}
