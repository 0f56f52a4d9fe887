package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK's QQ Zone share content (a cloud SDK for phones with the
 * QQ app).
 */
public class QZoneShareContent extends BaseShareContent {
}
