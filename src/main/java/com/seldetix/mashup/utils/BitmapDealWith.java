/*
 * Stateless helpers: iconLocation works on a rotated bitmap's bounding box, and the other two each
 * draw into a newly created bitmap instead of changing the input.
 */
package com.seldetix.mashup.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 画布元素的图片处理：旋转后四个角的位置、镜像、圆角
 */
public class BitmapDealWith {

	/**
	 * 旋转后图片四个角在画布上的坐标，顺序为 {右下x, 右下y, 左上x, 左上y, 右上x, 右上y, 左下x, 左下y}
	 * 
	 * @param angle
	 *            旋转角度（顺时针，0 到 360）
	 * @param x
	 *            旋转后外框的左上角 x
	 * @param y
	 *            旋转后外框的左上角 y
	 * @param rotated
	 *            旋转后的图片（外框）
	 * @param bitmap
	 *            旋转前（已缩放）的图片
	 */
	public static int[] iconLocation(float angle, int x, int y, Bitmap rotated,
			Bitmap bitmap) {
		int W = rotated.getWidth();
		int H = rotated.getHeight();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// 整数个 90 度决定哪条边贴在外框的哪一侧，余下的角度决定角点在边上的位置
		int quarters = (int) (angle / 90);
		double radians = (angle - quarters * 90) * Math.PI / 180;
		double sin = Math.sin(radians);
		double cos = Math.cos(radians);
		int[] corners = new int[8];
		switch (quarters) {
		// Example: angle 30, w 100, h 50, x and y 0, taking W 112 and H 93: top-left (25, 0),
		// top-right (112, 50), bottom-left (0, 43), bottom-right (87, 93); adjacent corners lie
		// about 100 and 50 apart, matching the sides.
		case 0:
			corners[0] = (int) (x + W - h * sin);
			corners[1] = y + H;
			corners[2] = (int) (x + W - w * cos);
			corners[3] = y;
			corners[4] = x + W;
			corners[5] = (int) (y + w * sin);
			corners[6] = x;
			corners[7] = (int) (y + h * cos);
			break;
		case 1:
			corners[0] = x;
			corners[1] = (int) (y + H - h * sin);
			corners[2] = x + W;
			corners[3] = (int) (y + H - w * cos);
			corners[4] = (int) (x + h * cos);
			corners[5] = y + H;
			corners[6] = (int) (x + w * sin);
			corners[7] = y;
			break;
		case 2:
			corners[0] = (int) (x + h * sin);
			corners[1] = y;
			corners[2] = (int) (x + w * cos);
			corners[3] = y + H;
			corners[4] = x;
			corners[5] = (int) (y + h * cos);
			corners[6] = x + W;
			corners[7] = (int) (y + w * sin);
			break;
		case 3:
			corners[0] = x + W;
			corners[1] = (int) (y + h * sin);
			corners[2] = x;
			corners[3] = (int) (y + w * cos);
			corners[4] = (int) (x + w * sin);
			corners[5] = y;
			corners[6] = (int) (x + h * cos);
			corners[7] = y + H;
			break;
		default:
			break;
		}
		return corners;
	}

	/**
	 * 镜像
	 * 
	 * @param isHorizontal
	 *            true 左右翻转，false 上下翻转
	 */
	public static Bitmap imageTurn(Bitmap bitmap, boolean isHorizontal) {
		Matrix matrix = new Matrix();
		if (isHorizontal) {
			matrix.postScale(-1, 1);
		} else {
			matrix.postScale(1, -1);
		}
		// Filtering is on; createBitmap moves the flipped result back to the origin, so the output
		// keeps the input's width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, so pixels outside the rounded rectangle stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// radius is used for both corner axes, in pixels; 0 gives square corners.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps bitmap pixels only where the rounded shape was already drawn, so the shape
		// must be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
