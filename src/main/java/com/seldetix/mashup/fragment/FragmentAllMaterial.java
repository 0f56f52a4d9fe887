/*
 * Shows the material categories from the server with pull-to-refresh, plus a search box that swaps
 * the list for keyword suggestions from local history. onActivityCreated wires the views in init
 * and then fetches through getData. RequestingServer answers through onSuccess or onFailure, and
 * both end the header and footer refresh. Typing fills the suggestions from ModelsSQLiteHelper.
 * Picking a suggestion or pressing the search key calls search, which opens MaterialListActivity
 * with the keyword, saves the keyword to history and clears the box. The page field only decides
 * whether a response replaces the list or extends it, because getsecondcats is sent without it.
 */
package com.seldetix.mashup.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldetix.mashup.CreationActivity;
import com.seldetix.mashup.MaterialListActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.adapter.AllMaterialAdapter;
import com.seldetix.mashup.adapter.MaterialKeywordAdapter;
import com.seldetix.mashup.bean.AllMaterial;
import com.seldetix.mashup.db.ModelsSQLiteHelper;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.view.MulticolumPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class FragmentAllMaterial extends Fragment implements View.OnClickListener, RequestingServer.AsyncHttpGetDataListener {

	/**
	 * Holds the most recent instance built by newInstance.
	 */
	private static FragmentAllMaterial newFragment;
	private int page;
	private ListView listView;
	private AllMaterialAdapter adapter;
	private List<AllMaterial> list;
	private MulticolumPullToRefreshView pull_refresh_view;
	private ListView listView_keyword;
	private MaterialKeywordAdapter adapterKeyword;
	private List<String> list_keyword;
	private ImageView delete_lv;
	private EditText input_edt;
	private CreationActivity acitvity;

	/** The system re-creates the fragment through this one; onCreate takes the activity it is in. */
	public FragmentAllMaterial() {
	}

	public FragmentAllMaterial(CreationActivity acitvity) {
		super();
		this.acitvity = acitvity;
	}

	/**
	 * The activity given here is replaced in onCreate by getActivity(), so both constructors end
	 * up with the same value.
	 */
	public static FragmentAllMaterial newInstance(CreationActivity acitvity) {
		newFragment = new FragmentAllMaterial(acitvity);
		return newFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapters built in init use this activity as their context.
		acitvity = (CreationActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_material, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must come first, because onSuccess uses list, adapter and pull_refresh_view. page
		// is still 0 at this point, so the first response is appended to the empty list.
		init(getView());
		getData();
	}

	private void init(View v) {
		pull_refresh_view = (MulticolumPullToRefreshView) v
				.findViewById(R.id.pull_refresh_view);
		listView = (ListView) v.findViewById(R.id.listView);
		list = new ArrayList<AllMaterial>();
		adapter = new AllMaterialAdapter(acitvity, list);
		listView.setAdapter(adapter);
		
		listView_keyword = (ListView) v.findViewById(R.id.listView_keyword);
		list_keyword = new ArrayList<String>();
		adapterKeyword = new MaterialKeywordAdapter(acitvity, list_keyword);
		listView_keyword.setAdapter(adapterKeyword);

		pull_refresh_view
				.setOnHeaderRefreshListener(new MulticolumPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(MulticolumPullToRefreshView view) {
						// Setting page to 1 makes onSuccess clear the old rows before adding the
						// new ones.
						page = 1;
						getData();
					}
				});
		pull_refresh_view
				.setOnFooterRefreshListener(new MulticolumPullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(MulticolumPullToRefreshView view) {
						// Moving page past 1 makes onSuccess append the response instead of
						// replacing the list.
						page++;
						getData();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		pull_refresh_view.disableScroolUp();
		
		delete_lv = (ImageView) v.findViewById(R.id.delete_iv);
		input_edt = (EditText) v.findViewById(R.id.input_edt);
		input_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
                // Only the search key triggers a search. Returning false still leaves the action
                // to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                	search(input_edt.getText().toString());
                }
                return false;
            }
        });
		input_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String input = input_edt.getText().toString();
				// Empty text hides the clear icon and the suggestions and shows the main list. Any
				// other text does the reverse and reloads the suggestions for the current input.
				if (input.length() == 0) {
					delete_lv.setVisibility(View.GONE);
					pull_refresh_view.setVisibility(View.VISIBLE);
					listView_keyword.setVisibility(View.GONE);
				} else {
					delete_lv.setVisibility(View.VISIBLE);
					pull_refresh_view.setVisibility(View.GONE);
					listView_keyword.setVisibility(View.VISIBLE);
					// list_keyword is reassigned, so the suggestion click handler below indexes
					// the same list the adapter now shows.
					list_keyword = ModelsSQLiteHelper.getData(getActivity(), input);
					adapterKeyword.setItemList(list_keyword);
				}
			}
		});
		delete_lv.setOnClickListener(this);
		listView_keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position in list_keyword.
				search (list_keyword.get(arg2));
			}
		});
	}
	
	private void search (String keyword) {
		// A null or empty keyword does nothing, so no screen opens and nothing is saved.
		if (!TextUtils.isEmpty(keyword)) {
			Intent intent = new Intent(getActivity(), MaterialListActivity.class);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
			ModelsSQLiteHelper.addData(getActivity(), keyword);
			// Clearing the box fires afterTextChanged with empty text, which brings back the main
			// list.
			input_edt.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_iv:
			// As in search, this clearing goes through afterTextChanged and restores the main
			// list.
			input_edt.setText("");
			break;
		default:
			break;
		}

	}

	private void getData() {
		RequestingServer.getsecondcats(getActivity(), this);
	}

	@Override
	public void onFailure(String content) {
		// A failed request only stops the refresh indicators and leaves the current rows in place.
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
	}

	@Override
	public void onSuccess(Object data) {
		if (page == 1) {
			list.clear();
		}
		pull_refresh_view.onHeaderRefreshComplete();
		pull_refresh_view.onFooterRefreshComplete();
		@SuppressWarnings("unchecked")
		List<AllMaterial> list = (List<AllMaterial>) data;
		this.list.addAll(list);
		adapter.setItemList(this.list);
	}
}
