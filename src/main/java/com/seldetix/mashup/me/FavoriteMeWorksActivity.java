/*
 * Shows the works tied to one user. It reads the FavoriteMeListItem passed under the "user" extra
 * and titles the header with that user's display name. It then adds a BriefFragmentNew to the
 * works layout, with type 8 and the user's id as arguments.
 */
package com.seldetix.mashup.me;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.seldetix.mashup.BaseActivity;
import com.seldetix.mashup.R;
import com.seldetix.mashup.fragment.BriefFragmentNew;
import com.seldetix.mashup.view.HeaderBar;

/**
 * 个人中心-> 我的收藏品 -> 喜欢我的人 之下收藏作品的Activity
 */
public class FavoriteMeWorksActivity extends BaseActivity {
	private HeaderBar header;
	private BriefFragmentNew fragment;
	private FavoriteMeListItem item;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriteme_works_activity);
		initWidget();
	}
	
	private void initWidget() {
		// The launching Intent must carry this extra; both the title and the fragment arguments
		// read from it.
		item = (FavoriteMeListItem)getIntent().getSerializableExtra("user");
		
		header = (HeaderBar) findViewById(R.id.header);
		header.setTitle(new StringBuilder().append(item.getDisplayname()).append("收藏我的作品").toString());
		
		initWorksParts();
	}
	
	private void initWorksParts() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// On the first call fragment is null, so nothing is hidden and a new fragment is added.
		if(this.fragment != null) ft.hide(this.fragment);
		if(fragment == null) {
			fragment = new BriefFragmentNew();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 8);
			bundle.putString("userId", item.getCreated_user_id());
			fragment.setArguments(bundle);
			ft.add(R.id.works_layout, fragment);
		}else{
			ft.show(fragment);
		}
		ft.commit();
	}
	
}
