/*
 * Describes one work: its id, title, image, creator, counts and share data, mostly as strings.
 * Related materials and works appear twice, as raw strings (things, otherworks) and as typed lists
 * (things1, otherworks1). The works back-reference and index are filled in by
 * Works.createWorksList, which sets both, and by Works.initData, which sets only works.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Work implements Serializable {
	private static final long serialVersionUID = 5204672159111005834L;

	/**
	 * work的id
	 */
	public String id;

	/**
	 * 图片规格
	 */
	public String type;

	/**
	 * 图片标题
	 */
	public String title;

	/**
	 * 是否存在更多的作品关联该material
	 */
	public String has_more_things;

	/**
	 * 是否存在更多的素材关联该作品
	 */
	public String has_otherworks;

	/**
	 * 关联该work的多个material
	 */
	public String things;
	
	public String image;

	/**
	 * Typed form of things; starts empty.
	 */
	public ArrayList<MaterialDetail> things1 = new ArrayList<MaterialDetail>();

	/**
	 * 创建用户的id
	 */
	public String created_user_id;

	/**
	 * 创建用户的显示名
	 */
	public String created_displayname;

	/**
	 * the url of this check in page
	 */
	public String url;
	
	/**
	 * image_subpath
	 */
	public String image_subpath;
	// 该work所在的分页
	public Works works;
	/**
	 * Position in the flat list given to Works.createWorksList, not the position within its page;
	 * stays 0 unless that method sets it.
	 */
	public int index;

	/**
	 * 创建用户的头像
	 */
	public String created_avatar;

	/**
	 * 该work的created_time
	 */
	public String created_at;

	/**
	 * 临时字段，本地分享，防冲突
	 */
	public boolean isChecked = false;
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

	public String sharelink;
	public String shareimage;

	/**
	 * 标签的顺序
	 *
	 */
	public String ordering;

	/**
	 * 该work所属的多个item的image
	 */
	public ArrayList<Work> otherworks1 = new ArrayList<Work>();

	// 判断该标签是否有更多标签，是个boolean值
	public String has_more_otherworks_link;

	// 该work相关的其他work的list
	public String otherworks;

	// desc
	public String desc;

	// 是否收藏
	public String is_favorite;

	/**
	 * itemtype
	 */
	public String itemtype;

	/**
	 * 是否有新的评论
	 */
	public String has_new_review;

}
