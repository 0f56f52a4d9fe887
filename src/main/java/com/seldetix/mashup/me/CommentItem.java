/*
 * A plain serializable holder for one comment and the reply attached to it, with a getter and
 * setter per field and no checks on the values.
 */
package com.seldetix.mashup.me;

import java.io.Serializable;

public class CommentItem implements Serializable {
	
	/**
	 * A fixed serial version keeps the serialized form readable for as long as the value stays the
	 * same; changing it makes instances written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5297382465684476656L;
	private String id;
	private String work_id;
	private String user_id;
	private String work_name;
	private String content;
	private String created_at;
	private String displayname;
	private String avatar_url;
	/**
	 * The only flag held as a boolean, so it defaults to false, while the other fields stay null
	 * until set.
	 */
	private boolean is_new_add;
	
	/**
	 * These flags are kept as strings, exactly as given to the setters, not as booleans; nothing
	 * here interprets their values.
	 */
	private String is_replied_review,replied_content,replied_displayname,replied_user_id;
	private String is_replied_by_me , my_replied_content;
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getWork_id() {
		return work_id;
	}
	
	public void setWork_id(String work_id) {
		this.work_id = work_id;
	}
	
	public String getUser_id() {
		return user_id;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getWork_name() {
		return work_name;
	}
	
	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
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

	/**
	 * The getter name puts the JavaBean "is" prefix for a boolean in front of the field name
	 * is_new_add.
	 */
	public boolean isIs_new_add() {
		return is_new_add;
	}

	public void setIs_new_add(boolean is_new_add) {
		this.is_new_add = is_new_add;
	}

	public String getIs_replied_review() {
		return is_replied_review;
	}

	public void setIs_replied_review(String is_replied_review) {
		this.is_replied_review = is_replied_review;
	}

	public String getReplied_content() {
		return replied_content;
	}

	public void setReplied_content(String replied_content) {
		this.replied_content = replied_content;
	}

	public String getReplied_displayname() {
		return replied_displayname;
	}

	public void setReplied_displayname(String replied_displayname) {
		this.replied_displayname = replied_displayname;
	}

	public String getReplied_user_id() {
		return replied_user_id;
	}

	public void setReplied_user_id(String replied_user_id) {
		this.replied_user_id = replied_user_id;
	}

	public String getIs_replied_by_me() {
		return is_replied_by_me;
	}

	public void setIs_replied_by_me(String is_replied_by_me) {
		this.is_replied_by_me = is_replied_by_me;
	}

	public String getMy_replied_content() {
		return my_replied_content;
	}

	public void setMy_replied_content(String my_replied_content) {
		this.my_replied_content = my_replied_content;
	}
}
