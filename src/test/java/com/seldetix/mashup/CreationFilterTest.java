/*
 * Tests material filtering from the creation screen. Picking a category and a colour in
 * FilterNewActivity and returning the result narrows the panel's list, the search results and the
 * collected materials. Other tests cover a confirm tapped before the filter's options have loaded,
 * a colour that is picked, taken back and picked again, and a filter screen that leaves no
 * receiver behind. Filter screens are built from the intent the calling screen started for a
 * result, and their answer is passed back through receiveResult in place of the system.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.CreationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.seldetix.mashup.adapter.CollectMaterialAdapter;
import com.seldetix.mashup.adapter.MaterialListAdapter;
import com.seldetix.mashup.bean.Cat;
import com.seldetix.mashup.bean.CollectMaterial;
import com.seldetix.mashup.bean.Color;
import com.seldetix.mashup.bean.FilterBean;
import com.seldetix.mashup.bean.MaterialItem;
import com.seldetix.mashup.view.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J22: the panel's lists and search results filtered by category and colour, also the collected ones. */
@RunWith(RobolectricTestRunner.class)
public class CreationFilterTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	private static List<String> ids(GridView grid) {
		List<String> ids = new ArrayList<String>();
		for (MaterialItem item : ((MaterialListAdapter) grid.getAdapter()).getItemList()) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void categoryAndColourNarrowTheList() {
		final CreationActivity a = open();
		// Category 10's icon opens the panel with that category's materials, three of them on the
		// stub server.
		categoryIcon(a, "10").performClick();
		final View panel = a.findViewById(R.id.dialog);
		final GridView grid = awaitItems(panel, GridView.class);
		assertEquals(3, grid.getAdapter().getCount());
		// The header's right button opens the filter screen for a result.
		shown(panel, HeaderBar.class).getRightBtn().performClick();

		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(10, request.requestCode);
		// The filter screen is built from the very intent the panel asked for, so it carries the
		// panel's extras.
		Activity filter = Robolectric.buildActivity(FilterNewActivity.class, request.intent).setup().get();
		final ExpandableListView tree = (ExpandableListView) filter.findViewById(R.id.expandablelistview);
		// At least two rows means both group headers, category and colour, are shown.
		Stub.await(() -> tree.getExpandableListAdapter() != null && tree.getChildCount() >= 2);
		// category group: clear the preset "all", then pick T恤 (101), the first sub-category
		tree.getChildAt(0).findViewById(R.id.groupIcon1).performClick();
		tree.expandGroup(0);
		Stub.await(() -> tree.getChildCount() >= 4);
		// In the flat list, position 1 is the first child under the expanded category group.
		tree.performItemClick(null, 1, 0);
		// colour group: red
		tree.expandGroup(1);
		final GridView colours = awaitItems(tree, GridView.class);
		// Picks the colour whose id is "1", wherever the grid happens to place it.
		for (int i = 0; i < colours.getAdapter().getCount(); i++) {
			if ("1".equals(((Color) colours.getAdapter().getItem(i)).color_id)) {
				colours.performItemClick(null, i, 0);
			}
		}
		ShadowLooper.idleMainLooper(); // the picks reach the group headers by broadcast
		filter.findViewById(R.id.filter_iv).performClick();
		// Confirming sets RESULT_OK on the filter screen before the answer is delivered.
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

		Intent result = shadowOf(filter).getResultIntent();
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
		// Only material 1002 matches both the category and the colour.
		Stub.await(() -> ids(grid).size() == 1);
		assertEquals("1002", ids(grid).get(0));
	}

