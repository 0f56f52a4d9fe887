/*
 * Stores canvas element images as files in a Mashup directory on external storage, each named by a
 * unique numeric key. A static map counts the users of each key, and a file is deleted only when
 * its last user is removed. The class also turns the list of canvas elements into draft JSON, with
 * positions divided by the screen width, and draws the elements into one bitmap for a draft
 * thumbnail or a published image. Colour replacement rewrites the RGB of pixels and keeps each
 * pixel's alpha. The user counts live only in memory, and setImage registers the counts for images
 * that come with a downloaded draft.
 */
package com.seldetix.mashup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.view.WindowManager;

import com.seldetix.mashup.bean.BitmapUtil;
import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.bean.Image;
import com.seldetix.mashup.http.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创作用的图片工具。
 * 画布上的原图以数字键保存在图片目录下（saveImage），键被几个元素共用就记几个使用者
 * （addUser），最后一个使用者移除时删除文件（removeImage）。
 * 草稿 JSON（getJson_data、saveDraftLocal、发布时的 element_position）是元素数组，每项：
 * id、type、text、textFont、textColor、isColorblock、isReversal、imagePath（网络地址）、
 * imageList（[{org, thumb}]）、x、y（相对屏幕宽）、scale（缩放×1200/屏幕宽）、angle，
 * 即 FreeView.addImageViewShow(DraftDetails) 读回的 DraftDetails。
 */
public class ImageUtils {

	private static final String DIRECTORY = "Mashup";

	/**
	 * 草稿缩略图的宽
	 */
	private static final int THUMBNAIL_WIDTH = 400;

	/**
	 * 每个图片键的使用者个数
	 */
	private static HashMap<String, Integer> users = new HashMap<String, Integer>();

	/**
	 * Holds the last key handed out by nextKey, so keys keep increasing even when two calls fall
	 * in the same millisecond.
	 */
	private static long lastKey;

	/**
	 * 保存画布元素的原图
	 * 
	 * @param path
	 *            图片原来的本地路径
	 * @param color
	 *            色块的颜色，其他图片为 null
	 * @return 图片的键，保存失败为 null
	 */
	public static String saveImage(String path, Bitmap bitmap, String color,
			Context context) {
		// The file is named by the key alone, with no extension, and is written as PNG so
		// transparency survives. The key starts with one user, and each element that shares it
		// adds one through addUser.
		String key = String.valueOf(nextKey());
		if (!writeBitmap(new File(getDirectory(), key), bitmap, true)) {
			return null;
		}
		users.put(key, 1);
		return key;
	}

