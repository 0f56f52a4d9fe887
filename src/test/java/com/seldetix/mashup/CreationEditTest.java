/*
 * Tests editing on the canvas of the creation screen: dragging and pinching an element, undo and
 * redo of those steps and of deletion, and tap selection that skips transparent pixels and follows
 * layer order. It also covers the layer buttons, copying a text element, and fitting every element
 * into the canvas. Touches go to the FreeView through CreationSteps' touch and tap, and results
 * are read from the view's element list, its selected index and each element's bitmap.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.CreationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.view.FreeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: select, drag, pinch, undo/redo, delete, copy; the rules of hit test, layer order and fit-all. */
@RunWith(RobolectricTestRunner.class)
public class CreationEditTest {

	/**
	 * Builds the second finger's down action by adding its pointer index to the action code: 5 |
	 * 256 = 261. SECOND_UP likewise is 6 | 256 = 262.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	private static CreationActivity make(String id) {
		CreationActivity a = open(new Intent().putExtra("id", id).putExtra("type", "thing"));
		// Waiting for one element means the material from the intent has been loaded and placed.
		Stub.await(() -> count(a) == 1);
		return a;
	}

	/** A second material, sent the way the material screens send it. */
	private static void add(CreationActivity a, String id) {
		addAndWait(a, () -> a.sendBroadcast(new Intent("addImageAction").putExtra("id", id)));
	}

	private static Point centre(FreeImageInformation e) {
		// For example, an element at x 100 with an 80 px wide bitmap has its centre at x 140.
		return new Point((int) e.getImageX() + e.getBitmap1().getWidth() / 2,
				(int) e.getImageY() + e.getBitmap1().getHeight() / 2);
	}

	private static void drag(FreeView c, Point from, int dx, int dy) {
		// A drag is one finger down, a single move, then up, so the element should shift by
		// exactly dx and dy.
		touch(c, MotionEvent.ACTION_DOWN, from.x, from.y);
		touch(c, MotionEvent.ACTION_MOVE, from.x + dx, from.y + dy);
		touch(c, MotionEvent.ACTION_UP, from.x + dx, from.y + dy);
	}

