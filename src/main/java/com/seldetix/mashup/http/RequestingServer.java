/*
 * Wraps each server call the app makes in a static method: it builds a list of MyMap form fields,
 * shows a MyProgressDialog when needed, and posts the list through sendPost (sendGet in one case),
 * which passes it to HttpUtils. The response callback hides the dialog and parses the body with
 * jsonObject or jsonList. These check the success field, then either convert result into a bean or
 * list, or report error_msg. Parsed values reach the caller's AsyncHttpGetDataListener. Page 1 of
 * the newest-works list is also cached in the private file works.json through writeFileData and
 * readFileData.
 */
package com.seldetix.mashup.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.AboutCompanyBean;
import com.seldetix.mashup.bean.AllMaterial;
import com.seldetix.mashup.bean.Cat;
import com.seldetix.mashup.bean.CollectMaterial;
import com.seldetix.mashup.bean.Color;
import com.seldetix.mashup.bean.Comments;
import com.seldetix.mashup.bean.DraftData;
import com.seldetix.mashup.bean.DraftDetails;
import com.seldetix.mashup.bean.DraftItem;
import com.seldetix.mashup.bean.DraftJson_data;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.bean.Getdefaultintro;
import com.seldetix.mashup.bean.Image;
import com.seldetix.mashup.bean.ImageData;
import com.seldetix.mashup.bean.Material;
import com.seldetix.mashup.bean.MaterialData;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.MaterialItem;
import com.seldetix.mashup.bean.Materials;
import com.seldetix.mashup.bean.MyClass;
import com.seldetix.mashup.bean.RedDot;
import com.seldetix.mashup.bean.SecondClass;
import com.seldetix.mashup.bean.ShareContent;
import com.seldetix.mashup.bean.Statistics;
import com.seldetix.mashup.bean.TextColor;
import com.seldetix.mashup.bean.TextFont;
import com.seldetix.mashup.bean.TextFontData;
import com.seldetix.mashup.bean.TextImage;
import com.seldetix.mashup.bean.ThirdClass;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Users;
import com.seldetix.mashup.bean.VerificationCode;
import com.seldetix.mashup.bean.Version;
import com.seldetix.mashup.bean.Warn;
import com.seldetix.mashup.bean.Warns;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.bean.WorkId;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.utils.ImageUtils;
import com.seldetix.mashup.utils.JsonUtil;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.MyProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, and request data comes from the method
 * arguments, UserUtil's stored user and token, and the private file works.json.
 */
public class RequestingServer {

	/**
	 * Log tag for the class's Log.i output; modifyMyInfos logs its avatar path under a different
	 * tag.
	 */
	public static final String TAG = "RequestingServer";

	/**
	 * Callback that every public request method reports to. The runtime type passed to onSuccess
	 * depends on the call: a parsed bean, a List of beans, an empty string, or the raw response
	 * body. Callers must therefore cast to whatever that specific method delivers.
	 */
	public interface AsyncHttpGetDataListener {

		public void onSuccess(Object json);

		/**
		 * Receives the failure text. On most paths showFailure has already shown it as a toast,
		 * but some paths pass the raw server message, or an empty string for unparsable JSON,
		 * without a toast.
		 */
		public void onFailure(String message);
	}

	/**
	 * 获取与软件相关信息
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getAboutSW(final Context context,
			final AsyncHttpGetDataListener listener) {

		// api_token is added here and again by sendPost, because withCommonData is true, so the
		// posted list carries two api_token entries.
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);

		dialog.show();
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				// The dialog is hidden before parsing, so it is gone whether jsonObject reports
				// success or failure. With isReturn true, jsonObject calls listener.onSuccess
				// itself, so nothing more is delivered here.
				dialog.hide();
				jsonObject(context,
						content, AboutCompanyBean.class, true, true, listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				// showFailure toasts the message and returns the same text, so the listener sees
				// exactly what the user saw.
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.ABOUT_SW, fields,
				true, httpListener);

	}

	/**
	 * @param context
	 * @param uri
	 * @param user_id
	 * @param things_id
	 * @param page
	 * @param keywords
	 * @param isRefresh
	 *            是否刷新,true为刷新,false不刷新
	 * @param isShowDialog
	 *            true为显示dialog
	 * @param listener
	 */
	public static void getWorks(final Context context, final String uri,
			final String user_id, final String things_id, final int page,
			final String keywords, final boolean isRefresh,
			final boolean isShowDialog,
			final AsyncHttpGetDataListener listener) {

		// Cache shortcut: a non-refresh request for page 1 of NEWEST_WORK is answered from
		// works.json when that file exists, with no network call and no dialog. Only the network
		// branch below writes that file, after a successful page-1 NEWEST_WORK response, so it
		// holds the last raw body received.
		if (!isRefresh
				&& page == 1
				&& Urls.NEWEST_WORK.equals(uri)
				&& new File(context.getFilesDir() + "/" + "works.json")
						.exists()) {
			Log.i(TAG, "load local newest work data");
			// readFileData returns an empty string when the file cannot be opened or read.
			String content = readFileData(context, "works.json");
			// isReturn false stops jsonObject from calling onSuccess, so the listener gets a
			// single callback, after the nested lists below have been built.
			Works datas = jsonObject(context, content, Works.class, false,
					false, listener);
			// items, things and otherworks arrive as JSON strings. convertJsonToList turns each
			// one into a typed list, stored in the matching items1, things1 and otherworks1 field.
			datas.items1 = (ArrayList<Work>) JsonUtil.convertJsonToList(
					datas.items, Work.class);
			for (Work work : datas.items1) {
				work.things1 = (ArrayList<MaterialDetail>) JsonUtil
						.convertJsonToList(work.things, MaterialDetail.class);
				work.otherworks1 = (ArrayList<Work>) JsonUtil.convertJsonToList(
						work.otherworks, Work.class);

			}
			listener.onSuccess(datas);
			return;

		}

		// The four public listing endpoints (newest, search, author list, works containing a
		// thing) are requested even without a signed-in user. Any other uri needs a stored user;
		// otherwise the method only logs, and the listener is never called.
		User currentUser = UserUtil.getUser(context);
		if ((Urls.NEWEST_WORK.equals(uri)
				|| Urls.SEARCH_WORK.equals(uri)
				|| Urls.AUTHORWORKLIST
						.equals(uri) || Urls.THINGS_IN_WORK
				.equals(uri))
				|| currentUser != null) {
			Log.i(TAG, "load net work data");

			List<MyMap> fields = new ArrayList<MyMap>();
			fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
			if (currentUser != null) {
				// The user's token is added explicitly here; sendPost's common data appends it
				// again.
				fields.add(new MyMap("user_token", currentUser.getUser_token()));
			}
			if (!TextUtils.isEmpty(things_id)) {
				fields.add(new MyMap("id", things_id));
			}
			fields.add(new MyMap("page", String.valueOf(page)));

			if (!TextUtils.isEmpty(keywords)) {
				fields.add(new MyMap("keyword", keywords));
			}

			// user_id is sent as favorite_user_id for FAVORITE_ME_WORKS_LIST and as uid for every
			// other endpoint.
			if (!TextUtils.isEmpty(user_id)) {
				if (Urls.FAVORITE_ME_WORKS_LIST
						.equals(uri)) {
					fields.add(new MyMap("favorite_user_id", user_id));
				} else {
					fields.add(new MyMap("uid", user_id));

				}
			}

			// The dialog is created in every case so both callbacks can hide it, but it is shown
			// only when isShowDialog is true.
			final MyProgressDialog dialog = new MyProgressDialog(context, false);
			if (isShowDialog) {
				dialog.show();
			}
			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					Works datas = jsonObject(context, content, Works.class,
							true, false, listener);
					// A null result means jsonObject has already reported the failure to the
					// listener, so only the dialog still needs closing.
					if (datas == null) {
						dialog.hide();
						return;
					}
					// items1 is rebuilt from items only when the parsed bean already has a
					// non-null items1; otherwise the bean goes to the listener as parsed.
					if (datas != null && datas.items1 != null) {
						datas.items1 = (ArrayList<Work>) JsonUtil
								.convertJsonToList(datas.items, Work.class);
						for (Work work : datas.items1) {
							work.things1 = (ArrayList<MaterialDetail>) JsonUtil
									.convertJsonToList(work.things,
											MaterialDetail.class);
							work.otherworks1 = (ArrayList<Work>) JsonUtil
									.convertJsonToList(work.otherworks,
											Work.class);
						}
					}
					listener.onSuccess(datas);
					// Only page 1 of NEWEST_WORK is cached, and the raw body is stored, so the
					// cache branch above parses exactly what the server returned. The write
					// happens after the listener has been called.
					if (Urls.NEWEST_WORK
							.equals(uri) && page == 1) {
						writeFileData(context, "works.json", content);
					}
					dialog.hide();
				}

				@Override
				public void onFailure(String statusCode, String message) {
					dialog.hide();
					listener.onFailure(showFailure(context, message));
				}
			};

