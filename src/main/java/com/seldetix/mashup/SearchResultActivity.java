/*
 * Shows search or browse results in a fragment chosen from the intent's type extra. Work searches
 * and more-works use BriefFragmentNew, user searches use UserListFragment, and material searches
 * and more-materials use MaterialListFragment. The keyword or related id from the intent goes into
 * the fragment's argument bundle, together with a type code the fragment reads, and the title text
 * is set to match. Results from a screen started from here are passed back to the fragment's
 * onBack.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.fragment.BriefFragmentNew;
import com.seldetix.mashup.fragment.MaterialListFragment;
import com.seldetix.mashup.fragment.UserListFragment;
import com.seldetix.mashup.newview.WorkLayout;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity{
	public static final String TAG = "SearchResultActivity";
	private Fragment fragment;
	private ImageView back_iv;
	private String keyword;
	private String type;
	private TextView title_tv;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_layout);
        mContext = this;
        keyword = getIntent().getStringExtra("keyword");
        type = getIntent().getStringExtra("type");
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        initFragment(type);

	}
	/**
	 * Only the five type values below assign fragment, and setArguments after the chain relies on
	 * one of them having matched.
	 */
	private void initFragment(String type) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Bundle bundle = new Bundle();
		if ("work".equals(type)) {
			fragment = new BriefFragmentNew();
			bundle.putInt("type", WorkLayout.TYPE_SEARCH);
			bundle.putString("keyword", keyword);
			title_tv.setText(getString(R.string.worksearch));
		} else if ("user".equals(type)) {
			fragment = new UserListFragment();
			bundle.putString("type", "search");
			bundle.putString("keyword", keyword);
			title_tv.setText(getString(R.string.usersearch));
		} else if ("material".equals(type)) {
			fragment = new MaterialListFragment();
			bundle.putInt("type", 2);
			bundle.putString("keyword", keyword);
			title_tv.setText(getString(R.string.materialsearch));
		}  else if ("morework".equals(type)) {
			fragment = new BriefFragmentNew();
			//当浏览更多作品时，type为3
			String userId = getIntent().getStringExtra("userId");
			// A userId takes precedence over a materialId; with neither present, the bundle
			// carries no type and no id.
			if (userId != null) {
				bundle.putInt("type", WorkLayout.TYPE_AUTHOR_RELETED);
				bundle.putString("userId", userId);
			} else {//当浏览更多作品时，type为6
				String materialId = getIntent().getStringExtra("materialId");
				if (materialId != null) {
					bundle.putInt("type", WorkLayout.TYPE_MATERIAL_RELETED);
					bundle.putString("materialId", materialId);
				}
			}
			title_tv.setText(getString(R.string.morework));
		} else if ("morematerial".equals(type)) {
			fragment = new MaterialListFragment();
			//当浏览更多素材时，type为3
			String workId = getIntent().getStringExtra("workId");
			// Here the type codes are literals: a workId gives 3, otherwise a materialId gives 1,
			// while material searches above use 2.
			if (workId != null) {
				bundle.putInt("type", 3);
				bundle.putString("workId", workId);
			} else {//当浏览更多素材时，type为1
				String materialId = getIntent().getStringExtra("materialId");
				if (materialId != null) {
					bundle.putInt("type", 1);
					bundle.putString("materialId", materialId);
				}
			}
			title_tv.setText(getString(R.string.more_material));
		}
		fragment.setArguments(bundle);
		ft.add(R.id.content, fragment);
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Any returned Intent is handed to the fragment as a BriefFragmentNew, so this path
			// assumes the work or morework case. The position defaults to 0 when the extra is
			// absent.
			int pos = data.getIntExtra("position", 0);
			ArrayList<Works> newWorksList = (ArrayList<Works>) data.getSerializableExtra("worksList");
			((BriefFragmentNew)fragment).onBack(newWorksList, pos);
		}
	}



}
