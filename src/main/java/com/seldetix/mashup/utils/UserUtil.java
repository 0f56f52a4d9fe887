/*
 * Saves the logged-in User by Java serialization. The bytes are Base64-encoded and kept as a
 * string in private SharedPreferences, and getUser reverses these steps. A user counts as logged
 * in only when that read gives a non-null User, and checkLogin uses this to decide whether to open
 * the login screen for a result.
 */
package com.seldetix.mashup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.seldetix.mashup.Const;
import com.seldetix.mashup.LoginActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 当前登录的用户，保存在 SharedPreferences 中，重启后仍在
 */
public class UserUtil {

	private static final String PREFS_NAME = "mashup_user";
	private static final String KEY_USER = "user";

	/**
	 * The API token comes from a string resource, not from the stored user.
	 */
	public static String getApiToken(Context context) {
		return context.getString(R.string.api_token);
	}

	/**
	 * @return 当前用户，未登录时为 null
	 */
	public static User getUser(Context context) {
		String data = getPreferences(context).getString(KEY_USER, null);
		// No saved entry means nobody is logged in. Any decoding or deserialization failure also
		// returns null, so the user then appears logged out.
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(data,
							Base64.DEFAULT)));
			User user = (User) in.readObject();
			in.close();
			return user;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存当前用户（user 为 null 时保存的也是“无用户”）
	 */
	public static void saveUser(Context context, User user) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// writeObject accepts null, so saving null stores a serialized null, which getUser
			// reads back as null. commit writes to disk synchronously on the calling thread.
			out.writeObject(user);
			out.close();
			getPreferences(context)
					.edit()
					.putString(KEY_USER,
							Base64.encodeToString(bytes.toByteArray(),
									Base64.DEFAULT)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearUser(Context context) {
		getPreferences(context).edit().remove(KEY_USER).commit();
	}

	/**
	 * 未登录时打开登录页（请求码 Const.REQUEST_LOGIN）
	 * 
	 * @return 是否已登录
	 */
	public static boolean checkLogin(Context context) {
		return checkLogin(context, Const.REQUEST_LOGIN);
	}

	/**
	 * 未登录时打开登录页，结果以 requestCode 返回
	 * 
	 * @return 是否已登录
	 */
	public static boolean checkLogin(Context context, int requestCode) {
		// Only a non-null stored user counts as logged in. Otherwise context is cast to Activity,
		// so it must be one, and the login screen's result comes back to it under requestCode.
		if (getUser(context) != null) {
			return true;
		}
		((Activity) context).startActivityForResult(new Intent(context,
				LoginActivity.class), requestCode);
		return false;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