			sendPost(context, uri, fields, true, httpListener);
		} else {
			Log.i(TAG, "return");
		}

	}

	/**
	 * Loads a paged list of things from the given uri and delivers it as a Materials bean through
	 * jsonObject. Unlike getWorks, it needs no signed-in user and reads no cache.
	 */
	public static void getThings(final Context context, final String uri,
			final String work_id, final String things_id, final String keywords,
			final int page, final boolean isShowDialog,
			final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);
		Log.i(TAG, "load RelatedThings");
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}
		fields.add(new MyMap("page", String.valueOf(page)));

		if (!TextUtils.isEmpty(keywords)) {
			fields.add(new MyMap("keyword", keywords));
		}
		if (!TextUtils.isEmpty(work_id)) {
			fields.add(new MyMap("id", work_id));
		}
		// When both work_id and things_id are non-empty, two id entries are sent, with work_id
		// first.
		if (!TextUtils.isEmpty(things_id)) {
			fields.add(new MyMap("id", things_id));
		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		if (isShowDialog) {
			dialog.show();
		}
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				// isReturn true: jsonObject calls listener.onSuccess before this callback hides
				// the dialog, so the dialog is still up while the listener runs.
				jsonObject(context, content,
						Materials.class, true, true, listener);
				dialog.hide();
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context, uri, fields, true, httpListener);
	}

	/**
	 * getUserRemind 用于获取版本更新信息提示未读消息和消息列表最后一条(无消息时
	 * 返回信息为“”) token是否过期）
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getUserRemind(Context context,
			final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);
		// Without a stored user, nothing is sent and the listener is never called.
		if (currentUser != null) {
			Log.i(TAG, "load getUserRemind");
			List<MyMap> fields = new ArrayList<MyMap>();
			fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
			// v carries the app version from Utiles.getVersion alongside the tokens.
			fields.add(new MyMap("v", Utiles.getVersion(context)));

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					jsonObject(context, content,
							RedDot.class, true, true, listener);
				}

				@Override
				public void onFailure(String statusCode, String message) {
					// Failures here skip showFailure, so no toast appears; only the listener sees
					// the message.
					listener.onFailure(message);
				}
			};

			sendPost(
					context,
					Urls.REMIND,
					fields, true, httpListener);
		}
	}

	// 获取服务器检查提示
	public static void warnming(final Context context,
			final AsyncHttpGetDataListener listener) {

		Log.i(TAG, "load warnming");
		List<MyMap> fields = new ArrayList<MyMap>();
		// Parses the body by hand instead of through jsonObject. It expects a check field whose
		// value is itself parsed as a JSON object holding an item array, where each entry has
		// name, status and msg.
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String check = jsonObject.getString("check");

					// An empty check value ends the callback without any listener call, and so
					// does a JSONException, which is only printed.
					if (!TextUtils.isEmpty(check)) {
						JSONObject resultJsonObject = new JSONObject(check);
						String item = resultJsonObject.getString("item");
						JSONArray jsonArray = new JSONArray(item);

						Warns warns = new Warns();

						// Each array element becomes one Warn, appended in array order to
						// warns.item. An empty array still delivers a Warns with no entries.
						for (int i = 0; i < jsonArray.length(); i++) {
							Warn warn = new Warn();
							JSONObject itemObject = (JSONObject) jsonArray
									.get(i);
							warn.name = itemObject.getString("name");
							warn.status = itemObject.getString("status");
							warn.msg = itemObject.getString("msg");
							warns.item.add(warn);
						}

						listener.onSuccess(warns);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String message) {
				listener.onFailure(message);
			}
		};

		// Sent as GET with no fields and withCommonData false, so neither api_token nor user_token
		// is attached.
		sendGet(context, Urls.WARNMING,
				fields, false, httpListener);
	}

	/**
	 * getThingStatistics 获取素材点赞收藏分享点击访问次数
	 * 
	 * @param context
	 * @param thing_set_id
	 * @param listener
	 */
	public static void getThingStatistics(final Context context,
			final String thing_set_id, final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "load getThingStatistics");
		List<MyMap> fields = new ArrayList<MyMap>();

		// An empty or null id means no request and no callback. A non-empty id is posted with no
		// dialog, and sendPost's common data supplies the tokens.
		if (!TextUtils.isEmpty(thing_set_id)) {
			fields.add(new MyMap("id", thing_set_id));

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					jsonObject(context, content,
							Statistics.class, true, true, listener);
				}

				@Override
				public void onFailure(String statusCode, String message) {
					// Failure goes to the listener without a toast, unlike most calls in this
					// class.
					listener.onFailure(message);
				}
			};

			sendPost(context,
					Urls.THING_STATISTICS, fields,
					true, httpListener);
		}

	}

	/**
	 * getWorksStatistics 获取工程点赞收藏分享点击访问次数
	 * 
	 * @param context
	 * @param thing_set_id
	 * @param listener
	 */
	public static void getWorkStatistics(final Context context,
			final String thing_set_id, final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "load getWorkStatistics");
		List<MyMap> fields = new ArrayList<MyMap>();

		// Same flow as getThingStatistics, posted to THINGSET_STATISTICS instead. The parameter is
		// named thing_set_id but sent under the key id.
		if (!TextUtils.isEmpty(thing_set_id)) {
			fields.add(new MyMap("id", thing_set_id));

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					jsonObject(context, content,
							Statistics.class, true, true, listener);
				}

				@Override
				public void onFailure(String statusCode, String message) {
					listener.onFailure(message);
				}
			};

			sendPost(context,
					Urls.THINGSET_STATISTICS, fields,
					true, httpListener);
		}

	}

	/**
	 * 获取分享内容
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getDefaultShareText(final Context context,
			final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "load getDefaultShareText");
		// No fields of its own; the request carries only the common api_token and, when a user is
		// stored, user_token.
		List<MyMap> fields = new ArrayList<MyMap>();

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);

				jsonObject(context, content,
						ShareContent.class, true, true, listener);
				dialog.hide();
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.DEFALT_SHARETEXT,
				fields, true, httpListener);
	}

	/**
	 * 
	 * @param context
	 * @param isWork
	 *            true为分享工程,false为分享素材
	 * @param work_id
	 *            工程id
	 * @param thing_id
	 *            素材id
	 * @param share_method
	 *            分享方式
	 * @param listener
	 */
	public static void updateShareClick(final Context context, boolean isWork,
			final String work_id, final String thing_id,
			final String share_method, final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "load updateShareClick");
		List<MyMap> fields = new ArrayList<MyMap>();
		// work_id and thing_id both go out under the key id, so a caller passing both sends two id
		// entries. Only isWork selects the endpoint.
		if (!TextUtils.isEmpty(work_id)) {
			fields.add(new MyMap("id", work_id));
		}

		if (!TextUtils.isEmpty(thing_id)) {
			fields.add(new MyMap("id", thing_id));
		}

		if (!TextUtils.isEmpty(share_method)) {
			fields.add(new MyMap("share_method", share_method));
		}

		// No dialog: the share count is sent silently, though a failure still toasts through
		// showFailure.
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);

				jsonObject(context, content, String.class, true, true, listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context, isWork ? Urls.WORK_SHARECLICK
				: Urls.THING_SHARECLICK, fields, true,
				httpListener);
	}

	/**
	 * 获取详细工程信息
	 * 
	 * @param context
	 * @param work_id
	 * @param listener
	 */
	public static void getDetailWork(final Context context,
			final String work_id, final boolean isShowDialog,
			final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "load detail work data");
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("id", work_id));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);

		if (isShowDialog) {
			dialog.show();
		}
		// Unlike the inline listeners elsewhere, response handling here is given to
		// WorkResponseListener, which is built with the context, the dialog and the caller's
		// listener.
		HttpUtils.AsyncHttpResponseListener httpListener = new WorkResponseListener(context, dialog, listener);

		sendPost(context, Urls.THINGS_DETAIL,
				fields, true, httpListener);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param user_id
	 * @param listener
	 */
	public static void getUser(final Context context, final String user_id,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		// uid selects the profile to fetch; user_token is added only when a user is stored, and
		// sendPost adds another copy of it.
		fields.add(new MyMap("uid", user_id));

		User currentUser = UserUtil.getUser(context);

		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				// isShowFailure false: a server error_msg reaches the listener without a toast,
				// and a JSON parse error gives an empty message.
				jsonObject(context, content, User.class, false,
						true, listener);
				dialog.hide();
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.AUTHORINFO,
				fields, true, httpListener);
	}

	/**
	 * 给工程点赞
	 * 
	 * @param context
	 * @param work_id
	 * @param isLike
	 *            true表示点赞,false表示取消点赞
	 * @param listener
	 */
	public static void likeWork(final Context context, final String work_id,
			final boolean isLike, final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);

		// Only a signed-in user can like; without one, the method returns with no request and no
		// callback.
		if (currentUser != null) {
			List<MyMap> fields = new ArrayList<MyMap>();
			fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
			fields.add(new MyMap("thing_set_id", work_id));

			final MyProgressDialog dialog = new MyProgressDialog(context, false);
			// The dialog text follows the direction of the toggle, using separate string resources
			// for liking and cancelling.
			if (isLike) {
				dialog.setMsg(context.getString(R.string.enjoying));
			} else {
				dialog.setMsg(context.getString(R.string.cancel_enjoy));
			}
			dialog.show();

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					// The dialog is hidden before parsing, so it is already gone when jsonObject
					// calls the listener.
					dialog.hide();

					jsonObject(context, content, String.class, false, true,
							listener);
				}

				@Override
				public void onFailure(String statusCode, String message) {
					dialog.hide();
					listener.onFailure(showFailure(context, message));
				}
			};

			// isLike chooses between LIKE_WORK and UNLIKE_WORK; the field list is identical for
			// both.
			if (isLike) {
				sendPost(context,
						Urls.LIKE_WORK,
						fields, true, httpListener);
			} else {
				sendPost(context,
						Urls.UNLIKE_WORK, fields,
						true, httpListener);
			}
		}
	}

	/**
	 * 给素材点赞
	 * 
	 * @param context
	 * @param material_id
	 * @param isLike
	 *            true表示点赞,false表示取消点赞
	 * @param listener
	 */
	public static void likeMaterial(final Context context,
			final String material_id, final boolean isLike,
			final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);

		if (currentUser != null) {
			List<MyMap> fields = new ArrayList<MyMap>();
			fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
			// The material is identified by thing_id, whereas likeWork uses thing_set_id.
			fields.add(new MyMap("thing_id", material_id));

			final MyProgressDialog dialog = new MyProgressDialog(context, false);

			if (isLike) {
				dialog.setMsg(context.getString(R.string.enjoying));
			} else {
				dialog.setMsg(context.getString(R.string.cancel_enjoy));
			}
			dialog.show();

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					dialog.hide();

					jsonObject(context, content, String.class, false, true,
							listener);
				}

				@Override
				public void onFailure(String statusCode, String message) {
					dialog.hide();
					listener.onFailure(showFailure(context, message));
				}
			};

			// Same toggle as likeWork: one field list, and the endpoint is chosen by isLike.
			if (isLike) {
				sendPost(
						context,
						Urls.LIKE_MATERIAL,
						fields, true, httpListener);
			} else {
				sendPost(context,
						Urls.UNLIKE_MATERIAL, fields,
						true, httpListener);
			}
		}
	}

	/**
	 * Follows or unfollows the user given as member_id, with the same signed-in guard, dialog text
	 * toggle and endpoint choice as likeWork.
	 */
	public static void likeUser(final Context context, final String user_id,
			final boolean isLike, final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);
		Log.i(TAG, "likeUser " + isLike + ",userId " + user_id);
		if (currentUser != null) {
			List<MyMap> fields = new ArrayList<MyMap>();
			fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
			fields.add(new MyMap("member_id", user_id));

			final MyProgressDialog dialog = new MyProgressDialog(context, false);
			if (isLike) {
				dialog.setMsg(context.getString(R.string.interesting));
			} else {
				dialog.setMsg(context.getString(R.string.cancel_interesting));
			}
			dialog.show();

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					// Here the dialog is hidden after parsing, so it stays visible while
					// jsonObject runs the listener's onSuccess.
					jsonObject(context, content, String.class, false, true,
							listener);
					dialog.hide();
				}

				@Override
				public void onFailure(String statusCode, String message) {
					dialog.hide();
					listener.onFailure(showFailure(context, message));
				}
			};

			if (isLike) {
				sendPost(context,
						Urls.LIKE_USER,
						fields, true, httpListener);
			} else {
				sendPost(context,
						Urls.UNLIKE_USER, fields,
						true, httpListener);
			}
		}
	}

	/**
	 * 检测版本更新:移动端发送旧的应用版本号至服务器 返回版本心信息
	 * 
	 * @param context
	 * @param c_verion
	 *            当前版本号
	 * @param listener
	 */
	public static void checkVersion(final Context context, final String c_verion,
			final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "checkVersion");
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));

		// The key c_verion is sent exactly as spelled here, carrying the caller's current version
		// string.
		fields.add(new MyMap("c_verion", c_verion));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.setMsg(context.getString(R.string.version_check));
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				Log.i(TAG, content);

				// The Version bean goes to the listener through jsonObject; server errors reach it
				// untoasted because isShowFailure is false.
				jsonObject(context, content, Version.class, false, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CHECK_VERSION,
				fields, true, httpListener);
	}

	/**
	 * 搜索用户
	 * 
	 * @param context
	 * @param keywords
	 * @param page
	 * @param listener
	 */
	public static void searchUsers(final Context context,
			final String keywords, final int page,
			final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));

		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}

		// keyword is added unconditionally, whereas getWorks and getThings skip an empty keyword.
		fields.add(new MyMap("keyword", keywords));
		fields.add(new MyMap("page", String.valueOf(page)));

		// This dialog is never shown. The failure path hides it anyway, and the success path
		// leaves it alone.
		final MyProgressDialog dialog = new MyProgressDialog(context, false);

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				jsonObject(context, content, Users.class, true,
						true, listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context, Urls.SEARCH_USER, fields,
				true, httpListener);
	}

	/**
	 * 获取工程的评论列表
	 * 
	 * @param context
	 * @param work_id
	 * @param page
	 * @param listener
	 */
	public static void reviewsList(final Context context,
			final String work_id, final int page,
			final AsyncHttpGetDataListener listener) {

		User currentUser = UserUtil.getUser(context);

		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));

		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}

		fields.add(new MyMap("id", work_id));
		fields.add(new MyMap("page", String.valueOf(page)));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				// The success path dismisses the dialog instead of hiding it; the failure path
				// calls both hide and dismiss.
				dialog.dismiss();
				jsonObject(context, content, Comments.class,
						true, true, listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				dialog.dismiss();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context, Urls.REVIEWSLIST,
				fields, true, httpListener);
	}

	/**
	 * 添加评论
	 * 
	 * @param context
	 * @param work_id
	 * @param replied_review_id
	 * @param content
	 * @param listener
	 */
	public static void reviewAdd(final Context context, final String work_id,
			final String replied_review_id, final String content,
			final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);

		// Comments can be added only with a stored user; otherwise nothing is sent and the
		// listener is not called.
		if (currentUser != null) {

			// No token fields are added here; sendPost's common data supplies api_token and the
			// user_token of the same stored user checked above.
			List<MyMap> fields = new ArrayList<MyMap>();

			fields.add(new MyMap("id", work_id));
			// String.valueOf turns a null content into the text "null" instead of a null value.
			fields.add(new MyMap("content", String.valueOf(content)));
			fields.add(new MyMap("replied_set_review_id", replied_review_id));

			final MyProgressDialog dialog = new MyProgressDialog(context, false);

			dialog.show();

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					dialog.hide();
					jsonObject(context, content, String.class, true, true,
							listener);
				}

				@Override
				public void onFailure(String statusCode, String message) {
					dialog.hide();
					listener.onFailure(showFailure(context, message));
				}
			};
			sendPost(context, Urls.REVIEWADD,
					fields, true, httpListener);
		}

	}

	/**
	 * 移动端发送验证码请求
	 * 
	 * @param mobile
	 *            手机号码
	 * @param listener
	 */
	public static void sendVerifySms(final Context context, final String mobile,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("mobile", mobile));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The VerificationCode bean is delivered through jsonObject, and server errors are
				// toasted.
				jsonObject(context,
						content, VerificationCode.class, true, true, listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,
				Urls.SEND_VERIFY_SMS,
				fields, true, httpListener);
	}

	/**
	 * 快速注册：后台注册成功后自己登录
	 * 
	 * @param context
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param mobile
	 *            手机号码
	 * @param listener
	 */
	public static void signup(final Context context, final String username,
			final String password, final String mobile, final String verify_code,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("username", username));
		fields.add(new MyMap("password", password));
		fields.add(new MyMap("mobile", mobile));
		fields.add(new MyMap("verify_code", verify_code));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// jsonObject gives the User to the listener first, then the same object goes to
				// UserUtil.saveUser. When parsing fails, saveUser receives null.
				User user = jsonObject(context, content, User.class, true,
						true, listener);
				UserUtil.saveUser(context, user);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,
				Urls.SIGNUP,
				fields, true, httpListener);
	}

	/**
	 * 忘记密码
	 * 
	 * @param context
	 * @param mobile
	 *            手机号码
	 * @param listener
	 */
	public static void forgotPassword(final Context context,
			final String mobile, final String verify_code, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("mobile", mobile));
		fields.add(new MyMap("verify_code", verify_code));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The returned User is passed to UserUtil.saveUser, as in signup and login.
				User user = jsonObject(context, content, User.class, true,
						true, listener);
				UserUtil.saveUser(context, user);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.FORGOT_PASSWORD, fields,
				true, httpListener);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param user_token
	 *            用户token
	 * @param oldpassword
	 *            原密码
	 * @param password
	 *            新密码
	 * @param passwordAgain
	 *            确认新密码
	 * @param listener
	 */
	public static void resetPassword(final Context context,
			final String user_token, final String oldpassword,
			final String password, final String passwordAgain,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		// The token comes from the caller, not from UserUtil; sendPost still appends the stored
		// user's token as a second user_token entry.
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("old_password", oldpassword));
		fields.add(new MyMap("password", password));
		fields.add(new MyMap("password_again", passwordAgain));
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				// The raw body is delivered unparsed, so success and error_msg are left for the
				// caller to read.
				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.RESET_PASSWORD, fields, true,
				httpListener);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param user_token
	 * @param listener
	 */
	public static void getUserInfo(final Context context,
			final String user_token, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				// isShowFailure false, then the parsed User, or null on failure, is passed to
				// UserUtil.saveUser.
				User user = jsonObject(context, content, User.class, false,
						true, listener);
				if (context != null) {
					UserUtil.saveUser(context, user);
				}
			}

			@Override
			public void onFailure(String statusCode, String message) {
				// Network failures only close the dialog; the listener gets no callback.
				dialog.hide();
			}
		};

		sendPost(
				context,

		Urls.Get_USER_INFO, fields, true,
				httpListener);
	}

	/**
	 * 获取关注我的人
	 * 
	 * @param context
	 * @param user_token
	 * @param listener
	 */
	public static void getAttentionTomeList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "getAttentionTomeList page " + page);
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		// page arrives as a string here, while getWorks and getThings take an int and convert it.
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "getAttentionTomeList  " + content);
				dialog.hide();
				// The raw body goes to the listener without passing through jsonObject.
				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.ME_ATTENTION_TO_ME_LIST, fields, true,
				httpListener);
	}

	/**
	 * 作品被喜爱记录
	 * 
	 * @param context
	 * @param user_token
	 * @param listener
	 */
	public static void getFavoritemeList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// Same shape as getAttentionTomeList: the raw body for ME_FAVORITE_MYWORK_LIST is
				// handed over unparsed.
				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.ME_FAVORITE_MYWORK_LIST, fields,
				true, httpListener);
	}

	/**
	 * 获取给“我”评论的人
	 * 
	 * @param context
	 * @param user_token
	 * @param listener
	 */
	public static void getCommentTomeList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// Returns the raw body of ME_COMMENT_TO_ME_LIST, like the other "to me" lists.
				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.ME_COMMENT_TO_ME_LIST, fields,
				true, httpListener);
	}

	/**
	 * 获取用户评论
	 * 
	 * @param context
	 * @param user_token
	 * @param listener
	 */
	public static void getMyCommentsList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The raw MY_REVIEW_LIST body is delivered; the caller parses it.
				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.MY_REVIEW_LIST, fields,
				true, httpListener);
	}

	/**
	 * 删除用户评论
	 * 
	 * @param context
	 * @param user_token
	 *            用户token
	 * @param ids
	 *            评论id
	 * @param listener
	 */
	public static void delteMyComment(final Context context,
			final String user_token, final ArrayList<String> ids,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		if (ids != null && ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				// Ids go out as indexed keys; deleteMyWorks and createDeldraft use the repeated
				// unindexed ids[] form instead. Example: ids ["7","9"] gives ids[0]=7 and
				// ids[1]=9. A null or empty list sends only the tokens.
				fields.add(new MyMap(String.format("ids[%d]", i), ids.get(i)));
			}

		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.DELETE_MY_REVIEW_LIST, fields,
				true, httpListener);
	}

	/**
	 * 获取关注列表，这里的关注是我主动去关注人
	 * 
	 * @param context
	 * @param user_token
	 * @param page
	 *            分页
	 * @param listener
	 */
	public static void getMyAttentionList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {
		Log.i(TAG, "getMyAttentionList page is " + page);
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The raw MY_ATTENTION_LIST body is handed over unparsed.
				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.MY_ATTENTION_LIST, fields,
				true, httpListener);
	}

	/**
	 * 我喜爱的作品（也就是工程）
	 * 
	 * @param context
	 * @param user_token
	 * @param page
	 *            分页
	 * @param listener
	 */
	public static void getMyFavoriteWorksList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The raw body of MY_FAVOTIRE_WORK_LIST goes straight to the listener.
				listener.onSuccess(content);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,

		Urls.MY_FAVOTIRE_WORK_LIST, fields, true,
				httpListener);
	}

	/**
	 * 我喜爱的素材
	 * 
	 * @param context
	 * @param user_token
	 *            用户唯一标志
	 * @param page
	 *            分页
	 * @param listener
	 */
	public static void getMyFavoriteThingsList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// Unlike the neighbouring list calls, this one parses the body into a Materials
				// bean, which jsonObject delivers itself.
				jsonObject(context, content, Materials.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,

		Urls.MY_FAVOTIRE_THINGS_LIST, fields,
				true, httpListener);
	}

	/**
	 * 所有的我喜爱的素材
	 * 
	 * @param context
	 * @param user_token
	 *            用户唯一标志
	 * @param listener
	 */
	public static void getAllMyFavoriteThingsList(final Context context,
			final String user_token, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		// No page field is sent, unlike getMyFavoriteThingsList, which posts to a different
		// endpoint.
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				jsonObject(context, content, Materials.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,

		Urls.GET_MY_FAVORITE_THINGS_ALL, fields,
				true, httpListener);
	}

	/**
	 * 获得用户工程列表
	 * 
	 * @param context
	 * @param user_token
	 * @param page
	 * @param listener
	 */
	public static void getMyWorksList(final Context context,
			final String user_token, final String page,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		fields.add(new MyMap("page", page));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// Same post-processing as getWorks' network branch, without caching. delivery is
				// held back with isReturn false until the nested lists are converted.
				Works datas = jsonObject(context, content, Works.class, true,
						false, listener);
				// A null result means jsonObject has already called onFailure; the dialog was
				// hidden above.
				if (datas == null) {
					return;
				}
				if (datas != null && datas.items1 != null) {
					datas.items1 = (ArrayList<Work>) JsonUtil
							.convertJsonToList(datas.items, Work.class);
					for (Work work : datas.items1) {
						work.things1 = (ArrayList<MaterialDetail>) JsonUtil
								.convertJsonToList(work.things,
										MaterialDetail.class);
						work.otherworks1 = (ArrayList<Work>) JsonUtil
								.convertJsonToList(work.otherworks, Work.class);
					}
				}
				listener.onSuccess(datas);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context, Urls.MY_WORKS_LIST,
				fields, true, httpListener);
	}

	/**
	 * 删除作品
	 * 
	 * @param context
	 * @param user_token
	 * @param ids
	 * @param listener
	 */
	public static void deleteMyWorks(final Context context,
			final String user_token, final ArrayList<String> ids,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));
		if (ids != null && ids.size() > 0) {
			for (int i = 0; i < ids.size(); i++) {
				// Each id becomes a repeated ids[] entry. Example: ids ["3","5"] sends ids[]=3 and
				// ids[]=5.
				fields.add(new MyMap("ids[]", ids.get(i)));
			}

		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				listener.onSuccess(content);

			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.DELETE_MY_WORKS, fields, true,
				httpListener);
	}

	/**
	 * @param context
	 * @param user_token
	 *            作者token
	 * @param desc
	 *            描述信息
	 * @param nickName
	 *            昵称
	 * @param email
	 *            邮箱
	 * @param jobTitle
	 *            工作
	 * @param mobile
	 *            手机
	 * @param headImageUrl
	 *            头像文件路径
	 * @param listener
	 */
	public static void modifyMyInfos(final Context context,
			final String user_token, final String desc, final String nickName,
			final String email, final String jobTitle, final String mobile, final String verify_code,
			String headImageUrl, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		fields.add(new MyMap("user_token", user_token));

		// Profile fields use bracketed keys user[...], and every field is added whatever its
		// value; verify_code sits outside the bracket group.
		fields.add(new MyMap("user[description]", desc));
		fields.add(new MyMap("user[nickname]", nickName));
		fields.add(new MyMap("user[email]", email));
		fields.add(new MyMap("user[job_title]", jobTitle));
		fields.add(new MyMap("user[mobile]", mobile));
		fields.add(new MyMap("verify_code", verify_code));
		Log.i("devlog", String.valueOf(headImageUrl));
		// The avatar is attached as a File part only when the path is non-empty and that file
		// exists on disk.
		if (!TextUtils.isEmpty(headImageUrl)) {
			File file = new File(headImageUrl);
			if (file.exists()) {
				fields.add(new MyMap("user[avatar]", file));
			}

		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);

		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				listener.onSuccess(content);

			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,

		Urls.MODIFY_MYINFO, fields, true,
				httpListener);

	}

	public static void logout(final Context context,
			final AsyncHttpGetDataListener listener) {

		User currentUser = UserUtil.getUser(context);

		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));

		// Requires a stored user, because getUser_token is called on it directly.
		fields.add(new MyMap("user_token", currentUser.getUser_token()));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				listener.onSuccess(content);

			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				// Failure passes the raw message on without a toast.
				listener.onFailure(message);
			}
		};

		sendPost(
				context,

		Urls.LOGOUT, fields, true,
				httpListener);

	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param listener
	 */
	public static void login(final Context context, final String username,
			final String password, final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();

		// No token fields are added here; sendPost appends api_token and, if a previous user is
		// still stored, that user's token.
		fields.add(new MyMap("username", username));
		fields.add(new MyMap("password", password));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				User user = jsonObject(context, content, User.class, true,
						true, listener);

				// The User from a successful login is passed to saveUser after the listener has
				// received it; on failure, saveUser gets null.
				UserUtil.saveUser(context, user);

			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,

		Urls.LOGIN, fields, true,
				httpListener);

	}

	/**
	 * 自动登录
	 * 
	 * @param context
	 * @param listener
	 */
	public static void autoLogin(final Context context,
			final AsyncHttpGetDataListener listener) {
		User currentUser = UserUtil.getUser(context);

		// Needs a stored user: it re-posts that user's token and passes the server's User reply to
		// saveUser. Without a stored user, nothing happens.
		if (currentUser != null) {
			List<MyMap> fields = new ArrayList<MyMap>();
			fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
			fields.add(new MyMap("user_token", currentUser.getUser_token()));

			HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

				@Override
				public void onSuccess(String content) {
					User user = jsonObject(context, content, User.class, true,
							true, listener);
					UserUtil.saveUser(context, user);
				}

				@Override
				public void onFailure(String statusCode, String message) {
					listener.onFailure(showFailure(context, message));
				}
			};

			sendPost(context,
					Urls.AUTOLOGIN, fields,
					true, httpListener);
		}
	}

	/**
	 * 作品二级分类
	 */
	public static void getsecondcats(final Context context,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				// jsonList with isReturn false: the list is delivered only after each
				// AllMaterial's sitems JSON string has been converted into its Material list.
				List<AllMaterial> allMaterials = jsonList(context, content,
						AllMaterial.class, true, false, listener);
				// Null means jsonList has already reported the failure through showFailure.
				if (allMaterials != null) {
					for (AllMaterial bean : allMaterials) {
						String json = bean.getSitems();
						List<Material> materials = JsonUtil.convertJsonToList(
								json, Material.class);
						bean.setList(materials);
					}
					listener.onSuccess(allMaterials);
				}
			}

			@Override
			public void onFailure(String statusCode, String message) {
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.GET_SECONDCATS,
				fields, true, httpListener);
	}

	/**
	 * 草稿列表
	 * 
	 * @param context
	 * @param page
	 * @param listener
	 */
	public static void createDraftlist(final Context context,
			final String page, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		User currentUser = UserUtil.getUser(context);
		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}
		// page is omitted when empty; user_token is added here and again by sendPost.
		if (!TextUtils.isEmpty(page)) {
			fields.add(new MyMap("page", page));
		}

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {

				// The DraftData wrapper is unwrapped, so the listener receives the List of
				// DraftItem parsed from its items string, not the bean.
				DraftData draftData = jsonObject(context, content,
						DraftData.class, true, false, listener);
				if (draftData == null) {
					return;
				}

				List<DraftItem> draftItems = JsonUtil.convertJsonToList(
						draftData.getItems(), DraftItem.class);
				listener.onSuccess(draftItems);

			}

			@Override
			public void onFailure(String statusCode, String message) {
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,

		Urls.CREATE_DRAFTLIST, fields,
				true, httpListener);

	}

	/**
	 * 删除草稿
	 */
	public static void createDeldraft(final Context context,
			List<String> ids, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		User currentUser = UserUtil.getUser(context);
		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}
		// ids must be non-null, because the for-each loop dereferences it. Each id becomes one
		// repeated ids[] entry.
		for (String id : ids) {
			fields.add(new MyMap("ids[]", id));
		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();

				// The listener always receives an empty string here. The body is never inspected,
				// so a reply with success false still reaches onSuccess.
				listener.onSuccess("");

			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,

		Urls.CREATE_DELDRAFT, fields, true,
				httpListener);
	}

	/**
	 * 素材列表
	 * 
	 * @param context
	 * @param keyword
	 * @param cid
	 * @param color_ids
	 * @param work_id
	 * @param page
	 * @param listener
	 */
	public static void getthings(final Context context, final String keyword,
			final String cid, final String color_ids, final String work_id,
			final String page, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		if (!TextUtils.isEmpty(keyword)) {
			fields.add(new MyMap("keyword", keyword));
		}
		if (!TextUtils.isEmpty(cid)) {
			fields.add(new MyMap("cid", cid));
		}
		if (!TextUtils.isEmpty(work_id)) {
			fields.add(new MyMap("id", work_id));
		}
		if (!TextUtils.isEmpty(color_ids)) {
			fields.add(new MyMap("color_ids", color_ids));
		}
		if (!TextUtils.isEmpty(page)) {
			fields.add(new MyMap("page", page));
		}
		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		// The dialog shows only when page is exactly "1", so later pages load without it.
		if ("1".equals(page)) {
			dialog.show();
		}

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				MaterialData materialData = jsonObject(context, content,
						MaterialData.class, true, false, listener);
				// On a null result the listener has already been told of the failure, and only the
				// dialog is closed below.
				if (materialData != null) {
					List<MaterialItem> materialItems = JsonUtil
							.convertJsonToList(materialData.getItems(),
									MaterialItem.class);
					materialData.setList(materialItems);
					listener.onSuccess(materialData);
				}
				dialog.hide();
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};
		// Choosing the endpoint: a non-empty work_id wins, then a non-empty keyword selects
		// SEARCH_THING, and otherwise GETTHINGS is used. Example: work_id "" and keyword "red"
		// posts to SEARCH_THING with keyword=red.
		if (!TextUtils.isEmpty(work_id)) {
			sendPost(context,
					Urls.GETTWORKHINGS,
					fields, true, httpListener);

		} else if (!TextUtils.isEmpty(keyword)) {

			sendPost(context,
					Urls.SEARCH_THING, fields,
					true, httpListener);
		} else {
			sendPost(context,
					Urls.GETTHINGS,
					fields, true, httpListener);
		}
	}

	/**
	 * 创作 底部颜色选择
	 * 
	 * @param context
	 * @param listener
	 */
	public static void colorblocks(final Context context,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, content);
				// Same MaterialData unwrapping as getthings, but with no dialog and no fields of
				// its own.
				MaterialData materials = jsonObject(context, content,
						MaterialData.class, true, false, listener);
				if (materials != null) {
					List<MaterialItem> items = JsonUtil.convertJsonToList(
							materials.getItems(), MaterialItem.class);
					materials.setList(items);
					listener.onSuccess(materials);
				}
			}

			@Override
			public void onFailure(String statusCode, String message) {
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.COLORBLOCKS,
				fields, true, httpListener);
	}

	/**
	 * 获取默认简介
	 */
	public static void getdefaultintro(final Context context,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The Getdefaultintro bean is delivered directly by jsonObject.
				jsonObject(context, content, Getdefaultintro.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_GETDEFAULTINTRO,
				fields, true, httpListener);
	}

	/**
	 * 草稿详细信息
	 */
	public static void draftdetail(final Context context, final String id,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("id", id));
		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				System.out.println("返回值=" + content);
				// The listener receives a List of DraftDetails parsed from the draft's json_data
				// string.
				DraftJson_data draftJson_data = jsonObject(context, content,
						DraftJson_data.class, true, false, listener);
				if (draftJson_data == null) {
					return;
				}
				List<DraftDetails> draftDetails = JsonUtil.convertJsonToList(
						draftJson_data.getJson_data(), DraftDetails.class);
				listener.onSuccess(draftDetails);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_DRAFTDETAIL,
				fields, true, httpListener);
	}

	/**
	 * 保存草稿
	 */

	public static void savedraft(final Context context,
			ArrayList<FreeImageInformation> list,
			final AsyncHttpGetDataListener listener) {
		// draft[0]:草稿json draft[1]:截图路径
		String[] draft = ImageUtils.getJson_data(context, list);
		List<MyMap> fields = new ArrayList<MyMap>();

		// The screenshot is uploaded as a File part under draft[thumbnail], and the JSON goes as a
		// text field under draft[json_data].
		fields.add(new MyMap("draft[thumbnail]", new File(draft[1])));
		fields.add(new MyMap("draft[json_data]", draft[0]));
		System.out.println(draft[0] + "++" + draft[1]);
		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The reply is parsed with the Getdefaultintro bean type, the same one
				// getdefaultintro uses.
				jsonObject(context, content, Getdefaultintro.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_SAVEDRAFT,
				fields, true, httpListener);
	}

	/**
	 * 提交创作；作品信息
	 */

	public static void publish(final Context context, String title,
			String description, String links, String element_position,
			String image_subpath, final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();

		fields.add(new MyMap("work[title]", title));
		fields.add(new MyMap("work[description]", description));
		fields.add(new MyMap("work[links]", links));
		fields.add(new MyMap("work[element_position]", element_position));
		// image_subpath is a local path uploaded as a File part; a null path makes the File
		// constructor throw NullPointerException before any request is made.
		fields.add(new MyMap("work[image_subpath]", new File(image_subpath)));
		System.out.println(links + "==" + element_position + "=" + image_subpath);
		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The listener receives a WorkId bean parsed from result.
				jsonObject(context, content, WorkId.class, true, true, listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_PUBLISH,
				fields, true, httpListener);
	}

	/**
	 * Reads the whole FILTER_ASSET asset into one UTF-8 string and wraps any IOException in a
	 * RuntimeException. The buffer is sized by available() and filled by a single read(), so the
	 * asset stream has to report its full length in one go.
	 */
	public static String readFilterAsset(Context context) {
		try {
			InputStream is = context.getAssets().open(FILTER_ASSET);
			int size = is.available();

			// Read the asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			// Convert the buffer into a string.
			String text = new String(buffer, "utf-8");

			return text;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Name of the asset file that readFilterAsset opens.
	 */
	private static final String FILTER_ASSET = "shaixuan.txt";

	/**
	 * 获取 筛选条件
	 */
	public static void getCatsbyfilters(final Context context,
			final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				try {
					// The MyClass bean's filters field is a JSON string. Its cats member becomes
					// SecondClass entries, and each entry's sitems string becomes its ThirdClass
					// list, giving a two-level category tree.
					MyClass myClass = jsonObject(context, content,
							MyClass.class, true, false, listener);
					if (myClass == null) {
						return;
					}
					List<SecondClass> secondClasss = JsonUtil
							.convertJsonToList(
									new JSONObject(myClass.getFilters())
											.getString("cats"),
									SecondClass.class);
					for (SecondClass secondClass : secondClasss) {
						String json = secondClass.getSitems();
						List<ThirdClass> thirdClasss = JsonUtil
								.convertJsonToList(json, ThirdClass.class);
						secondClass.setList(thirdClasss);
					}
					listener.onSuccess(secondClasss);
				} catch (JSONException e) {
					// A malformed filters string is only printed; the listener gets no callback.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String statusCode, String message) {
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_GETCATSBYFILTERS,
				fields, true, httpListener);
	}

	/**
	 * 根据分类id，获取筛选条件
	 */
	public static void getFilterByCid(final Context context, String id,
			final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();
		if (!TextUtils.isEmpty(id)) {
			fields.add(new MyMap("id", id));
		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// filters is parsed twice, once for cats and once for colors, and both lists are
				// set before the single onSuccess call.
				FilterBean filterBean = jsonObject(context, content,
						FilterBean.class, true, false, listener);
				if (filterBean != null) {
					try {
						filterBean.cats = JsonUtil.convertJsonToList(
								new JSONObject(filterBean.filters)
										.getString("cats"), Cat.class);
						filterBean.colors = JsonUtil.convertJsonToList(
								new JSONObject(filterBean.filters)
										.getString("colors"), Color.class);
						listener.onSuccess(filterBean);
					} catch (JSONException e) {
						// A JSON error in filters is printed, and the listener hears nothing.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_GETFILTERBYCID,
				fields, true, httpListener);
	}

	/**
	 * 根据我的喜爱，获取筛选条件
	 */
	public static void getFilterInFavorite(final Context context,
			final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				try {
					// Any exception in this block, such as from a null myClass or a malformed
					// filters string, is caught and dropped, leaving the listener without a
					// callback. When jsonObject returns null, it has already called onFailure.
					MyClass myClass = jsonObject(context, content,
							MyClass.class, true, false, listener);
					List<SecondClass> secondClasss = JsonUtil
							.convertJsonToList(
									new JSONObject(myClass.getFilters())
											.getString("cats"),
									SecondClass.class);
					for (SecondClass secondClass : secondClasss) {
						String json = secondClass.getSitems();
						List<ThirdClass> thirdClasss = JsonUtil
								.convertJsonToList(json, ThirdClass.class);
						secondClass.setList(thirdClasss);
					}
					listener.onSuccess(secondClasss);
				} catch (Exception exception) {
				}

			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_GETFILTERINFAVORITE,
				fields, true, httpListener);
	}

	/**
	 * 颜色筛选
	 */
	public static void getColorsByFilters(final Context context, String keyword,
			String color_id, String cid, final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("keyword", keyword));
		fields.add(new MyMap("color_id", color_id));
		fields.add(new MyMap("cid", cid));
		fields.add(new MyMap("api_token", "YOUR_API_TOKEN"));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				FilterBean filterBean = new FilterBean();
				try {
					// result is taken as a String and parsed again; colors come from
					// result.filters.colors, and that is the only list filled on the new
					// FilterBean.
					String json = jsonObject(context, content, String.class,
							true, false, listener);
					if (json == null) {
						return;
					}
					filterBean.colors = JsonUtil.convertJsonToList(
							((JSONObject) new JSONObject(json).get("filters"))
									.getString("colors"), Color.class);
					listener.onSuccess(filterBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_GETCOLORSBYFILTERS,
				fields, true, httpListener);
	}

	/**
	 * 我的收藏
	 * 
	 * @param context
	 * @param cid
	 * @param page
	 * @param listener
	 */
	public static void allfavoritethings(Context context, String cid,
			String page, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();

		User currentUser = UserUtil.getUser(context);
		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}

		if (!TextUtils.isEmpty(page)) {
			fields.add(new MyMap("page", page));
		}

		if (!TextUtils.isEmpty(cid)) {
			fields.add(new MyMap("cid", cid));
		}
		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();
		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// A null parse result becomes an empty list, so the listener gets onSuccess even
				// after jsonObject has already called onFailure.
				MaterialData materialData = jsonObject(context, content,
						MaterialData.class, true, false, listener);
				if (materialData != null) {
					List<CollectMaterial> materialItems = JsonUtil
							.convertJsonToList(materialData.getItems(),
									CollectMaterial.class);
					listener.onSuccess(materialItems);
				} else {
					listener.onSuccess(new ArrayList<CollectMaterial>());
				}
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		// Shares MY_FAVOTIRE_THINGS_LIST with getMyFavoriteThingsList, but parses the result as
		// MaterialData and delivers a list of CollectMaterial.
		sendPost(context,
				Urls.MY_FAVOTIRE_THINGS_LIST,
				fields, true, httpListener);

	}

	/**
	 * 素材详细
	 */

	public static void thingDetail(final Context context, String id,
			final AsyncHttpGetDataListener listener) {

		List<MyMap> fields = new ArrayList<MyMap>();
		User currentUser = UserUtil.getUser(context);
		if (currentUser != null) {
			fields.add(new MyMap("user_token", currentUser.getUser_token()));
		}

		if (!TextUtils.isEmpty(id)) {
			fields.add(new MyMap("id", id));
		}
		// This dialog is never shown; the hide calls in the callbacks act on a dialog that was not
		// displayed.
		final MyProgressDialog dialog = new MyProgressDialog(context, false);

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				Log.i(TAG, content);
				jsonObject(context, content, MaterialDetail.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.THING_DETAIL,
				fields, true, httpListener);

	}

	/**
	 * 用户喜爱一个素材
	 * 
	 * @param context
	 * @param id
	 * @param listener
	 */
	public static void userLikething(final Context context, String id,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		User currentUser = UserUtil.getUser(context);
		// Requires a stored user, because getUser_token is called on it without a check.
		fields.add(new MyMap("user_token", currentUser.getUser_token()));
		fields.add(new MyMap("thing_id", id));

		// This constructor takes the dialog message directly, unlike the setMsg calls in likeWork.
		final MyProgressDialog dialog = new MyProgressDialog(context,
				context.getString(R.string.collecting), false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				Log.i(TAG, content);
				// The reply is parsed as a MaterialDetail and delivered by jsonObject.
				jsonObject(context, content, MaterialDetail.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.USER_LIKETHING,
				fields, true, httpListener);
	}

	/**
	 * 用户取消喜爱一个素材
	 * 
	 * @param context
	 * @param id
	 * @param listener
	 */
	public static void userunlikething(final Context context, String id,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		User currentUser = UserUtil.getUser(context);
		// The same stored-user requirement as userLikething applies.
		fields.add(new MyMap("user_token", currentUser.getUser_token()));
		fields.add(new MyMap("thing_id", id));

		final MyProgressDialog dialog = new MyProgressDialog(context,
				context.getString(R.string.cancelcollecting), false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				Log.i(TAG, content);
				// Parsed and delivered exactly as in userLikething, only through the
				// USER_UNLIKETHING endpoint.
				jsonObject(context, content, MaterialDetail.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.USER_UNLIKETHING,
				fields, true, httpListener);
	}

	/**
	 * 文字图片
	 * 
	 * @param context
	 * @param text
	 * @param font
	 * @param color
	 * @param listener
	 */
	public static void sfTextGDGetImage(final Context context, String text,
			String font, String color, final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("text", text));
		// An empty font falls back to "kaiti"; an empty color is left out entirely.
		if (!TextUtils.isEmpty(font)) {
			fields.add(new MyMap("font", font));
		} else {
			fields.add(new MyMap("font", "kaiti"));
		}
		if (!TextUtils.isEmpty(color)) {
			fields.add(new MyMap("color", color));
		}

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The TextImage bean is delivered through jsonObject.
				jsonObject(context, content, TextImage.class, true, true,
						listener);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(
				context,

		Urls.SF_TEXT_GD_GET_IMAGE, fields,
				true, httpListener);
	}

	// 获取字体
	public static void getFonts(final Context context,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The TextFontData wrapper is unwrapped, and its items string is converted into
				// the list of TextFont passed to the listener.
				TextFontData textFontData = jsonObject(context, content,
						TextFontData.class, true, false, listener);
				if (textFontData == null) {
					return;
				}
				List<TextFont> textFonts = JsonUtil.convertJsonToList(
						textFontData.getItems(), TextFont.class);
				listener.onSuccess(textFonts);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_GETFONTS, fields,
				true, httpListener);
	}

	// 获取颜色块
	public static void getColors(final Context context,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();

		// This dialog is never shown; the callbacks only hide it.
		final MyProgressDialog dialog = new MyProgressDialog(context, false);

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// Reuses the TextFontData wrapper, but converts its items into TextColor entries.
				TextFontData textFontData = jsonObject(context, content,
						TextFontData.class, true, false, listener);
				if (textFontData == null) {
					return;
				}
				List<TextColor> textColors = JsonUtil.convertJsonToList(
						textFontData.getItems(), TextColor.class);
				listener.onSuccess(textColors);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_COLORS, fields,
				true, httpListener);
	}

	/**
	 * 免费抠像
	 * 
	 * @param context
	 * @param id
	 * @param listener
	 */
	public static void createGetcutouts(final Context context, String id,
			final AsyncHttpGetDataListener listener) {
		List<MyMap> fields = new ArrayList<MyMap>();
		fields.add(new MyMap("id", id));

		final MyProgressDialog dialog = new MyProgressDialog(context, false);
		dialog.show();

		HttpUtils.AsyncHttpResponseListener httpListener = new HttpUtils.AsyncHttpResponseListener() {

			@Override
			public void onSuccess(String content) {
				dialog.hide();
				// The ImageData wrapper's items string becomes the list of Image given to the
				// listener.
				ImageData imageData = jsonObject(context, content,
						ImageData.class, true, false, listener);
				if (imageData == null) {
					return;
				}
				List<Image> images = JsonUtil.convertJsonToList(
						imageData.getItems(), Image.class);
				listener.onSuccess(images);
			}

			@Override
			public void onFailure(String statusCode, String message) {
				dialog.hide();
				listener.onFailure(showFailure(context, message));
			}
		};

		sendPost(context,
				Urls.CREATE_GETCUTOUTS,
				fields, true, httpListener);
	}

	/**
	 * Each POST in the class goes through here, and every such caller passes withCommonData true.
	 * The fields list then gets api_token and, when a user is stored, user_token appended before
	 * HttpUtils.httpPost runs.
	 */
	public static void sendPost(Context context, String url,
			List<MyMap> fields, boolean withCommonData,
			HttpUtils.AsyncHttpResponseListener listener) {
		HttpUtils.httpPost(context, url,
				withCommonData ? getCommonData(fields, context) : fields, true,
				listener);
	}

	/**
	 * GET counterpart of sendPost; warnming, its caller here, passes false, so the list goes out
	 * unchanged.
	 */
	public static void sendGet(Context context, String url,
			List<MyMap> fields, boolean withCommonData,
			HttpUtils.AsyncHttpResponseListener listener) {
		HttpUtils.httpGet(context, url,
				withCommonData ? getCommonData(fields, context) : fields, true,
				listener);
	}

	/**
	 * 获取手机的国际身份证号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMei(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the phone-state permission, and it can return null
		// where no device id is available.
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * @param context
	 * @return
	 */
	public static String getIPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		// getLine1Number can return null or an empty string when the SIM does not expose a number.
		String phone_number = tm.getLine1Number();
		return phone_number;
	}

	/**
	 * 返回包含基本参数的map
	 * 
	 * @param fields
	 * @param context
	 * @return
	 */
	public static List<MyMap> getCommonData(List<MyMap> fields, Context context) {
		// A null list is replaced by a new one; otherwise the caller's own list is mutated and
		// returned. Example: [id=5] with a stored user becomes [id=5, api_token, user_token].
		if (fields == null) {
			fields = new ArrayList<MyMap>();
		}
		fields.add(new MyMap("api_token", UserUtil.getApiToken(context)));
		if (UserUtil.getUser(context) != null) {
			fields.add(new MyMap("user_token", UserUtil.getUser(context)
					.getUser_token()));
		}
		return fields;
	}

	/**
	 * Shared parser for list results. When success reads as "true", result is converted into a
	 * List of clazz, delivered if isReturn is set, and returned. isShowFailure is accepted, but
	 * every failure here goes through showFailure and is toasted.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> jsonList(Context context, String content,
			Class<T> clazz, boolean isShowFailure, boolean isReturn,
			AsyncHttpGetDataListener listener) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			String success = jsonObject.getString("success");
			if ("true".equals(success)) {
				// A null clazz means no payload is wanted: the listener gets an empty string and
				// null is returned.
				if (clazz == null) {
					listener.onSuccess("");
					return null;
				}

				List<T> jsonList = JsonUtil.convertJsonToList(
						jsonObject.getString("result"), clazz);
				if (isReturn) {
					listener.onSuccess(jsonList);
				}
				return jsonList;
			} else {
				// A missing error_msg throws JSONException, which is caught below and replaced by
				// the request_failed string resource.
				listener.onFailure(showFailure(context,
						jsonObject.getString("error_msg")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFailure(showFailure(context,
					context.getResources().getString(R.string.request_failed)));
		}

		return null;
	}

	/**
	 * Central object parser. isReturn true makes it call onSuccess with the converted bean, while
	 * false leaves delivery to the caller, which can post-process the returned value first. Null
	 * is returned after onFailure for a false success or an unparsable body, and after
	 * onSuccess("") for a null clazz.
	 */
	static <T> T jsonObject(Context context, String content, Class<T> clazz,
			boolean isShowFailure, boolean isReturn,
			AsyncHttpGetDataListener listener) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			String success = jsonObject.getString("success");
			if ("true".equals(success)) {

				if (clazz == null) {
					listener.onSuccess("");
					return null;
				}

				T result = JsonUtil.convertJsonToObject(
						jsonObject.getString("result"), clazz);
				if (isReturn) {
					listener.onSuccess(result);
				}
				return result;

			} else {
				// isShowFailure decides only whether error_msg is toasted; either way the listener
				// receives the same text.
				if (!isShowFailure) {
					listener.onFailure(jsonObject.getString("error_msg"));
				} else {
					listener.onFailure(showFailure(context,
							jsonObject.getString("error_msg")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Parse errors reach the listener as an empty message with no toast, unlike jsonList,
			// which uses the request_failed text.
			listener.onFailure("");
		}
		return null;
	}

	/**
	 * Toasts and returns the first entry of an errors array. Any JSONException, including a
	 * missing errors key or an empty array, falls through to the fixed errmsg text, which is also
	 * toasted.
	 */
	private static String showFailure(Context context, JSONObject jsonObject) {
		String errmsg = "JOSN数据异常";
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("errors");
			String message;
			if (jsonArray != null && jsonArray.length() >= 0) {
				message = jsonArray.getString(0).toString();
			} else {
				message = jsonArray.toString();
			}
			Utiles.getToast(context, message).show();
			return message;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Utiles.getToast(context, errmsg).show();

		return errmsg;
	}

	/**
	 * Toasts failure and returns it unchanged, so callers can show the message and forward it to
	 * the listener in one expression.
	 */
	static String showFailure(Context context, String failure) {
		Utiles.getToast(context, failure).show();

		return failure;
	}

	// 写入文件
	public static void writeFileData(Context context, String fileName,
			String message) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file in the app's own storage.
			// getBytes uses the platform default charset, which is UTF-8 on Android and matches
			// readFileData's decoding.
			FileOutputStream fout = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			// Write errors are only printed; the caller is not told.
			e.printStackTrace();
		}

	}

	// 读取文件
	public static String readFileData(Context context, String fileName) {
		// Stays an empty string when the file is missing or any read error occurs.
		String res = "";
		try {
			FileInputStream fin = context.openFileInput(fileName);
			// available() sizes the buffer and one read() fills it, so the whole file is expected
			// to arrive in a single call.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			// Decodes the bytes as UTF-8 with the Apache HTTP EncodingUtils helper.
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
