/*
 * Shows a swipeable pager of material pages, one FragmentSelectMaterial per id in the launching
 * intent's "ids" list, opened at the "index" extra. init builds every fragment up front, and the
 * adapter only hands back entries of the shared fragments list, so pager position i matches
 * ids.get(i). The header's right button confirms the current page. Once that page's fragment
 * reports success, it broadcasts the base ACTION and then CreationActivity.ACTION with the page's
 * id and, when present, its type.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seldetix.mashup.fragment.FragmentSelectMaterial;
import com.seldetix.mashup.utils.Utiles;
import com.seldetix.mashup.view.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class SelectMaterialActivity extends BaseMaterialActivity implements View.OnClickListener {
	private ViewPager mPager;
	/**
	 * Filled once in init in the same order as ids. The adapter reads it, so it must be complete
	 * before setAdapter runs.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Must be non-null, because init iterates it directly; launching without the "ids" extra fails
	 * there.
	 */
	private List<String> ids;
	public View view;
	/**
	 * Page shown first; 0 when the extra is absent.
	 */
	private int index;
	private HeaderBar header;
	public static final int CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_material);
		init();
	}

	private void init() {
		header=(HeaderBar)findViewById(R.id.header);
		header.setTitle(getString(R.string.material_details));
		header.setRight(R.drawable.add_selector, null);
		header.getRightBtn().setOnClickListener(this);
		
		mPager = (ViewPager) findViewById(R.id.mypagers_pager);
		// The extra is read back as a serialized list, and the cast to List<String> is unchecked.
		ids = (List<String>) getIntent().getSerializableExtra("ids");
		index = getIntent().getIntExtra("index", 0);
		for (String id : ids) {
			Fragment fragment = FragmentSelectMaterial.newInstance(id);
			fragments.add(fragment);
		}
		mPager = (ViewPager) findViewById(R.id.mypagers_pager);
		// Keeps up to three pages on each side of the current one attached, so nearby fragments
		// keep their loaded views while the user swipes.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Runs after setAdapter so the index refers to an existing page.
		mPager.setCurrentItem(index);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * Returns the prebuilt fragments instead of creating new ones. Being a state adapter, it tears
	 * down views of pages outside the offscreen limit, while the fragment objects stay in the
	 * list.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("fragment=" + fragments.get(position));
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_right_btn:
			// The current pager index doubles as the index into ids, because both lists were built
			// in the same order.
			Fragment fragment = fragments.get(mPager.getCurrentItem());
			// isSuccess gates the confirm action; until it is true, a tap only shows the loading
			// toast.
			if(fragment instanceof FragmentSelectMaterial && ((FragmentSelectMaterial) fragment).isSuccess()){
				sendBroadcast(new Intent(
						ACTION)); // 发送广播，关闭BaseMaterialActivity
				Intent intent = new Intent(CreationActivity.ACTION);
				intent.putExtra("id", ids.get(mPager.getCurrentItem()));
				// type is added only when non-empty, so receivers must cope with a missing type
				// extra.
				if (!TextUtils.isEmpty(((FragmentSelectMaterial) fragment)
						.getType())) {
					intent.putExtra(
							"type",
							((FragmentSelectMaterial) fragment)
									.getType());
				}
				sendBroadcast(intent);
			}else
				Utiles.getToast(getApplicationContext(),
						getString(R.string.loadimageing)).show();
			break;

		default:
			break;
		}		
	}
}
