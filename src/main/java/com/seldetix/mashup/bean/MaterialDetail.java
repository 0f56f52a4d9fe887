/*
 * Serializable material record. Prices, links, counters, sizes and flags are all strings, and it
 * has two nested lists plus three public fields. Each accessor reads or writes its field directly,
 * with no conversion or checks. The shareimage field is reached through getShareImage and
 * setShareImage, whose names differ from the field's.
 */
package com.seldetix.mashup.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialDetail  implements Serializable{

	/**
	 * 	素材
	 */
	private static final long serialVersionUID = 5297382465684476656L;

	private String id; // 素材id,
	private String title; // 素材名称,
	/**
	 * Flags such as is_direct and is_depend are strings, not booleans, so a test has to compare
	 * their text.
	 */
	private String is_direct;
	private String displayprice; // 原价
	private String specialprice; // 优惠价格
	private String displayurl; // 商品购买链接
	private String fromwebsite;
	private String is_depend;
	private String viewed_count; // 浏览次数
	private String liked_count; // 喜欢次数
	private String shared_count; // 分享次数
	private String sharelink; // 分享的链接
	/**
	 * Width and height are text as well and must be parsed before any arithmetic.
	 */
	private String width; // 宽
	private String height; // 高
	private String org;
	private String image;
	private String orgimage;
	private String is_favorite; // 是否喜欢
	private String thumb; // 缩略图
	private String has_cutout_pics; // 是否有抠图
	private String type;
	private String has_more_otherworks; // 是否有更多其他作品
	private String has_related_things; // 是否有相关素材
	/**
	 * A list of the same type, so one detail can carry nested details that are serialized along
	 * with it.
	 */
	private ArrayList<MaterialDetail> related_things; // 相关素材
	private ArrayList<Work> otherworks; // 其他作品
	private String has_more_relatedthings;
	/**
	 * Read and written only through getShareImage and setShareImage.
	 */
	private String shareimage;
	
	/**
	 * Public fields outside the getter and setter pattern; check starts false and index 0 by Java
	 * defaults.
	 */
	public Materials materials;
	public boolean check;
	public int index;
	
	/**
	 * Each accessor below returns or stores the field as it is; lists are handed over by
	 * reference, not copied.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_direct() {
		return is_direct;
	}

	public void setIs_direct(String is_direct) {
		this.is_direct = is_direct;
	}

	public String getDisplayprice() {
		return displayprice;
	}

	public void setDisplayprice(String displayprice) {
		this.displayprice = displayprice;
	}

	public String getSpecialprice() {
		return specialprice;
	}

	public void setSpecialprice(String specialprice) {
		this.specialprice = specialprice;
	}

	public String getDisplayurl() {
		return displayurl;
	}

	public void setDisplayurl(String displayurl) {
		this.displayurl = displayurl;
	}

	public String getFromwebsite() {
		return fromwebsite;
	}

	public void setFromwebsite(String fromwebsite) {
		this.fromwebsite = fromwebsite;
	}

	public String getIs_depend() {
		return is_depend;
	}

	public void setIs_depend(String is_depend) {
		this.is_depend = is_depend;
	}

	public String getViewed_count() {
		return viewed_count;
	}

	public void setViewed_count(String viewed_count) {
		this.viewed_count = viewed_count;
	}

	public String getLiked_count() {
		return liked_count;
	}

	public void setLiked_count(String liked_count) {
		this.liked_count = liked_count;
	}

	public String getShared_count() {
		return shared_count;
	}

	public void setShared_count(String shared_count) {
		this.shared_count = shared_count;
	}

	public String getSharelink() {
		return sharelink;
	}

	public void setSharelink(String sharelink) {
		this.sharelink = sharelink;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	

	/**
	 * Accessor names use ShareImage with a capital I, while the field is shareimage.
	 */
	public String getShareImage() {
		return shareimage;
	}

	public void setShareImage(String image) {
		this.shareimage = image;
	}

	public String getOrgimage() {
		return orgimage;
	}

	public void setOrgimage(String orgimage) {
		this.orgimage = orgimage;
	}

	public String getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getHas_cutout_pics() {
		return has_cutout_pics;
	}

	public void setHas_cutout_pics(String has_cutout_pics) {
		this.has_cutout_pics = has_cutout_pics;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHas_more_otherworks() {
		return has_more_otherworks;
	}

	public void setHas_more_otherworks(String has_more_otherworks) {
		this.has_more_otherworks = has_more_otherworks;
	}

	public String getHas_related_things() {
		return has_related_things;
	}

	public void setHas_related_things(String has_related_things) {
		this.has_related_things = has_related_things;
	}

	public ArrayList<MaterialDetail> getRelated_things() {
		return related_things;
	}

	/**
	 * The list is stored by reference, so later changes the caller makes to it show up here.
	 */
	public void setRelated_things(ArrayList<MaterialDetail> related_things) {
		this.related_things = related_things;
	}

	public ArrayList<Work> getOtherworks() {
		return otherworks;
	}

	/**
	 * Like related_things, otherworks is stored by reference without a copy.
	 */
	public void setOtherworks(ArrayList<Work> otherworks) {
		this.otherworks = otherworks;
	}

	public String getHas_more_relatedthings() {
		return has_more_relatedthings;
	}

	public void setHas_more_relatedthings(String has_more_relatedthings) {
		this.has_more_relatedthings = has_more_relatedthings;
	}
	
}
