/*
 * Asynchronous image loader whose caches are static and so shared by all instances: a memory LRU
 * of decoded bitmaps keyed by url and target size, a three-thread daemon pool, and a weak map from
 * each ImageView to its latest key. display checks memory first, otherwise it queues load, which
 * resolves the url to a local file, downloading a remote one into an MD5-named cache file, and
 * decodes it with a power-of-two sample size. The main-thread step compares the view's latest key
 * before setting the bitmap, so stale results are dropped.
 */
package com.seldetix.mashup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载类：在后台线程下载并解码服务器图片，显示到ImageView上。
 * 内存缓存解码后的图片，磁盘缓存（cache/images）下载的原文件。
 * 同一个ImageView先后请求多张图时只显示最后一次请求的。
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/**
	 * The budget is one eighth of the heap limit in bytes, matching sizeOf, which counts each
	 * bitmap's bytes; a 256 MB limit allows 32 MB.
	 */
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, TAG);
					// Daemon threads do not keep the process alive.
					thread.setDaemon(true);
					return thread;
				}
			});

	/** 每个ImageView最后请求的地址 */
	private static final Map<ImageView, String> sRequests = new WeakHashMap<ImageView, String>();

	private File mCacheDir;

	public ImageLoader(Context context) {
		// The directory is only created when a download needs it.
		mCacheDir = new File(context.getCacheDir(), "images");
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片地址（http、file:// 或本地路径）
	 * @param imageView
	 * @param width
	 *            解码的目标宽度，0为原图
	 * @param height
	 *            解码的目标高度，0为原图
	 */
	public void addTask(String url, ImageView imageView, int width, int height) {
		// No fade-in; display is package-private and takes the alpha flag for callers in this
		// package.
		display(url, imageView, width, height, false);
	}

	void display(final String url, final ImageView imageView, final int width,
			final int height, final boolean alpha) {
		if (imageView == null) {
			return;
		}
		// Read before the new key is stored, so the clearing step below can compare the old and
		// new keys.
		String last = sRequests.get(imageView);
		// An empty url forgets the view's request, so any load still running for it is not shown;
		// the current image stays.
		if (TextUtils.isEmpty(url)) {
			sRequests.remove(imageView);
			return;
		}
		// Example: url "a.jpg" at 200 by 100 gives key "a.jpg_200x100", so the same url at another
		// size is decoded and cached separately.
		final String key = url + "_" + width + "x" + height;
		sRequests.put(imageView, key);
		Bitmap bitmap = sMemoryCache.get(key);
		// A cache hit sets the image at once and skips the fade even when alpha is true.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// 复用的视图先清掉上一张图
		if (last != null && !last.equals(key)) {
			imageView.setImageDrawable(null);
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url, width, height);
				// Failures leave the view unchanged and are not cached, so the next request tries
				// again.
				if (loaded == null) {
					return;
				}
				// Cached even if the view has since moved on, so later requests for this key hit
				// memory.
				sMemoryCache.put(key, loaded);
				// ImageView may only be changed on the main thread; a Handler on the main Looper
				// posts the update there.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Drops the result if the view has since been given another key or an
						// empty url.
						if (key.equals(sRequests.get(imageView))) {
							imageView.setImageBitmap(loaded);
							if (alpha) {
								AlphaAnimation animation = new AlphaAnimation(0, 1);
								animation.setDuration(300);
								imageView.startAnimation(animation);
							}
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, int width, int height) {
		try {
			File file;
			if (url.startsWith("file://")) {
				file = new File(url.substring("file://".length()));
			} else if (url.startsWith("/")) {
				file = new File(url);
			} else {
				// Remote files are named by the MD5 of the full url; an existing file is reused
				// without asking the server again.
				file = new File(mCacheDir, md5(url));
				if (!file.exists()) {
					download(url, file);
				}
			}
			return decode(file.getPath(), width, height);
		} catch (Exception e) {
			// Any exception, such as a network error or a missing file, is logged and turns into
			// null.
			Log.i(TAG, "load failed " + url + " " + e);
			return null;
		}
	}

	private void download(String url, File file) throws Exception {
		mCacheDir.mkdirs();
		// Writing to a .tmp file and renaming at the end keeps a partial download from appearing
		// under the final name, which load treats as complete.
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		// getInputStream throws for HTTP error statuses, so error pages are not written to the
		// cache.
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		temp.renameTo(file);
	}

	/**
	 * 按目标尺寸取采样率解码
	 */
	private Bitmap decode(String path, int width, int height) throws Exception {
		// The file is read into memory once, so both decode passes use the same bytes.
		byte[] data = read(new File(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A target of 0 in either dimension decodes at full size.
		if (width > 0 && height > 0) {
			// The bounds pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample while halving once more still covers the target. Example:
			// 4000×3000 for 800×600 gives 2000×1500, then 1000×750, then stops at 500×375, so
			// sample is 4 and the bitmap is 1000×750.
			while (options.outWidth / (sample * 2) >= width
					&& options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		// decodeByteArray returns null for data it cannot decode, which display treats as a failed
		// load.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String md5(String text) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		StringBuilder sb = new StringBuilder();
		// Each byte is written as two lowercase hex digits, giving a 32-character file name.
		for (byte b : digest.digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
