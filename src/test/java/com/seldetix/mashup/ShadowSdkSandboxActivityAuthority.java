package com.seldetix.mashup;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host patch, not app code: under Robolectric SDK 35 LocalActivityManager.startActivity (used by
 * FragmentSelectMaterial) asks SdkSandboxActivityAuthority, which dies on the host. No intent of
 * this app is an SDK-sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Always false, so every intent goes down the ordinary activity start path instead of the
	 * SDK-sandbox check.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
