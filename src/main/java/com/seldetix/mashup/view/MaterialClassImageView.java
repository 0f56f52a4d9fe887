/*
 * An ImageView that carries any material object for click handlers. It stores the string "true"
 * the first time a non-null drawable is set. loaded stays null until then and is never reset.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 素材分类图标：material 是它代表的素材分类，loaded 在图标加载出来后变为 "true"，此前点击不响应
 */
public class MaterialClassImageView extends ImageView {

	/**
	 * An object this view only stores and returns, and never reads itself.
	 */
	private Object material;
	private String loaded;

	public MaterialClassImageView(Context context) {
		super(context);
	}

	public MaterialClassImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Object getMaterial() {
		return material;
	}

	public void setMaterial(Object material) {
		this.material = material;
	}

	public String getLoaded() {
		return loaded;
	}

	/**
	 * 图片加载器把图标设上时（setImageBitmap 也经过这里）记下已加载
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Setting a null drawable to clear the view leaves loaded unchanged.
		if (drawable != null) {
			loaded = "true";
		}
	}
}
