/*
 * Shows color swatches in one of two layouts picked by type. With type 0 each cell is sized from a
 * stored width and gets a gray background once clicked; any other type uses a horizontal layout
 * with no highlight. onClick flips a color's isClick flag, redraws and broadcasts an "update_view"
 * intent carrying that color, while clearClick resets all flags without a redraw.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.Color;
import com.seldetix.mashup.utils.Utiles;

import java.util.List;

public class FilterGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Color> colors;
	private Context context;
	/**
	 * 0 selects the clickable grid layout; any other value selects the horizontal layout, where
	 * onClick does nothing.
	 */
	private int type;

	public FilterGridAdapter(Context context, int type) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = type;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the grid after setting new
	 * colors.
	 */
	public void setColors(List<Color> colors) {
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors == null ? 0 : colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			if (type == 0) {
				view = inflater.inflate(R.layout.item_filter_grid, parent,
						false);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// Cell height is a fifth of the value Utiles.getFloat returns for "width", e.g.
				// 1080 gives 216.
				params.height = (int) (Utiles.getFloat(context, "width") / 5);
				view.setLayoutParams(params);
			} else {
				view = inflater.inflate(R.layout.item_filter_h_grid, parent,
						false);
			}
		} else {
			view = convertView;
		}
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// A color code that cannot be parsed, or is null, leaves the swatch clear, not showing a
		// recycled row's color.
		try {
			image.setBackgroundColor(android.graphics.Color
					.parseColor(colors.get(position).code));
		} catch (Exception e) {
			image.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		if (type == 0) {
			LinearLayout rootLayout = (LinearLayout) view
					.findViewById(R.id.rootLayout);
			// Both colors are set so a recycled cell never keeps another color's highlight.
			if (colors.get(position).isClick) {
				rootLayout.setBackgroundColor(context.getResources().getColor(
						R.color.gray));
			} else {
				rootLayout.setBackgroundColor(context.getResources().getColor(
						R.color.transparent));
			}
		}
		return view;
	}

	/** 点击方法 **/
	public void onClick(int position) {
		if (type == 0) {
			if (colors.get(position) != null) {
				Color color = colors.get(position);
				color.isClick = !color.isClick;
				colors.set(position, color);
				notifyDataSetChanged();
				// The broadcast lets other parts of the app react to the toggled color, passed
				// under the "color" extra.
				Intent intent = new Intent("update_view");
				intent.putExtra("color", color);
				context.sendBroadcast(intent);
			}
		}
	}

	/** 清空点击状态 **/
	public void clearClick() {
		// Only flags are reset; call notifyDataSetChanged afterwards for the gray highlights to
		// go.
		if (colors != null) {
			int count = colors.size();
			for (int i = 0; i < count; i++) {
				colors.get(i).isClick = false;
			}
		}
	}

}