	/**
	 * 读出 saveImage 保存的原图，每次读出一个新的位图
	 */
	public static Bitmap getImage(String path, String color, Context context) {
		// path is a key returned by saveImage and is resolved in the same directory. decodeFile
		// returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(new File(getDirectory(), path)
				.getPath());
	}

	/**
	 * 又一个元素使用这张图片
	 */
	public static void addUser(String path) {
		// A key that is not in the map starts at 1, so the first addUser on an unregistered key
		// counts a single user.
		Integer count = users.get(path);
		users.put(path, count == null ? 1 : count + 1);
	}

	/**
	 * 一个元素不再使用这张图片，没有使用者时删除
	 */
	public static void removeImage(String path) {
		Integer count = users.get(path);
		// A count above 1 only drops by one. A count of 1, or a key not in the map, removes the
		// entry and deletes the file. Example: a key at 2 goes to 1 on the first call, and the
		// second call deletes the file.
		if (count != null && count > 1) {
			users.put(path, count - 1);
		} else {
			users.remove(path);
			new File(getDirectory(), path).delete();
		}
	}

	/**
	 * 登记草稿下载的图片及其使用者个数
	 */
	public static void setImage(List<BitmapUtil> list) {
		for (BitmapUtil bitmapUtil : list) {
			// getIndex is stored as the user count and replaces any count already held for that
			// key.
			users.put(bitmapUtil.getKey(), bitmapUtil.getIndex());
		}
	}

	/**
	 * 把位图另存为一个新文件
	 * 
	 * @param isPng
	 *            true 存为 PNG（保留透明），false 存为 JPEG
	 * @return 文件路径，保存失败为 null
	 */
	public static String saveBitmap(Bitmap bitmap, Context context,
			boolean isPng) {
		// nextKey keeps these names apart from each other, and the "img" prefix keeps them apart
		// from the bare numeric image keys.
		File file = new File(getDirectory(), "img" + nextKey()
				+ (isPng ? ".png" : ".jpg"));
		return writeBitmap(file, bitmap, isPng) ? file.getPath() : null;
	}

	/**
	 * 色块改色：每个像素换成 color，保留透明度
	 */
	public static Bitmap replaceImageColor(Bitmap bitmap, String color) {
		return replaceColor(bitmap, color, false);
	}

	/**
	 * 单色素材改色：除接近白色的底色外，每个像素换成 color，保留透明度
	 */
	public static Bitmap replaceImageColor2(Bitmap bitmap, String color) {
		return replaceColor(bitmap, color, true);
	}

	/**
	 * 保存草稿用的数据
	 * 
	 * @return [0] 草稿 JSON，[1] 缩略图路径
	 */
	public static String[] getJson_data(Context context,
			ArrayList<FreeImageInformation> list) {
		// The thumbnail is drawn THUMBNAIL_WIDTH (400) pixels wide and saved as PNG. Element [1]
		// is null if the write fails.
		return new String[] { getDraftJson(context, list),
				saveBitmap(drawImage(list, THUMBNAIL_WIDTH), context, true) };
	}

	/**
	 * 发布用的数据：画布画成宽 Urls.IMAGE_WIDTH 的图片
	 * 
	 * @return [0] links：素材 id，逗号分隔；[1] element_position：草稿 JSON；[2] 图片路径
	 */
	public static String[] getBitmap(Context context,
			ArrayList<FreeImageInformation> list) {
		// links gets the ids of elements that have an id and are not colour blocks, joined by
		// commas. Example: ids 5, then a colour block with id 7, then 9 give "5,9".
		StringBuilder links = new StringBuilder();
		for (FreeImageInformation information : list) {
			if (information.getId() != null && !information.isColorblock()) {
				if (links.length() > 0) {
					links.append(",");
				}
				links.append(information.getId());
			}
		}
		return new String[] { links.toString(), getDraftJson(context, list),
				saveBitmap(drawImage(list, Urls.IMAGE_WIDTH), context, true) };
	}

	/**
	 * 本地自动保存当前画布（Urls.LOCAL_DRAFTS）
	 */
	public static void saveDraftLocal(Context context,
			ArrayList<FreeImageInformation> list) {
		try {
			FileOutputStream out = context.openFileOutput(Urls.LOCAL_DRAFTS,
					Context.MODE_PRIVATE);
			// Overwrites the previous local draft each time. An IOException is only logged.
			out.write(getDraftJson(context, list).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String getDraftJson(Context context,
			ArrayList<FreeImageInformation> list) {
		// Positions and scale are stored relative to this device's screen width, so a different
		// screen can place them in proportion. Example: on a 1080-pixel-wide screen, x = 540 is
		// saved as 0.5. scale is scaleX times Urls.IMAGE_WIDTH divided by that width.
		float width = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		JSONArray array = new JSONArray();
		try {
			for (FreeImageInformation information : list) {
				JSONObject item = new JSONObject();
				item.put("id", information.getId());
				item.put("type", information.getType());
				item.put("text", information.getText());
				item.put("textFont", information.getFont());
				item.put("textColor", information.getColor());
				item.put("isColorblock", information.isColorblock());
				item.put("isReversal", information.isReversal());
				item.put("imagePath", information.getImageHttpPath());
				// imageList is written only when the element has one. The other fields are put
				// even when null, and JSONObject.put removes the key when the value is null.
				if (information.getImageList() != null) {
					JSONArray images = new JSONArray();
					for (Image image : information.getImageList()) {
						images.put(new JSONObject().put("org", image.getOrg())
								.put("thumb", image.getThumb()));
					}
					item.put("imageList", images);
				}
				item.put("x", information.getImageX() / width);
				item.put("y", information.getImageY() / width);
				item.put("scale", information.getScaleX() * Urls.IMAGE_WIDTH
						/ width);
				item.put("angle", information.getAngle());
				array.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * 按画布上的位置画出全部元素，裁到元素所占的范围，缩放到 width 宽
	 */
	private static Bitmap drawImage(ArrayList<FreeImageInformation> list,
			int width) {
		// bounds grows to the union of every element's rectangle, placed at its canvas position
		// with getBitmap1's size. Rect.union on the empty starting rect simply takes the first
		// rectangle.
		Rect bounds = new Rect();
		for (FreeImageInformation information : list) {
			int x = (int) information.getImageX();
			int y = (int) information.getImageY();
			bounds.union(x, y, x + information.getBitmap1().getWidth(), y
					+ information.getBitmap1().getHeight());
		}
		// One scale maps the bounds width to the requested width and is used for both axes, so the
		// aspect ratio holds. Example: bounds of 800 by 600 with width 400 give a scale of 0.5 and
		// a 400 by 300 bitmap.
		float scale = (float) width / bounds.width();
		Bitmap bitmap = Bitmap.createBitmap(width,
				(int) (bounds.height() * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fills the background white, so the result has no transparent areas.
		canvas.drawColor(Color.WHITE);
		canvas.scale(scale, scale);
		// The translation comes after the scale, so it is given in unscaled canvas units. A point
		// p lands at scale × (p − left), which puts the bounds' top-left corner at the bitmap
		// origin.
		canvas.translate(-bounds.left, -bounds.top);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		for (FreeImageInformation information : list) {
			canvas.drawBitmap(information.getBitmap1(),
					information.getImageX(), information.getImageY(), paint);
		}
		return bitmap;
	}

	private static Bitmap replaceColor(Bitmap bitmap, String color,
			boolean keepWhite) {
		// Only the RGB bits of the target colour are kept, and the alpha comes from each source
		// pixel. Example: #FF0000 applied to pixel 0x80123456 gives 0x80FF0000.
		int rgb = Color.parseColor(color) & 0x00FFFFFF;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// With keepWhite, a pixel whose red, green and blue all exceed 240 is left unchanged,
			// so the near-white background of a one-colour asset stays.
			if (keepWhite && Color.red(pixel) > 240 && Color.green(pixel) > 240
					&& Color.blue(pixel) > 240) {
				continue;
			}
			pixels[i] = (pixel & 0xFF000000) | rgb;
		}
		// The result is a new ARGB_8888 bitmap, and the input bitmap's pixels are not written.
		Bitmap result = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static boolean writeBitmap(File file, Bitmap bitmap, boolean isPng) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 only affects JPEG, because PNG is lossless and ignores it.
			bitmap.compress(isPng ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static synchronized long nextKey() {
		// Uses the current time unless it is not greater than the last key, and then uses the last
		// key plus one. Example: two calls in millisecond t return t and t+1. The method is
		// synchronized, so concurrent callers never get the same key.
		lastKey = Math.max(System.currentTimeMillis(), lastKey + 1);
		return lastKey;
	}

	private static File getDirectory() {
		// mkdirs runs on every access, so the directory exists before any read or write. It does
		// nothing when the directory is already there.
		File directory = new File(Environment.getExternalStorageDirectory(),
				DIRECTORY);
		directory.mkdirs();
		return directory;
	}
}
