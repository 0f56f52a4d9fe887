/*
 * Serializable holder of String values for one entry in the list of people who liked the user's
 * works; the adapter reads it, and FavoriteMeWorksActivity receives it as an Intent extra.
 */
package com.seldetix.mashup.me;

import java.io.Serializable;

/**
 * 个人中心-> 我的收藏品 -> 喜欢我的人 对应的 Item
 */
public class FavoriteMeListItem implements Serializable{

	/**
	 * Fixed serial version so an instance written into an Intent extra reads back as this class.
	 */
	private static final long serialVersionUID = 5297382465684476656L;
	private String id;
	/**
	 * Compared with "0" by the adapter to hide or show the new-entry badge.
	 */
	private String is_new_add;
	private String liked_count;
	private String created_user_id;
	private String created_at;
	private String displayname;
	private String avatar_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_new_add() {
		return is_new_add;
	}

	public void setIs_new_add(String is_new_add) {
		this.is_new_add = is_new_add;
	}

	public String getLiked_count() {
		return liked_count;
	}

	public void setLiked_count(String liked_count) {
		this.liked_count = liked_count;
	}

	public String getCreated_user_id() {
		return created_user_id;
	}

	public void setCreated_user_id(String created_user_id) {
		this.created_user_id = created_user_id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

}
