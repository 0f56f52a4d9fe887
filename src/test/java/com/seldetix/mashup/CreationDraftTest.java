/*
 * Tests that a canvas saved as a draft on the stub server comes back from the draft list with the
 * same elements, mirroring, scale, angle and positions, and that the draft can then be deleted. A
 * second test checks that a draft with a missing image file still loads its other elements.
 * CreationSteps opens the creation screen and feeds touches to the canvas, while Robolectric
 * shadows supply toasts and activity results.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.CreationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.GridView;

import com.seldetix.mashup.adapter.DraftAdapter;
import com.seldetix.mashup.bean.DraftDetails;
import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.utils.JsonUtil;
import com.seldetix.mashup.view.FreeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J23: save a draft to the server, reopen it onto a new canvas (the draft JSON round trip), delete it. */
@RunWith(RobolectricTestRunner.class)
public class CreationDraftTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	/** What a draft must keep of an element, in layer order; positions are compared apart. */
	private static List<String> state(FreeView c) {
		List<String> s = new ArrayList<String>();
		for (FreeImageInformation e : c.imageInformationList) {
			// Scale is compared in hundredths and angle in whole degrees, so small rounding after
			// the JSON round trip does not fail the test: a scaleX of 1.234 becomes 123. Positions
			// are checked separately because they need a tolerance.
			s.add(e.getId() + " " + e.getType() + " " + e.isReversal() + " "
					+ Math.round(e.getScaleX() * 100) + " " + Math.round(e.getAngle()));
		}
		return s;
	}

	private static List<Point> places(FreeView c) {
		List<Point> s = new ArrayList<Point>();
		for (FreeImageInformation e : c.imageInformationList) {
			// Casting truncates each position to whole pixels before the one-pixel comparison in
			// the test.
			s.add(new Point((int) e.getImageX(), (int) e.getImageY()));
		}
		return s;
	}

	@Test
	public void savedDraftReopensAsItWasAndCanBeDeleted() {
		final CreationActivity a = open(new Intent().putExtra("id", "1008").putExtra("type", "thing"));
		// Opening with a material id and type places that material on the canvas, hence the wait
		// for exactly one element.
		Stub.await(() -> count(a) == 1);
		addAndWait(a, () -> a.sendBroadcast(new Intent("addImageAction").putExtra("id", "1011")));
		FreeView c = canvas(a);
		// the circle: mirrored, turned and moved
		a.findViewById(R.id.reversal_btn).performClick();
		FreeImageInformation e = c.getSelectImage();
		// The middle of the selected element, taken as its position plus half its current bitmap's
		// size.
		Point p = new Point((int) e.getImageX() + e.getBitmap1().getWidth() / 2,
				(int) e.getImageY() + e.getBitmap1().getHeight() / 2);
		touch(c, MotionEvent.ACTION_DOWN, p.x - 40, p.y);
		// The second finger's index is shifted into the action bits: 5 | (1 << 8) = 261 marks the
		// second pointer going down.
		touch(c, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				p.x - 40, p.y, p.x + 40, p.y);
		touch(c, MotionEvent.ACTION_MOVE, p.x - 40, p.y - 20, p.x + 40, p.y + 20);
		touch(c, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				p.x - 40, p.y - 20, p.x + 40, p.y + 20);
		touch(c, MotionEvent.ACTION_UP, p.x - 40, p.y - 20);
		assertNotEquals(0, Math.round(c.getSelectImage().getAngle()));
		List<String> saved = state(c);
		List<Point> at = places(c);

		// Saving sends the draft to the server, which needs a logged-in user.
		login(a);
		a.findViewById(R.id.right_iv).performClick();
		a.findViewById(R.id.btn_save).performClick();
		// The success toast's text is the sign that the server accepted the draft.
		Stub.await(() -> a.getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.right_iv).performClick();
		a.findViewById(R.id.btn_new).performClick();
		// Starting a new canvas empties it, so any elements that appear later can only have come
		// from the draft.
		assertEquals(0, count(a));
		a.findViewById(R.id.right_iv).performClick();
		a.findViewById(R.id.btn_open).performClick();
		MyDraftActivity drafts = next(a, MyDraftActivity.class);
		final GridView grid = awaitItems(drafts.getWindow().getDecorView(), GridView.class);
		// The draft count is kept so the deletion can later be checked as removing exactly one
		// draft.
		final int before = grid.getAdapter().getCount();
		// The view passed is null, because only the position reaches the click listener.
		grid.performItemClick(null, 0, 0); // the newest draft comes first
		// Two elements mean both materials of the draft were loaded back.
		Stub.await(() -> count(a) == 2);
		assertTrue(drafts.isFinishing());
		assertEquals(saved, state(c));
		for (int i = 0; i < at.size(); i++) {
			// Positions may differ by one pixel after the round trip.
			assertEquals(at.get(i).x, places(c).get(i).x, 1);
			assertEquals(at.get(i).y, places(c).get(i).y, 1);
		}

		// delete it: mark it, confirm
		a.findViewById(R.id.right_iv).performClick();
		a.findViewById(R.id.btn_open).performClick();
		final MyDraftActivity again = next(a, MyDraftActivity.class);
		final GridView list = awaitItems(again.getWindow().getDecorView(), GridView.class);
		again.findViewById(R.id.delete_iv).performClick();
		// Running the main looper lets the grid redraw its rows in delete mode before a row's
		// button is tapped.
		ShadowLooper.idleMainLooper();
		list.getChildAt(0).findViewById(R.id.btn_image).performClick();
		assertEquals(1, ((DraftAdapter) list.getAdapter()).getSelect().size());
		again.findViewById(R.id.ok_iv).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(again).getNextStartedActivityForResult();
		// Answering the confirmation screen with RESULT_OK stands in for the user confirming,
		// which lets the deletion proceed.
		shadowOf(again).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent());
		Stub.await(() -> list.getAdapter().getCount() == before - 1);
	}

	@Test
	public void aDraftWhoseImageFileIsGoneLoadsTheRest() throws Exception {
		final CreationActivity a = open();
		// A real PNG stands for the file that is still present.
		File kept = AccountSteps.png("kept");
		// the draft as the draft list hands it over, one of its downloaded files since removed
		ArrayList<DraftDetails> draft = new ArrayList<DraftDetails>(JsonUtil.convertJsonToList(
				"[{\"id\":\"1008\",\"type\":\"thing\",\"scale\":1},"
						+ "{\"id\":\"1011\",\"type\":\"thing\",\"scale\":1}]", DraftDetails.class));
		// This path points at a file that is never written.
		draft.get(0).setImageLocalPath(new File(a.getCacheDir(), "gone.png").getPath());
		draft.get(1).setImageLocalPath(kept.getPath());
		// The draft arrives in a broadcast with type "draft" and the detail list, the form the
		// draft list sends it in.
		a.sendBroadcast(new Intent("addImageAction").putExtra("type", "draft").putExtra("dataList", draft));
		Stub.await(() -> count(a) == 1);
		// Only the element with an existing file is placed, so a missing file is skipped rather
		// than stopping the whole draft from loading.
		assertEquals("1011", canvas(a).imageInformationList.get(0).getId());
	}
}
