/*
 * Runs HTTP GET and POST requests with Apache HttpClient on AsyncTask background threads and
 * delivers the outcome to an AsyncHttpResponseListener on the main thread. The static httpGet and
 * httpPost create an HttpUtils instance only to build the inner task, set its fields and listener,
 * and execute it with the URL. Each doInBackground returns a two-element array: a status code
 * string and either the UTF-8 body or a fixed message. onPostExecute routes code "0" to onSuccess
 * and any other to onFailure. GET appends the fields to the URL via getGetParams; POST sends them
 * as a multipart body.
 */
package com.seldetix.mashup.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 功能描述：连接网络
 */
public class HttpUtils {

	/**
	 * Milliseconds, used as both connect and read timeout, and only by the GET task.
	 */
	private static final int TIMEOUT_SOCKET = 30000;

	/**
	 * GET HTTP请求
	 * 
	 * @param context
	 * @param actionUrl
	 *            请求地址
	 * @param fields
	 *            参数
	 * @param isSk
	 * @param asyncHttpResponseListener
	 */
	public static void httpGet(Context context, String actionUrl,
			List<MyMap> fields, boolean isSk,
			AsyncHttpResponseListener asyncHttpResponseListener) {
		HttpUtils utils = new HttpUtils();
		// The task classes are inner, not static, so an enclosing instance is required to
		// construct one.
		HttpGetAsyncTask httpGetAsyncTask = utils.new HttpGetAsyncTask();
		httpGetAsyncTask.setAsyncHttpResponseListener(asyncHttpResponseListener);
		httpGetAsyncTask.setFields(fields);
		httpGetAsyncTask.execute(actionUrl);
	}

	/**
	 * POST HTTP请求
	 * 
	 * @param context
	 * @param actionUrl
	 *            请求地址
	 * @param fields
	 *            参数
	 * @param isSk
	 * @param asyncHttpResponseListener
	 */
	public static void httpPost(Context context, String actionUrl,
			List<MyMap> fields, boolean isSk,
			AsyncHttpResponseListener asyncHttpResponseListener) {
		HttpUtils utils = new HttpUtils();
		HttpPostAsyncTask httpPostAsyncTask = utils.new HttpPostAsyncTask();
		httpPostAsyncTask.setAsyncHttpResponseListener(asyncHttpResponseListener);
		httpPostAsyncTask.setFields(fields);
		httpPostAsyncTask.execute(actionUrl);
	}

	/**
	 * 功能描述：实现异步加载远程数据,POST网络请求
	 */
	public class HttpPostAsyncTask extends AsyncTask<String, Void, String[]> {

		/**
		 * Must be non-null before execute, since doInBackground iterates it without a check.
		 */
		private List<MyMap> fields;
		private AsyncHttpResponseListener asyncHttpResponseListener;

		public List<MyMap> getFields() {
			return fields;
		}

		public void setFields(List<MyMap> fields) {
			this.fields = fields;
		}

		public AsyncHttpResponseListener getAsyncHttpResponseListener() {
			return asyncHttpResponseListener;
		}

		public void setAsyncHttpResponseListener(
				AsyncHttpResponseListener asyncHttpResponseListener) {
			this.asyncHttpResponseListener = asyncHttpResponseListener;
		}

