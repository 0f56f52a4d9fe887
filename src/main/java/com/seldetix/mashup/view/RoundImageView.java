/*
 * Draws the view's image clipped to a circle centred in the view, with optional outer and inner
 * rings read from the roundedimageview attributes. onDraw turns the drawable into a bitmap and
 * paints a filled circle for each ring, from the largest radius inward. It then fills the
 * remaining circle with the bitmap through a scaled shader. Each later circle covers the middle of
 * the one before, so only a band of the border thickness stays visible.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seldetix.mashup.R;

/**
 * 圆形头像，可带内外两圈边框（属性见 roundedimageview）
 */
public class RoundImageView extends ImageView {

	private int mBorderThickness = 0;
	private int mBorderInsideColor = 0;
	private int mBorderOutsideColor = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAttributes(context, attrs);
	}

	private void setAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		// A ring is drawn only when its colour is non-zero and the thickness is positive, and each
		// drawn ring shrinks the radius by the thickness. Example: a 100 by 80 view with both
		// rings at 5 px gives radii 40 and 35, and an image circle of 30.
		float radius = Math.min(width, height) / 2f;
		// 外圈、内圈边框
		if (mBorderOutsideColor != 0 && mBorderThickness > 0) {
			mBorderPaint.setColor(mBorderOutsideColor);
			canvas.drawCircle(cx, cy, radius, mBorderPaint);
			radius -= mBorderThickness;
		}
		if (mBorderInsideColor != 0 && mBorderThickness > 0) {
			mBorderPaint.setColor(mBorderInsideColor);
			canvas.drawCircle(cx, cy, radius, mBorderPaint);
			radius -= mBorderThickness;
		}
		if (radius <= 0) {
			return;
		}
		// 图片按短边缩放到圆内居中
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Scaling by the shorter bitmap side makes the bitmap span the circle's diameter, and the
		// translate centres the scaled bitmap on the view.
		float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mMatrix.reset();
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable that is not a BitmapDrawable is drawn into a new ARGB bitmap at its intrinsic
		// size, falling back to the view size for any side that has no intrinsic size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
