/*
 * Tests text elements and colour blocks on the creation canvas. Text is added with addText and
 * edited through a second EnterContentActivity built from the edit button's intent; colours are
 * picked from the popup window the colour button shows, where a GridView position selects the
 * colour. Each check reads the canvas's selected element for its text, colour string or bitmap.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.CreationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.view.FreeView;
import com.seldetix.mashup.view.HeaderBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: text (content, colour) and colour blocks (add, recolour). */
@RunWith(RobolectricTestRunner.class)
public class CreationTextColorTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	/**
	 * Robolectric records popups shown in the application; this returns the most recent one, or
	 * null before any is shown.
	 */
	private static android.widget.PopupWindow popup() {
		return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks item position in the latest popup (SelectColor, SelectFont, SelectImage). */
	private static void pick(int position) {
		// Callers wait for popup() to be non-null first, since the grid is read from its content
		// view.
		View content = popup().getContentView();
		shown(content, GridView.class).performItemClick(null, position, 0);
	}

	@Test
	public void textIsAddedThenEditedAndRecoloured() {
		final CreationActivity a = open();
		EnterContentActivity enter = addText(a, "你好");
		final FreeImageInformation text = canvas(a).getSelectImage();
		// A typed text element carries no material id.
		assertNull(text.getId());
		assertEquals("你好", text.getText());
		assertTrue(enter.isFinishing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.modification_text_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.again_btn).getVisibility());

		// edit the content: the same element gets the new text and image
		final int width = text.getBitmap1().getWidth();
		a.findViewById(R.id.modification_text_btn).performClick();
		EnterContentActivity edit = next(a, EnterContentActivity.class);
		EditText et = (EditText) edit.findViewById(R.id.et_content);
		assertEquals("你好", et.getText().toString());
		et.setText("你好世界");
		((HeaderBar) edit.findViewById(R.id.header)).getRightBtn().performClick();
		Stub.await(() -> "你好世界".equals(canvas(a).getSelectImage().getText()));
		assertEquals(1, count(a));
		// Count staying at 1 shows the edit replaced the element in place; the new bitmap must
		// keep the old width within 2 pixels.
		assertEquals(width, canvas(a).getSelectImage().getBitmap1().getWidth(), 2);

		a.findViewById(R.id.color_text_btn).performClick();
		Stub.await(() -> popup() != null);
		// one row: the colour cells and the gaps between them fit the grid's width
		GridView colours = shown(popup().getContentView(), GridView.class);
		// Span from the first cell's left to the last cell's right; for example 8 cells of 40 px
		// with 10 px gaps span 8 × 40 + 7 × 10 = 390, which must not exceed the grid width.
		int row = colours.getChildAt(colours.getAdapter().getCount() - 1).getRight()
				- colours.getChildAt(0).getLeft();
		assertTrue(row + " > " + colours.getWidth(), row <= colours.getWidth());
		// Position 2 must set "#E53935" while leaving the text unchanged.
		pick(2);
		Stub.await(() -> "#E53935".equals(canvas(a).getSelectImage().getColor()));
		assertEquals("你好世界", canvas(a).getSelectImage().getText());
	}

	@Test
	public void colourBlockIsAddedAndRecoloured() {
		final CreationActivity a = open();
		// The empty id selects the colour-block category.
		categoryIcon(a, "").performClick();
		final GridView blocks = awaitItems(a.findViewById(R.id.dialog), GridView.class);
		addAndWait(a, () -> blocks.performItemClick(null, 0, 0));
		final FreeView canvas = canvas(a);
		assertTrue(canvas.getSelectImage().isColorblock());
		assertEquals(View.VISIBLE, a.findViewById(R.id.color_text_btn).getVisibility());

		a.findViewById(R.id.color_text_btn).performClick();
		Stub.await(() -> popup() != null);
		pick(6);
		Stub.await(() -> "#1E88E5".equals(canvas.getSelectImage().getColor()));
		Bitmap b = canvas.getSelectImage().getBitmap1();
		// The centre pixel is read because that is where the block's rebuilt fill is checked.
		int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// FreeView keeps the rebuilt image in 4 bits a channel
		assertEquals(0x1E, Color.red(pixel), 16);
		assertEquals(0x88, Color.green(pixel), 16);
		assertEquals(0xE5, Color.blue(pixel), 16);
	}
}
