package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (a cloud service that shares through host apps such as
 * QQ, WeChat and Weibo on a phone): the share platforms the app names.
 */
public enum SHARE_MEDIA {
	QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT
}
