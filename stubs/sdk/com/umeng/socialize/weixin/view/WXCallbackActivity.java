package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for the Umeng social SDK's WeChat callback screen (WeChat calls it back after a
 * share on a phone); here a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}
