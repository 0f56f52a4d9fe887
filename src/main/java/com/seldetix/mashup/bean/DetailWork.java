/*
 * Work extended with a new-review flag, an image and a share link.
 */
package com.seldetix.mashup.bean;

public class DetailWork extends Work {

	private static final long serialVersionUID = 2544991727045340041L;
	public String has_new_review;
	public String image;
	public String sharelink;
}
