/*
 * Carries update-check results as strings: a flag, the version name, a download URL and a
 * forced-update flag.
 */
package com.seldetix.mashup.bean;

public class Version {
	/**
	 * 是否有新版本
	 */
	public String has_new_ver;
	
	/**
	 * 新版本号
	 */
	public String new_verion;
	
	/**
	 * 新版本下载地址
	 */
	public String url;
	
	/**
	 * 是否强制更新
	 */
	public String force_update;
}