	@Test
	public void dragPinchUndoRedoDelete() {
		CreationActivity a = make("1008");
		FreeView c = canvas(a);
		// Mirroring before the drag lets the undo check below confirm that a restored snapshot
		// keeps the mirroring.
		a.findViewById(R.id.reversal_btn).performClick();
		FreeImageInformation e = c.getSelectImage();
		float x0 = e.getImageX();
		float y0 = e.getImageY();
		drag(c, centre(e), 60, 40);
		// Allows half a pixel for float positions after the drag.
		assertEquals(x0 + 60, c.getSelectImage().getImageX(), 0.5);
		assertEquals(y0 + 40, c.getSelectImage().getImageY(), 0.5);

		Point p = centre(c.getSelectImage());
		int w = c.getSelectImage().getScalingWidth();
		// The fingers start 40 px apart and end 120 px apart, a spread three times as wide; the
		// test only requires the element to grow.
		touch(c, MotionEvent.ACTION_DOWN, p.x - 20, p.y);
		touch(c, SECOND_DOWN, p.x - 20, p.y, p.x + 20, p.y);
		touch(c, MotionEvent.ACTION_MOVE, p.x - 60, p.y, p.x + 60, p.y);
		touch(c, SECOND_UP, p.x - 60, p.y, p.x + 60, p.y);
		touch(c, MotionEvent.ACTION_UP, p.x - 60, p.y);
		assertTrue(c.getSelectImage().getScalingWidth() > w);

		// undo the pinch: old size, nothing selected, the toolbar follows
		a.findViewById(R.id.previous_btn).performClick();
		// A selected index of 0 stands for no selection here, as it does after a deselecting tap
		// in the next test.
		assertEquals(0, c.selectIndex);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_ll1).getVisibility());
		assertEquals(w, c.imageInformationList.get(0).getScalingWidth());
		// The second undo reverts the drag, so the element is back at its first x.
		a.findViewById(R.id.previous_btn).performClick();
		FreeImageInformation restored = c.imageInformationList.get(0);
		assertEquals(x0, restored.getImageX(), 0.5);
		// a snapshot keeps the mirroring, the type and the image's address
		assertTrue(restored.isReversal());
		assertEquals("thing", restored.getType());
		assertEquals(e.getImageHttpPath(), restored.getImageHttpPath());
		// Two redos reapply the drag and then the pinch, returning to the larger size.
		a.findViewById(R.id.next_btn).performClick();
		a.findViewById(R.id.next_btn).performClick();
		assertTrue(c.imageInformationList.get(0).getScalingWidth() > w);
		// The buttons' enabled state is read after the canvas has drawn.
		draw(a);
		// With the history replayed to its end, redo is off and undo is on.
		assertFalse(a.findViewById(R.id.next_btn).isEnabled());
		assertTrue(a.findViewById(R.id.previous_btn).isEnabled());

		// select by a tap, delete, undo brings it back
		tap(c, centre(c.imageInformationList.get(0)).x, centre(c.imageInformationList.get(0)).y);
		assertNotNull(c.getSelectImage());
		a.findViewById(R.id.delete_btn).performClick();
		// Deleting the only selected element leaves the canvas empty.
		assertEquals(0, count(a));
		a.findViewById(R.id.previous_btn).performClick();
		assertEquals("1008", c.imageInformationList.get(0).getId());
	}

	@Test
	public void tapPicksTopmostOpaquePixelAndLayerButtonsReorder() {
		CreationActivity a = make("1008");
		add(a, "1011");
		FreeView c = canvas(a);
		FreeImageInformation rect = c.imageInformationList.get(0);
		FreeImageInformation circle = c.imageInformationList.get(1);
		Point middle = centre(circle);
		// A tap on the already selected, newly added circle deselects it, leaving the selected
		// index at 0.
		tap(c, middle.x, middle.y); // deselects the new circle
		assertEquals(0, c.selectIndex);

		// a point where the circle on top is transparent and the rectangle below is not
		Point p = null;
		Bitmap top = circle.getBitmap1();
		Bitmap below = rect.getBitmap1();
		// The scan skips a one-pixel border of the circle and looks for a fully transparent pixel
		// (value 0) over an opaque pixel of the rectangle (alpha 255).
		for (int y = 1; p == null && y < top.getHeight() - 1; y++) {
			for (int x = 1; p == null && x < top.getWidth() - 1; x++) {
				// Maps the circle pixel into the rectangle's bitmap: with the circle at x 120 and
				// the rectangle at x 100, circle pixel 5 becomes rectangle pixel 25.
				int bx = x + (int) circle.getImageX() - (int) rect.getImageX();
				int by = y + (int) circle.getImageY() - (int) rect.getImageY();
				if (top.getPixel(x, y) == 0 && bx > 0 && by > 0 && bx < below.getWidth() - 1
						&& by < below.getHeight() - 1 && (below.getPixel(bx, by) >>> 24) == 255) {
					p = new Point(x + (int) circle.getImageX(), y + (int) circle.getImageY());
				}
			}
		}
		// The test needs the two shapes to overlap in such a spot.
		assertNotNull(p);
		tap(c, p.x, p.y);
		// A tap on a transparent part of the upper element passes through to the element beneath.
		assertEquals("1008", c.getSelectImage().getId());
		// Tapping the selected rectangle again deselects it, so the next tap in the middle can
		// pick the circle.
		tap(c, p.x, p.y);
		tap(c, middle.x, middle.y);
		assertEquals("1011", c.getSelectImage().getId());

		// the circle one layer down: now the rectangle is on top in the middle
		a.findViewById(R.id.down_btn).performClick();
		// Moving down puts the circle at index 0, so the list runs from the bottom layer to the
		// top.
		assertEquals("1011", c.imageInformationList.get(0).getId());
		// The first tap deselects the circle, and the second picks whatever is topmost in the
		// middle, now the rectangle.
		tap(c, middle.x, middle.y);
		tap(c, middle.x, middle.y);
		assertEquals("1008", c.getSelectImage().getId());
		// This tap deselects again, so the up button below has nothing selected to move.
		tap(c, middle.x, middle.y);
		a.findViewById(R.id.up_btn).performClick(); // nothing selected: no change
		assertEquals("1008", c.imageInformationList.get(1).getId());
		a.findViewById(R.id.previous_btn).performClick();
		a.findViewById(R.id.previous_btn).performClick();
		// Undo restores the rectangle to the bottom layer.
		assertEquals("1008", c.imageInformationList.get(0).getId());
	}

	@Test
	public void aCopiedTextKeepsItsTextFontAndColour() {
		final CreationActivity a = open();
		addText(a, "你好");
		FreeImageInformation text = canvas(a).getSelectImage();
		// The copy is appended after the original, at index 1.
		addAndWait(a, () -> a.findViewById(R.id.copy_btn).performClick());
		FreeImageInformation copy = canvas(a).imageInformationList.get(1);
		assertEquals("你好", copy.getText());
		assertEquals(text.getFont(), copy.getFont());
		assertEquals(text.getColor(), copy.getColor());
	}

	@Test
	public void fitAllBringsEveryElementInsideTheCanvas() {
		CreationActivity a = make("1008");
		FreeView c = canvas(a);
		// The first material is dragged down and right, and the second, added next, up and left,
		// so together they reach past the canvas.
		drag(c, centre(c.getSelectImage()), 150, 200);
		add(a, "1011");
		drag(c, centre(c.getSelectImage()), -200, -150);
		Rect before = bounds(c);
		// The union of all elements must overflow the canvas for the fit to have something to do.
		assertFalse(new Rect(0, 0, c.getWidth(), c.getHeight()).contains(before));

		a.findViewById(R.id.adaptive_btn).performClick();
		Rect after = bounds(c);
		// One pixel of slack allows for rounding in the fitted positions.
		assertTrue(after.left >= -1 && after.top >= -1);
		assertTrue(after.right <= c.getWidth() + 1 && after.bottom <= c.getHeight() + 1);
		// one side spans the canvas less the margins of a twentieth of its width
		int sep = c.getWidth() / 20;
		// On a canvas 1080 px wide, sep is 54, so one side must reach at least 1080 − 108 − 4 =
		// 968 px.
		assertTrue(after.width() >= c.getWidth() - 2 * sep - 4 || after.height() >= c.getHeight() - 2 * sep - 4);
		a.findViewById(R.id.previous_btn).performClick();
		// A single undo restores every element's place, so fitting all counts as one history step.
		assertEquals(before, bounds(c));
	}

	@Test
	public void aMirroredTextStaysMirroredWhenFitted() {
		CreationActivity a = open();
		addText(a, "你好");
		FreeView c = canvas(a);
		a.findViewById(R.id.reversal_btn).performClick();
		// The mirrored image is copied before fitting, because fitting gives the element a new
		// bitmap.
		Bitmap shown = c.getSelectImage().getBitmap1().copy(Bitmap.Config.ARGB_8888, false);
		a.findViewById(R.id.adaptive_btn).performClick();
		Bitmap fitted = c.getSelectImage().getBitmap1();
		// The earlier image is scaled to the fitted size so the two can be compared pixel by
		// pixel.
		Bitmap same = Bitmap.createScaledBitmap(shown, fitted.getWidth(), fitted.getHeight(), true);
		Matrix flip = new Matrix();
		flip.preScale(-1, 1);
		Bitmap flipped = Bitmap.createBitmap(same, 0, 0, same.getWidth(), same.getHeight(), flip, false);
		assertTrue(c.getSelectImage().isReversal());
		// The fitted bitmap must be closer to the mirrored original than to an unmirrored version
		// of it, which shows fitting kept the mirroring.
		assertTrue(difference(fitted, same) < difference(fitted, flipped));
	}

	/** The sum of the alpha differences of two bitmaps of one size. */
	private static long difference(Bitmap a, Bitmap b) {
		// Only alpha is compared, at 0 to 255 per pixel; the second bitmap must be at least as
		// large as the first.
		long sum = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				sum += Math.abs((a.getPixel(x, y) >>> 24) - (b.getPixel(x, y) >>> 24));
			}
		}
		return sum;
	}

	private static Rect bounds(FreeView c) {
		// An empty Rect takes the first element's bounds on its first union, so the result covers
		// exactly the elements; with no elements it stays empty.
		Rect r = new Rect();
		for (FreeImageInformation e : c.imageInformationList) {
			r.union((int) e.getImageX(), (int) e.getImageY(), (int) e.getImageX() + e.getBitmap1().getWidth(),
					(int) e.getImageY() + e.getBitmap1().getHeight());
		}
		return r;
	}
}
