/*
 * Two-tab screen that swaps fragments inside R.id.content. Tab changes are driven by the two
 * header buttons. The public fragments list is indexed to match the buttons, and this class adds
 * no fragments to it itself. mcurrentindex tracks the visible tab. Tab backgrounds come from two
 * parallel drawable arrays. A successful child result started with CODE closes this screen and
 * passes RESULT_OK back.
 */
package com.seldetix.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.seldetix.mashup.http.RequestingServer.AsyncHttpGetDataListener;

import java.util.ArrayList;
import java.util.List;

public class MaterialActivity extends BaseMaterialActivity implements AsyncHttpGetDataListener {
	
	/**
	 * Request code that onActivityResult matches to decide when to close this screen as well.
	 */
	public static final int CODE = 1;

	public Fragment currentFragement;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private Button headr_center_btn, headr_center_btn2;
	private ArrayList<Button> views;
	@SuppressWarnings("unused")
	private ImageView delete_lv;
	private EditText input_edt;
	/**
	 * -1 means no tab has been shown yet. Both switchfragement and setSelectMarke compare against
	 * it to skip work when the same tab is picked again.
	 */
	private int mcurrentindex = -1;
	/**
	 * Indexed in step with views: entry i is button i's background when selected (tabBgDown) or
	 * unselected (tabBg).
	 */
	private int tabBgDown[] = { R.drawable.all_material_select , R.drawable.my_material_select  };
	private int tabBg[] = { R.drawable.all_material , R.drawable.my_material };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material);
		init();
	}

	private void init() {
		views = new ArrayList<Button>();
		headr_center_btn = (Button) findViewById(R.id.headr_center_btn);
		headr_center_btn2 = (Button) findViewById(R.id.headr_center_btn2);
		views.add(headr_center_btn);
		views.add(headr_center_btn2);
	}

	/**
	 * Hides the current fragment, adds the target only the first time, then shows it. Later
	 * switches reuse the added instance, so a fragment keeps its state across tab changes.
	 */
	public void switchfragement(int id) {
		if (mcurrentindex != id) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction trx = fm.beginTransaction();
			trx.hide(fragments.get(mcurrentindex));
			if (!fragments.get(id).isAdded()) {
				trx.add(R.id.content, fragments.get(id));
			}
			trx.show(fragments.get(id)).commit();
		}
		mcurrentindex = id;
	}

	public void setSelectMarke(int index) {
		if (index != mcurrentindex) {
			for (int i = 0; i < views.size(); i++) {
				if (i == index) {
					views.get(i).setBackgroundResource(tabBgDown[i]);
				} else {
					views.get(i).setBackgroundResource(tabBg[i]);
				}

			}
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headr_back_iv:
			finish();
			break;
		case R.id.headr_center_btn:
			// setSelectMarke must run before switchfragement. Once switchfragement sets
			// mcurrentindex to the new index, setSelectMarke would see no change and leave the old
			// backgrounds.
			setSelectMarke(0);
			switchfragement(0);
			break;
		case R.id.headr_center_btn2:
			setSelectMarke(1);
			switchfragement(1);
			break;
		case R.id.delete_iv:
			input_edt.setText("");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child started with CODE that reports RESULT_OK makes this screen finish too, returning
		// RESULT_OK to whoever opened it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE:
				setResult(RESULT_OK, new Intent());
				finish();
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void onSuccess(Object data) {
	}

	@Override
	public void onFailure(String content) {
	}

}
