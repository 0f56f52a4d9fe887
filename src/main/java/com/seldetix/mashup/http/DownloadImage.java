/*
 * Downloads an image from a URL on a background thread, caches it under external storage in a file
 * named by the MD5 of the URL, optionally writes a recoloured copy beside it, and reports a path
 * to an ImageListener. The constructor starts a DownloadAsyncTask at once. doInBackground fetches
 * or reuses the cached file and recolours it through ImageUtils when a color is set. onPostExecute
 * then decodes the result on the main thread, re-saves it through ImageUtils.saveBitmap and hands
 * the returned path to the listener.
 */
package com.seldetix.mashup.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.seldetix.mashup.utils.ImageUtils;
import com.seldetix.mashup.utils.Utiles;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 异步下载图片,传递一个linstener 监听图片是否下载完成
 *
 */
public class DownloadImage {

	private Context context;
	private String path;

	private static final String CACHDIR = "ImgCach";
	private String type;

	/**
	 * @param context
	 * @param path
	 *            图片的地址
	 * @param color
	 *            改变之后的颜色
	 * @param type
	 * @param listener
	 *            图片下载完成监听
	 */
	public DownloadImage(Context context, String path, String color,
			String type, ImageListener listener) {
		this.path = path;
		this.context = context;
		DownloadAsyncTask downloadTask = new DownloadAsyncTask();
		downloadTask.setColor(color);
		downloadTask.setType(type);
		downloadTask.setListener(listener);
		// The task starts inside the constructor and is held only in a local, so color, type and
		// listener must be set before this line, and the caller cannot cancel it.
		downloadTask.execute(path);
	}

	public class DownloadAsyncTask extends AsyncTask<String, Void, String> {

		private ImageListener listener;

		private String color;

		private int mHeight;
		private int mWidth;

		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public ImageListener getListener() {
			return listener;
		}

		public void setListener(ImageListener listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			if (params[0] == null) {
			} else {
				path = downloadUrlToStream(params[0]);

				System.out.println("我的颜色=" + color);
				// An empty or null color skips recolouring. Otherwise the variant's name is the
				// cached path with a hex digest appended, e.g. ".../ImgCach/<md5(url)>" plus
				// md5(type+color) in the isDanse branch, or plus md5(color) otherwise, so type
				// affects the file name only in the first branch.
				if (!TextUtils.isEmpty(color)) {
					if (Utiles.isDanse(type)) {
						saveBitmap(path
								+ md5(type + color),
								ImageUtils.replaceImageColor2(
										BitmapFactory.decodeFile(path), color));
						path = path + md5(type + color);
					} else {
						saveBitmap(path + md5(color),
								ImageUtils.replaceImageColor(BitmapFactory
										.decodeFile(path), color));
						path = path + md5(color);
					}
					System.out.println("=修改之后的图片地址=" + path);
				}

			}
			return path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Bitmap bitmap = BitmapFactory.decodeFile(result);
			if (bitmap != null) {
				// The listener receives the path returned by ImageUtils.saveBitmap, not the cache
				// path.
				String path = ImageUtils.saveBitmap(bitmap, context, true);

				saveBitmap("/sdcard/aaaaaaaaa.png",
						BitmapFactory.decodeFile(path));

				listener.onSuccess(path);
			} else {
				// 失败走这里
				listener.onFailure("");
			}
		}

		/**
		 * Returns the storage root only when its state is MEDIA_MOUNTED, else "", which makes
		 * getDirectory yield "/ImgCach".
		 */
		private String getSDPath() {
			File sdDir = null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			}
			if (sdDir != null) {
				return sdDir.toString();
			} else {
				return "";
			}
		}

		/**
		 * 缓存目录
		 * 
		 * @return
		 */
		private String getDirectory() {
			String path = getSDPath() + "/" + CACHDIR;
			File file = new File(path);
			file.mkdirs();
			return path;
		}

		/**
		 * Generate MD5 key
		 *
		 * @param str
		 *            String
		 * @return String
		 */
		public String md5(String str) {
			byte[] digest;
			try {
				digest = java.security.MessageDigest.getInstance("MD5")
						.digest(str.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("Huh, MD5 should be supported?", e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Huh, UTF-8 should be supported?", e);
			}
			// b & 0xFF maps signed bytes to 0..255 (-1 gives "ff"); toHexString drops leading
			// zeros, so 0x0A would be "a" and gets a "0" first, keeping MD5's 16 bytes at 32
			// characters.
			StringBuilder hexString = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				if ((b & 0xFF) < 0x10) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(b & 0xFF));
			}
			return hexString.toString();
		}

		/**
		 * Writes bm as PNG, where the quality value 90 has no effect; IOExceptions are printed and
		 * swallowed, so callers cannot tell whether the write succeeded.
		 */
		public void saveBitmap(String path, Bitmap bm) {
			File f = new File(path);

			f.mkdirs();
			if (f.exists()) {
				f.delete();
			}
			try {
				FileOutputStream out = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 图片下载,保存到指定(CACHDIR)文件夹
		 *
		 * @param urlString
		 * @return
		 */
		public String downloadUrlToStream(String urlString) {
			System.out.println("地址=" + urlString + "=====" + color);
			// Keyed on the whole URL string, so any change in query text creates a new cache
			// entry.
			String fileName = md5(urlString);

			String path = getDirectory();
			final int IO_BUFFER_SIZE = 8 * 1024;
			HttpURLConnection urlConnection = null;
			BufferedOutputStream out = null;
			long contentLength;
			BufferedInputStream in = null;

			File file = new File(path, fileName);
			// A cached file that decodes as a bitmap skips the network; one that exists but does
			// not decode is overwritten below.
			Bitmap bitmap = BitmapFactory.decodeFile(path + "/" + fileName);
			if (bitmap != null) {
				return file.getAbsolutePath();
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				System.out.println("文件地址=" + file.getPath());
				out = new BufferedOutputStream(new FileOutputStream(file),
						IO_BUFFER_SIZE);

				urlConnection = (HttpURLConnection) new URL(urlString)
						.openConnection();
				in = new BufferedInputStream(urlConnection.getInputStream(),
						IO_BUFFER_SIZE);

				contentLength = urlConnection.getContentLength();
				int downloadSize = 0;
				int c;
				byte[] data = new byte[1024];
				while ((c = in.read(data)) != -1) {
					out.write(data, 0, c);
					downloadSize += c;
				}
				// Returned inside try, so finally still runs out.close(), which flushes the
				// buffered bytes to disk before the caller uses the path.
				return file.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (final IOException e) {
				}
			}
			// Reached only after an IOException; the created file stays in the cache.
			return null;
		}
	}

	public interface ImageListener {
		public void onSuccess(String path);

		public void onFailure(String statusCode);
	}
}
