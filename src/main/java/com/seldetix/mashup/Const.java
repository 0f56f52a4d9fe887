/*
 * Shared string constants used as intent extra keys or action names, plus distinct integer request
 * codes so onActivityResult can tell which started activity returned.
 */
package com.seldetix.mashup;

public class Const {
	public static final String REFRESH_ENJOY = "refresh_enjoy";
	public static final String REFRESH_SHARE = "refresh_share";
	public static final String REFRESH_WORK = "refresh_work";
	public static final String SHARE_OK = "share_ok";
	public static final String ENJOY = "enjoy";
	public static final String WORK = "work";
	public static final String DL_ID="downloadId";
	public static final int REQUEST_LOGIN = 2;
	public static final int REQUEST_USER = 3;
	public static final int REQUEST_REFRESH = 4;
	public static final int REQUEST_DOWNLOAD = 5;
	public static final int REQUEST_LOGIN_ME = 7;
}
