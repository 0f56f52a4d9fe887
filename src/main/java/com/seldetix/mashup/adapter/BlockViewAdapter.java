/*
 * Grid adapter that shows at most six thumbnails from either a list of works or a list of material
 * details. Each cell's height is set to a third of a width value stored through Utiles. getView
 * draws from works when that list is set and from materials otherwise. Material cells also show a
 * price tag when a display price exists.
 */
package com.seldetix.mashup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.R;
import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.utils.ImageLoaderUtil;
import com.seldetix.mashup.utils.Utiles;

import java.util.ArrayList;

public class BlockViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<Work> works;
	private ArrayList<MaterialDetail> materials;
	
	public BlockViewAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setWorks(ArrayList<Work> works){
		// The setters don't call notifyDataSetChanged. A grid that is already showing needs that
		// call after either list changes.
		this.works = works;
	}
	
	public void setMaterials(ArrayList<MaterialDetail> materials){
		this.materials = materials;
	}
	
	@Override
	public int getCount() {
		// When both lists are set, the materials size wins. The total is capped at six, so ten
		// works give six cells.
		int sum = 0;
		if(works != null){
			sum = works.size();
		}
		if(materials != null){
			sum = materials.size();
		}
		if(sum > 6){
			sum = 6;
		}
		return sum;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_grid, parent, false);
		} 
		ViewGroup.LayoutParams lp = convertView.getLayoutParams();
    	// The cell height is a third of the float stored under "width", for example 360 pixels
    	// when 1080 is stored.
    	lp.height = (int) (Utiles.getFloat(mContext, "width") / 3);
    	convertView.setLayoutParams(lp);
		ImageView iview = (ImageView) convertView.findViewById(R.id.image);
		int size = getCount();
		// size is never above six, so this check skips binding for any position past the capped
		// count.
		if(size > position){
			if(works != null){
				ImageLoaderUtil.getInstance(mContext).displayImage(works.get(position).image_subpath,
						iview);
			}else{
				TextView price = (TextView) convertView.findViewById(R.id.price);
				FrameLayout fl_price = (FrameLayout) convertView.findViewById(R.id.fl_price);
				// A recycled cell hides the price tag of its older item when this one has none.
				if(!TextUtils.isEmpty(materials.get(position).getDisplayprice())){
					fl_price.setVisibility(View.VISIBLE);
					price.setText(materials.get(position).getDisplayprice());
				}else{
					fl_price.setVisibility(View.GONE);
				}
				ImageLoaderUtil.getInstance(mContext).displayImage(materials.get(position).getImage(),
						iview);
			}
		}
		return convertView;
	}

}
