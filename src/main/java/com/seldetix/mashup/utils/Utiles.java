/*
 * Small stateless helpers for toasts, the app's version name, the one-colour asset check,
 * converting dp to pixels and screen size.
 */
package com.seldetix.mashup.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.Toast;

/**
 * 常用工具
 */
public class Utiles {

	public static Toast getToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 当前版本名称
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Reached only if this app's own package cannot be found, and callers then get an
			// empty string.
			return "";
		}
	}

	/**
	 * 是否单色素材（可以改变颜色）
	 */
	public static boolean isDanse(String type) {
		return "danse".equals(type);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. Example: 3 dp at density 1.5
		// is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕尺寸："width" 为屏幕宽，其他为屏幕高（像素）
	 */
	public static float getFloat(Context context, String key) {
		if ("width".equals(key)) {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
		// Any key other than exactly "width", null included, returns the height.
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
