/*
 * Page transformer that lets the current page and pages to its left slide normally, while pages to
 * the right are pinned under the current one and shrunk by 5% per step, capped at three steps.
 */
package com.seldetix.mashup.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片堆叠效果：当前卡片向左滑出，后面的卡片留在原位、略小，压在下面
 */
public class StackTransformer implements ViewPager.PageTransformer {

	private static final float SCALE_STEP = 0.05f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		if (position <= 0) {
			// 当前卡片及左边的卡片：正常滑动
			view.setTranslationX(0);
			view.setTranslationY(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			// 右边的卡片：抵消滑动，叠在当前卡片下面
			float scale = 1 - SCALE_STEP * Math.min(position, 3);
			view.setTranslationX(-pageWidth * position);
			// Example: position 2 gives scale 0.9; a 600 px tall page then moves down 600 × 0.1 /
			// 2 × 1.5 = 45 px.
			view.setTranslationY(view.getHeight() * (1 - scale) / 2 * 1.5f);
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
