package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social SDK's WeChat chat share content (a cloud SDK for phones with
 * the WeChat app).
 */
public class WeiXinShareContent extends BaseShareContent {
}
