package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng social SDK's single-sign-on handler (a cloud SDK whose host apps
 * return a login result to the calling screen): nothing to hand the result to here.
 */
public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