		@Override
		protected String[] doInBackground(String... params) {
			// Codes: "0" success with the body, "1" non-200 status, "2" ClientProtocolException,
			// "3" IOException, "4" malformed URI; each failure pairs the code with a fixed
			// message.
			String strResult = "";
			String code = "0";
			HttpClient httpClient = new DefaultHttpClient();
			// Only the protocol version is set here; unlike the GET task no connect or read
			// timeout is configured, so library defaults apply.
			httpClient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			MultipartEntity postEntity = new MultipartEntity();
			try {
				HttpPost httpPost = new HttpPost(new URI(params[0]));

				// Null values are left out of the request; File values become file parts,
				// everything else a UTF-8 text part.
				for (MyMap nameValuePair : fields) {
					if (nameValuePair.getValue() != null) {
						if (nameValuePair.getValue() instanceof File) {
							postEntity
									.addPart(nameValuePair.getKey(),
											new FileBody(
													(File) nameValuePair
															.getValue()));
						} else {
							postEntity
									.addPart(
											nameValuePair.getKey(),
											new StringBody(nameValuePair
													.getValue().toString(),
													Charset.forName("UTF-8")));
						}
					}
				}

				httpPost.setEntity(postEntity);
				final HttpResponse httpResponse = httpClient
						.execute(httpPost);
				final int statusCode = httpResponse.getStatusLine()
						.getStatusCode();
				// Only exactly 200 is success; 201 or 204 are reported as code "1" and the body is
				// not read.
				if (statusCode == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
				} else {
					strResult = "服务器数据返回异常";
					code = "1";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				strResult = "客户端协议异常";
				code = "2";
			} catch (IOException e) {
				e.printStackTrace();
				strResult = "请检查网络";
				code = "3";
			} catch (URISyntaxException e) {
				e.printStackTrace();
				strResult = "URL异常";
				code = "4";
			} finally {
				// Each request has its own client, so shutting down its connection manager here
				// frees that request's connections on every path without affecting other tasks.
				httpClient.getConnectionManager().shutdown();
			}
			return new String[] { code, strResult };
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Only the literal "0" set by doInBackground counts as success.
			if ("0".equals(result[0])) {
				onSuccess(result[1]);
				System.out.println(result[1]);
			} else {
				onFailure(result[0], result[1]);
			}
			
		}

		/**
		 * Both helpers check the listener, so a task may run with no callbacks.
		 */
		private void onSuccess(String content) {
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onSuccess(content);
			}
		}

		private void onFailure(String statusCode, String content) {
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onFailure(statusCode, content);
			}
		}
	}

	public class HttpGetAsyncTask extends AsyncTask<String, Void, String[]> {

		private List<MyMap> fields;
		private AsyncHttpResponseListener asyncHttpResponseListener;

		public List<MyMap> getFields() {
			return fields;
		}

		public void setFields(List<MyMap> fields) {
			this.fields = fields;
		}

		public AsyncHttpResponseListener getAsyncHttpResponseListener() {
			return asyncHttpResponseListener;
		}

		public void setAsyncHttpResponseListener(
				AsyncHttpResponseListener asyncHttpResponseListener) {
			this.asyncHttpResponseListener = asyncHttpResponseListener;
		}

		@Override
		protected String[] doInBackground(String... params) {
			String strResult = "";
			String code = "0";
			String url = params[0] + getGetParams(fields);
			System.out.println(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The same 30-second limits are set on the client and on the request, so whichever
			// level applies the timeouts match.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_SOCKET);

			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					TIMEOUT_SOCKET);
			
			HttpGet httpGet = new HttpGet(url);
			httpGet.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_SOCKET);

			httpGet.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					TIMEOUT_SOCKET);
			try {
				final HttpResponse httpResponse = httpClient
						.execute(httpGet);
				final int statusCode = httpResponse.getStatusLine()
						.getStatusCode();
				if (statusCode == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
				} else {
					strResult = "服务器数据返回异常";
					code = "1";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				strResult = "客户端协议异常";
				code = "2";
			} catch (IOException e) {
				e.printStackTrace();
				strResult = "网络异常异常";
				code = "3";
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return new String[] { code, strResult };
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if ("0".equals(result[0])) {
				onSuccess(result[1]);
			} else {
				onFailure(result[0], result[1]);
			}
		}

		private void onSuccess(String content) {
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onSuccess(content);
			}
		}

		private void onFailure(String statusCode, String content) {
			if (asyncHttpResponseListener != null) {
				asyncHttpResponseListener.onFailure(statusCode, content);
			}
		}
	}

	/**
	 * Adds '&', then "key=value&" per non-null entry, then drops the last character: [a=1, b=null]
	 * gives "&a=1&" then "&a=1"; an empty list turns "&" into ""; a null list returns "". Encoding
	 * uses the platform default charset.
	 */
	private String getGetParams(List<MyMap> data) {
		StringBuilder urlExt = new StringBuilder();
		if (data != null) {
			urlExt.append('&');
			for (MyMap item : data) {
				if (item.getValue() != null) {
					String key = URLEncoder.encode(item.getKey());
					// Any value is sent as its toString, as the POST task does.
					String value = URLEncoder
							.encode(item.getValue().toString());
					urlExt.append(key + "=" + value + "&");
				}
			}
			urlExt.deleteCharAt(urlExt.length() - 1);
		}
		return urlExt.toString();
	}

	/**
	 * Called from onPostExecute on the main thread; statusCode is the task's own code "1" to "4",
	 * not the HTTP status.
	 */
	public interface AsyncHttpResponseListener {

		void onSuccess(String content);

		void onFailure(String statusCode, String content);
	}

	public interface Share {

		String share(String content);
	}
}
