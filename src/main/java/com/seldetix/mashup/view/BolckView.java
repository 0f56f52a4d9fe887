/*
 * A GridView that measures itself at the full height of its content, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package com.seldetix.mashup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的网格：高度按全部内容展开，放在详情页的ScrollView里
 */
public class BolckView extends GridView {

	public BolckView(Context context) {
		super(context);
	}

	public BolckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large limit lets GridView report the height of every row. The value
		// is shifted right by two because a MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
