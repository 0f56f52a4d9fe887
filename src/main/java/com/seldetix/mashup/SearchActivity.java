/*
 * Search entry screen: each edit of the query rebuilds a three-row list that offers to search
 * works, users or materials for the typed text. Picking a row, or using the keyboard's search
 * action, opens SearchResultActivity with a type and the keyword. The list adapter reads the
 * shared mList, which updateData clears and refills before installing a new adapter. An empty
 * query empties the list and hides the clear icon; tapping that icon empties the field. Closing
 * the screen plays a custom exit animation.
 */
package com.seldetix.mashup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchActivity extends Activity{
	public static final String TAG = "SearchActivity";
	private ArrayList<ListItem> mList;
	private ListView search_result_lv;
	private ImageView delete_iv;
	private EditText input_edt;
	private Context mContext;
	private ImageView back_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		mContext = this;
		mList = new ArrayList<ListItem>();
		
		input_edt = (EditText) findViewById(R.id.input_edt);
		input_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Runs after every edit, including the clear icon's setText(""). delete_iv is assigned
			// later in onCreate, but edits arrive only after onCreate has finished, so it is set
			// by then.
			@Override
			public void afterTextChanged(Editable s) {
				String input = input_edt.getText().toString();
				if (input.length() == 0) {
					delete_iv.setVisibility(View.GONE);
				} else {
					delete_iv.setVisibility(View.VISIBLE);
				}
				updateData();
			}
		});
		input_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			boolean isAction = false;
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// isAction is reset on every call, so the search action always launches a work
				// search and returns true to consume the event. Other actions return false and
				// keep their default handling.
				isAction = false;
				if( actionId == EditorInfo.IME_ACTION_SEARCH){
					if(!isAction){
						isAction = true;
						Intent intent = new Intent(mContext,SearchResultActivity.class);
						intent.putExtra("type", "work");
						intent.putExtra("keyword", input_edt.getText().toString());
						mContext.startActivity(intent);
					}else{
						isAction = false;
					}
				}
				return isAction;
			}
		});
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		delete_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input_edt.setText("");
			}
		});
		
		search_result_lv  = (ListView) findViewById(R.id.search_result_lv);
		search_result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(mContext,SearchResultActivity.class);
				// Positions follow the order in which updateData adds rows: 0 is works, 1 is
				// users, 2 is materials. Any other position leaves the type extra unset.
				switch (position) {
				case 0:
					intent.putExtra("type", "work");
					break;
				case 1:
					intent.putExtra("type", "user");
					break;
				case 2:
					intent.putExtra("type", "material");
					break;
				}
				intent.putExtra("keyword", input_edt.getText().toString());
				mContext.startActivity(intent);
			}
		});
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * Rebuilds from the current field text. For input "cat", three rows are added whose titles
	 * embed cat, for works, users and materials in that order; for empty input mList stays empty.
	 * A new adapter is set each time so the ListView redraws from mList.
	 */
	private void updateData() {
		String input = input_edt.getText().toString();
		mList.clear();
		if (input.length() != 0) {
			ListItem item_0 = new ListItem();
			item_0.setImage(getResources().getDrawable(R.drawable.search_selector));
			item_0.setTitle("搜索关于“"+input+"”的作品");
			mList.add(item_0);
			ListItem item_1 = new ListItem();
			item_1.setImage(getResources().getDrawable(R.drawable.search_selector));
			item_1.setTitle("搜索关于“"+input+"”的用户");
			mList.add(item_1);
			ListItem item_2 = new ListItem();
			item_2.setImage(getResources().getDrawable(R.drawable.search_selector));
			item_2.setTitle("搜索关于“"+input+"”的素材");
			mList.add(item_2);
		}
		ListViewAdapter adapter = new ListViewAdapter();
		search_result_lv.setAdapter(adapter);
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_not_change, R.anim.down_to);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * Row holder stored as the row view's tag, so recycled rows skip findViewById.
	 */
	class ListItemView {
		ImageView imageView;
		TextView textView;
	}

	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated and tagged only when no recycled view is passed in; in both
			// cases the image and title are rebound from mList at this position.
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, null);
				listItemView = new ListItemView();
				listItemView.imageView = (ImageView) convertView.findViewById(R.id.image);
				listItemView.textView = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			Drawable img = mList.get(position).getImage();
			String title = mList.get(position).getTitle();
			listItemView.imageView.setImageDrawable(img);
			listItemView.textView.setText(title);
			return convertView;
		}

	}

	class ListItem {
		private Drawable image;
		private String title;
		public Drawable getImage() {
			return image;
		}
		public void setImage(Drawable image) {
			this.image = image;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}

}
