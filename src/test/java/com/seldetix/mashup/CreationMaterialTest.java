/*
 * Robolectric tests that drive the creation screen and the screens it starts, using the shared
 * CreationSteps helpers. Each follow-up screen is built from the intent its predecessor started,
 * so a screen can only be built after the click that started it, and getNextStartedActivity
 * consumes that intent. The tests add a panel category's material to the canvas, run panel
 * searches, open the screen with a material id, recreate it with the panel open, and tear down a
 * screen that holds an embedded activity.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.CreationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.fragment.FragmentMaterialList;
import com.seldetix.mashup.fragment.FragmentSelectMaterial;
import com.seldetix.mashup.view.HeaderBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J19: materials reach the canvas from the panel, a search and a material page's "make". */
@RunWith(RobolectricTestRunner.class)
public class CreationMaterialTest {

	/**
	 * Runs once before the tests in this class; the panel's categories, lists and material pages
	 * are loaded from what Stub serves.
	 */
	@BeforeClass
	public static void server() {
		Stub.start();
	}

	@Test
	public void categoryListMaterialAddLandsSelectedOnCanvas() {
		// from the app's start: the create button of the main screen opens the canvas
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.createIv).performClick();
		// open builds the creation screen from the intent the create button started and waits
		// until the canvas exists.
		final CreationActivity a = open(shadowOf(main).getNextStartedActivity());
		// Category "10" opens its list in the panel; awaitItems waits until the grid has at least
		// one item before position 0 is clicked.
		categoryIcon(a, "10").performClick();
		awaitItems(a.findViewById(R.id.dialog), GridView.class).performItemClick(null, 0, 0);

		final SelectMaterialActivity select = next(a, SelectMaterialActivity.class);
		final FragmentSelectMaterial page = (FragmentSelectMaterial) select.fragments.get(0);
		Stub.await(page::isSuccess);
		// The header button is only pressed after the page reports success; addAndWait then waits
		// for the canvas list to grow by one.
		addAndWait(a, () -> ((HeaderBar) select.findViewById(R.id.header)).getRightBtn().performClick());

		FreeImageInformation added = canvas(a).getSelectImage();
		assertEquals(select.getIntent().getStringArrayListExtra("ids").get(0), added.getId());
		assertTrue(select.isFinishing());
		// The prompt and undo buttons are only updated while the canvas draws, so without this
		// frame the checks below would see the state from before the add.
		draw(a);
		assertEquals(View.GONE, a.findViewById(R.id.dialog).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_ll2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.prompt_ll).getVisibility());
	}

	@Test
	public void eachSearchInThePanelOpensItsResults() {
		CreationActivity a = open();
		for (String keyword : new String[] { "T恤", "沙发" }) {
			search(a, keyword);
			// Each search must start its own results screen; reading the started intent consumes
			// it, so the second pass sees the second search.
			Intent results = shadowOf(a).getNextStartedActivity();
			assertEquals(MaterialListActivity.class.getName(), results.getComponent().getClassName());
			assertEquals(keyword, results.getStringExtra("keyword"));
		}
	}

	@Test
	public void makeFromMaterialPageAddsItCentred() {
		// An id with type "thing" makes the screen add that material by itself, so the test only
		// waits for one element.
		CreationActivity a = open(new Intent().putExtra("id", "1008").putExtra("type", "thing"));
		Stub.await(() -> count(a) == 1);
		FreeImageInformation added = canvas(a).imageInformationList.get(0);
		assertEquals("1008", added.getId());
		// Centre is left x plus half the bitmap width: on a 1080-wide canvas the bitmap is about
		// 540 wide, so x must be near 270 to give 540; the delta of 1 absorbs integer rounding.
		int centre = (int) added.getImageX() + added.getBitmap1().getWidth() / 2;
		assertEquals(canvas(a).getWidth() / 2, centre, 1);
		// the longer side is half the canvas width
		assertEquals(canvas(a).getWidth() / 2, added.getBitmap1().getWidth(), 1);
	}

	@Test
	public void thePanelComesBackWhenTheScreenIsRecreated() {
		// Set by hand because this test builds the screen with a controller instead of open, which
		// it needs for recreate.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<CreationActivity> screen = Robolectric.buildActivity(CreationActivity.class).setup();
		final CreationActivity a = screen.get();
		Stub.await(() -> canvas(a) != null);
		login(a);
		// the collected tab, then a category's list in the panel
		a.findViewById(R.id.headr_center_btn).performClick();
		ShadowLooper.idleMainLooper();
		View panel = a.findViewById(R.id.dialog);
		panel.findViewById(R.id.headr_center_btn2).performClick();
		awaitItems(panel, GridView.class);
		panel.findViewById(R.id.headr_center_btn).performClick();
		categoryIcon(a, "10").performClick();
		awaitItems(panel, GridView.class);

		// recreate destroys and rebuilds the activity, so the panel fragment is looked up again in
		// the new activity's fragment manager and must come back holding the category list.
		screen.recreate();
		final FragmentMaterialList list = (FragmentMaterialList) screen.get().getSupportFragmentManager()
				.findFragmentById(R.id.dialog);
		final GridView grid = (GridView) list.getView().findViewById(R.id.listView);
		// Waits for the restored grid to show its 3 items before the header's back button must
		// hide the panel.
		Stub.await(() -> grid.getCount() == 3);
		((HeaderBar) list.getView().findViewById(R.id.header)).headr_back_iv.performClick();
		assertEquals(View.GONE, screen.get().findViewById(R.id.dialog).getVisibility());
	}

	@Test
	public void theEmbeddedMaterialPageGoesWithItsScreen() {
		CreationActivity a = open();
		categoryIcon(a, "10").performClick();
		awaitItems(a.findViewById(R.id.dialog), GridView.class).performItemClick(null, 0, 0);
		// Built with a controller so the test can drive the select screen through pause, stop and
		// destroy.
		ActivityController<SelectMaterialActivity> select = Robolectric.buildActivity(SelectMaterialActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		FragmentSelectMaterial page = (FragmentSelectMaterial) select.get().fragments.get(0);
		Stub.await(page::isSuccess);
		// activity() unwraps the context of the page's embedded content view to reach the activity
		// that owns it.
		Activity embedded = activity(((ViewGroup) page.getView()).getChildAt(0)
				.findViewById(android.R.id.content).getContext());
		select.pause().stop().destroy();
		assertTrue(embedded.isDestroyed());
	}

	/**
	 * Walks getBaseContext through each ContextWrapper until an Activity is found; a chain that
	 * ends in a non-wrapper without one fails on the cast.
	 */
	private static Activity activity(Context c) {
		while (!(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return (Activity) c;
	}
}
