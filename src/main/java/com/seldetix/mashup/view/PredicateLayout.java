/*
 * Lays out children left to right and wraps to a new row when the next child would pass the inner
 * width, which is the width minus horizontal padding. onMeasure and onLayout walk the visible
 * children with the same wrap rule, so a change to that rule must be made in both, or the rows
 * drawn will not match the measured height. GONE children take no space.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下时换到下一行
 */
public class PredicateLayout extends ViewGroup {

	public PredicateLayout(Context context) {
		super(context);
	}

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int count = getChildCount();
		int x = 0;
		int y = 0;
		// 每行的高度，按该行最高的子控件
		int lineHeight = 0;
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			// Children get the parent's width spec with no padding subtracted. Their height is
			// exact when the layout params give a size, and unbounded otherwise.
			child.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
					lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height,
							MeasureSpec.EXACTLY) : childHeightMeasureSpec);
			int cw = child.getMeasuredWidth();
			// The x > 0 test puts a child wider than the row alone on its own row instead of
			// leaving an empty row. Example: with an inner width of 100 and widths 40, 40, 30, x
			// reaches 80, then 80 + 30 > 100 starts a new row at y equal to the first row's
			// height.
			if (x > 0 && x + cw > width) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			x += cw;
		}
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		// The width always takes the spec size. The height is the sum of the row heights plus
		// padding, limited by resolveSize to what the parent allows.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y,
					getPaddingLeft() + x + cw, getPaddingTop() + y + ch);
			rowHeight = Math.max(rowHeight, ch);
			x += cw;
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}
}
