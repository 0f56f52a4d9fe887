package com.seldetix.mashup.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 素材分类图标：obj1 是它代表的素材分类，obj2 在图标加载出来后变为 "true"，此前点击不响应
 */
public class MaterialClassImageView extends ImageView {

	private Object obj1;
	private String obj2;

	public MaterialClassImageView(Context context) {
		super(context);
	}

	public MaterialClassImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Object getObj1() {
		return obj1;
	}

	public void setObj1(Object obj1) {
		this.obj1 = obj1;
	}

	public String getObj2() {
		return obj2;
	}

	/**
	 * 图片加载器把图标设上时（setImageBitmap 也经过这里）记下已加载
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable != null) {
			obj2 = "true";
		}
	}
}
