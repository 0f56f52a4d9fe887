/*
 * Shows the active filter above a list: a single category name in list mode, or a row of chosen
 * colors drawn by a GridView in grid mode. The filter arrives through setData, or through an
 * "update_view" broadcast received while the view is attached, which carries a "cat" or "color"
 * extra. Tapping a clear icon resets the state and passes the tapped view on to the stored
 * listener. Panel rl_1 shows when nothing is selected, rl_2 holds the category text or color area,
 * and rl_3 holds the grid.
 */
package com.seldetix.mashup.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.adapter.FilterGridAdapter;
import com.seldetix.mashup.bean.Cat;
import com.seldetix.mashup.bean.Color;
import com.seldetix.mashup.utils.Utiles;

import java.util.ArrayList;
import java.util.List;

public class FilterHeaderView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Selects which filter the header keeps: TYPELIST tracks cat and TYPEGRID tracks colors.
	 * setData and broadcasts ignore input meant for the other type.
	 */
	public static final int TYPELIST = 1, TYPEGRID = 2;

	private View layout;
	private View rl_1, rl_2, rl_3;
	private TextView groupto1, groupto2;
	private ImageView groupIcon1, groupIcon2;
	private List<Color> colors;
	private Cat cat;
	private GridView gv;
	private FilterGridAdapter filterGridAdapter;
	private Context context;
	private int type = TYPELIST;
	private boolean isShow = false;// 外部是否设置了值 cat或colors大于0

	public void updateView() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private OnClickListener onClickListener;

	/**
	 * Stores the listener without passing it to the superclass, so clicks on the header itself
	 * raise no callback; it is told when a clear icon is tapped.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public FilterHeaderView(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
		init();
	}

	public FilterHeaderView(Context context, AttributeSet attrs, int type) {
		super(context, attrs);
		this.context = context;
		this.type = type;
		init();
	}

	private void init() {
		// Inflated without a parent, so the root's layout attributes are dropped and addView below
		// gives it default LinearLayout parameters.
		layout = LayoutInflater.from(getContext()).inflate(R.layout.group_head,
				null);
		rl_1 = layout.findViewById(R.id.rl_1);
		rl_2 = layout.findViewById(R.id.rl_2);
		rl_3 = layout.findViewById(R.id.rl_3);

		groupto1 = (TextView) layout.findViewById(R.id.groupto1);
		groupto2 = (TextView) layout.findViewById(R.id.groupto2);
		groupIcon1 = (ImageView) layout.findViewById(R.id.groupIcon1);
		groupIcon2 = (ImageView) layout.findViewById(R.id.groupIcon2);
		groupIcon1.setOnClickListener(this);
		groupIcon2.setOnClickListener(this);
		// Starts empty so grid-mode broadcasts can add to it before any setData call.
		colors = new ArrayList<Color>();
		addView(layout);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Registers on every attach regardless of type, so both header types receive
		// "update_view"; every detach unregisters.
		IntentFilter filter = new IntentFilter("update_view");
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(broadcastReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(broadcastReceiver);
	}

	public void setText(String text) {
		groupto1.setText(text);
	}

	public Cat getCat() {
		return cat;
	}

	public List<Color> getColors() {
		return colors;
	}

	public boolean isShowFilter() {
		return isShow;
	}

	@Override
	public void onClick(View v) {
		// Returns to the empty state. v.setTag(type) then lets the listener tell a list clear (1)
		// from a grid clear (2).
		rl_1.setVisibility(View.VISIBLE);
		rl_2.setVisibility(View.GONE);
		if (type == TYPEGRID) {
			rl_3.setVisibility(View.GONE);
			colors.clear();
		} else {
			cat = null;
		}
		isShow = false;
		v.setTag(type);
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	public void setData(List<Color> colors) {
		if (type == TYPEGRID && colors != null && colors.size() > 0) {
			rl_1.setVisibility(View.GONE);
			rl_3.setVisibility(View.VISIBLE);
			// Keeps the caller's list itself, not a copy, so later broadcast toggles and onClick's
			// clear change that same list.
			this.colors = colors;
			refreshColorGrid();
			isShow = true;
		}
	}

	public void setData(Cat cat) {
		if (type == TYPELIST) {
			rl_1.setVisibility(View.GONE);
			rl_2.setVisibility(View.VISIBLE);
			// cat must not be null, since its name is read here.
			groupto1.setText(cat.name);
			this.cat = cat;
			isShow = true;
		}
	}

	/**
	 * With d = Utiles.dip2px(context, 20), the grid is sized colors.size() * 2d wide, one column
	 * of width d plus spacing d per color; three colors give 6d across three columns. An empty
	 * list brings back the placeholder panel rl_1.
	 */
	private void refreshColorGrid() {
		if (colors.size() > 0) {
			rl_1.setVisibility(View.GONE);
			rl_2.setVisibility(View.VISIBLE);
			rl_3.setVisibility(View.VISIBLE);
			gv = (GridView) layout.findViewById(R.id.gv);
			LayoutParams layoutParams = new LayoutParams(colors.size()
					* (Utiles.dip2px(context, 20) + Utiles.dip2px(context, 20)),
					LayoutParams.WRAP_CONTENT);
			gv.setLayoutParams(layoutParams);
			gv.setColumnWidth(Utiles.dip2px(context, 20));
			gv.setHorizontalSpacing(Utiles.dip2px(context, 20));
			gv.setStretchMode(GridView.NO_STRETCH);
			gv.setNumColumns(colors.size());

			// A fresh adapter is built on each refresh, so the grid always reflects the current
			// list.
			filterGridAdapter = new FilterGridAdapter(getContext(), 1);
			filterGridAdapter.setColors(colors);
			gv.setAdapter(filterGridAdapter);
		} else {
			rl_1.setVisibility(View.VISIBLE);
			rl_2.setVisibility(View.GONE);
			rl_3.setVisibility(View.GONE);
		}
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A category extra is taken only by a list header; a grid header falls through to the
			// color branch even when "cat" is present.
			Cat c = (Cat) intent.getSerializableExtra("cat");

			if (c != null && type == TYPELIST) {
				rl_1.setVisibility(View.GONE);
				rl_2.setVisibility(View.VISIBLE);
				groupto1.setText(c.name);
				cat = c;
				isShow = true;
			} else if (type == TYPEGRID) {

				Color color = (Color) intent
						.getSerializableExtra("color");
				if (color != null) {
					isShow = true;
					rl_1.setVisibility(View.GONE);
					rl_3.setVisibility(View.VISIBLE);
					// Toggles the color by color_id: an id already in the list is removed and a
					// new one is appended.
					int i = 0;

					boolean isContain = false;
					int size = colors.size();
					for (i = 0; i < size; i++) {
						Color col = colors.get(i);
						if (col.color_id.equals(color.color_id)) {
							isContain = true;
						}
					}
					if (isContain) {
						i = 0;
						try {
							for (i = 0; i < size; i++) {
								Color col = colors.get(i);

								if (col.color_id.equals(color.color_id)) {
									colors.remove(i);
								}
							}
						} catch (Exception e) {
						}
					} else {
						colors.add(color);
					}
					refreshColorGrid();
					// Recomputed after the toggle, so removing the last color leaves isShow false.
					isShow = colors.size() > 0;
				}
			}
		}

	};
}
