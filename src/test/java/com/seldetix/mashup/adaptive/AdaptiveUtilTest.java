package com.seldetix.mashup.adaptive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdaptiveUtilTest {

	private static List<Rect> fit(Rect area, Rect... src) {
		List<Rect> out = new ArrayList<Rect>();
		AdaptiveUtil.adaptive(Arrays.asList(src), out, area);
		return out;
	}

	@Test
	public void wideGroupFillsTheWidthAndKeepsItsLayout() {
		// two 100x100 squares side by side: a 200x100 group in a 1000x800 area, margin 50
		List<Rect> out = fit(new Rect(0, 0, 1000, 800), new Rect(0, 0, 100, 100), new Rect(100, 0, 200, 100));
		// The 200x100 group scales to the 900-wide area inside the margins, a factor of 4.5, which
		// makes it 450 high. It is centred vertically: (800 - 450) / 2 = 175.
		assertEquals(new Rect(50, 175, 500, 625), out.get(0));
		assertEquals(new Rect(500, 175, 950, 625), out.get(1));
	}

	@Test
	public void nearlySquareGroupStaysInsideATallArea() {
		// a group a little taller than wide must not spill over the sides of a portrait canvas
		List<Rect> out = fit(new Rect(0, 0, 1000, 1600), new Rect(0, 0, 100, 110));
		Rect r = out.get(0);
		assertTrue(r.toString(), r.left >= 50 && r.right <= 950 && r.top >= 0 && r.bottom <= 1600);
		// 900 = 1000 minus 50 on each side. The scaled height of 110 * 9 = 990 still fits in 1600.
		assertEquals(900, r.width(), 1);
	}

	@Test
	public void emptySourceLeavesTheOutputAlone() {
		List<Rect> out = new ArrayList<Rect>(Arrays.asList(new Rect(1, 2, 3, 4)));
		AdaptiveUtil.adaptive(new ArrayList<Rect>(), out, new Rect(0, 0, 100, 100));
		assertEquals(1, out.size());
	}
}