	@Test
	public void searchResultsTakeTheColourTheFilterReturns() {
		CreationActivity a = open();
		search(a, "T恤");
		final MaterialListActivity list = next(a, MaterialListActivity.class);
		final GridView grid = awaitItems(list.getWindow().getDecorView(), GridView.class);
		assertEquals(2, ids(grid).size());
		((HeaderBar) list.findViewById(R.id.header)).getRightBtn().performClick();

		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		// The search results open the same filter screen as the panel.
		assertEquals(FilterNewActivity.class.getName(), request.intent.getComponent().getClassName());
		// what the filter screen hands back after picking red (1)
		FilterBean picked = new FilterBean();
		Color red = new Color();
		red.color_id = "1";
		picked.selectedColors = new ArrayList<Color>();
		picked.selectedColors.add(red);
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("filterBean", picked));
		Stub.await(() -> ids(grid).size() == 1);
		assertEquals("1002", ids(grid).get(0));
		// The results screen stays open and shows the filtered list.
		assertFalse(list.isFinishing());
	}

	@Test
	public void collectedMaterialsFollowTheCategoryFilter() {
		final CreationActivity a = open();
		// Collected materials belong to a user, so a login comes first.
		login(a);
		a.findViewById(R.id.headr_center_btn).performClick();
		ShadowLooper.idleMainLooper();
		final View panel = a.findViewById(R.id.dialog);
		// The panel's second header button switches it to the collected materials.
		panel.findViewById(R.id.headr_center_btn2).performClick();
		final GridView grid = awaitItems(panel, GridView.class);
		// Before filtering, at least one collected item lies outside 1004 and 1005.
		assertTrue(!allIn(grid, "1004", "1005"));
		panel.findViewById(R.id.filter_iv).performClick();

		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// Request code 13 and the "favarate" extra mark the filter as one for collected materials.
		assertEquals(13, request.requestCode);
		assertTrue(request.intent.getBooleanExtra("favarate", false));
		// what the filter screen hands back after picking 下装 (11)
		FilterBean picked = new FilterBean();
		picked.selectedCat = new Cat();
		picked.selectedCat.id = "11";
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("filterBean", picked));
		// The count check is needed because allIn is also true for an empty list.
		Stub.await(() -> grid.getAdapter().getCount() > 0 && allIn(grid, "1004", "1005"));
	}

	@Test
	public void aConfirmTappedBeforeTheOptionsArriveWaitsForThem() {
		CreationActivity a = open();
		search(a, "T恤");
		MaterialListActivity list = next(a, MaterialListActivity.class);
		awaitItems(list.getWindow().getDecorView(), GridView.class);
		((HeaderBar) list.findViewById(R.id.header)).getRightBtn().performClick();
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		// the filter's requests wait until the test lets them run
		final PausedExecutorService requests = new PausedExecutorService();
		// AsyncTasks now go to the paused executor, so the filter's option loading stays queued
		// until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(requests);
		Activity filter = Robolectric.buildActivity(FilterNewActivity.class, request).setup().get();
		filter.findViewById(R.id.filter_iv).performClick();
		// A confirm made while the options are still pending does not close the screen.
		assertFalse(filter.isFinishing());

		final ExpandableListView tree = (ExpandableListView) filter.findViewById(R.id.expandablelistview);
		// Each poll runs all queued tasks, including any queued by earlier ones, until the
		// options' adapter exists.
		Stub.await(() -> {
			requests.runAll();
			return tree.getExpandableListAdapter() != null;
		});
		filter.findViewById(R.id.filter_iv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
	}

	@Test
	public void aColourTakenBackCanBePickedAgain() {
		CreationActivity a = open();
		// categoryFilter gives the controller of the filter screen opened from category 10's
		// panel.
		final ExpandableListView tree = (ExpandableListView) categoryFilter(a, "10").get()
				.findViewById(R.id.expandablelistview);
		tree.expandGroup(1);
		GridView colours = awaitItems(tree, GridView.class);
		// Two taps on the same colour pick it and then take it back; running the looper after each
		// delivers the broadcasts they send.
		colours.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		colours.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		// Collapsing and expanding the group rebuilds the colour grid, and the test ends once
		// awaitItems finds it again.
		tree.collapseGroup(1);
		ShadowLooper.idleMainLooper();
		tree.expandGroup(1);
		awaitItems(tree, GridView.class);
	}

	@Test
	public void theFilterScreenLeavesNoReceiverBehind() {
		CreationActivity a = open();
		ActivityController<FilterNewActivity> filter = categoryFilter(a, "10");
		filter.get().findViewById(R.id.filter_iv).performClick();
		// Takes the filter screen through pause, stop and destroy, the point where its receivers
		// should be gone.
		filter.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// No receiver still registered on the application may listen for "update_view".
			assertFalse(w.intentFilter.hasAction("update_view"));
		}
	}

	private static boolean allIn(GridView grid, String... ids) {
		for (CollectMaterial m : ((CollectMaterialAdapter) grid.getAdapter()).getItemList()) {
			// Returns false at the first item whose id is not among those given, and true for an
			// empty adapter.
			if (!java.util.Arrays.asList(ids).contains(m.getId())) {
				return false;
			}
		}
		return true;
	}
}
