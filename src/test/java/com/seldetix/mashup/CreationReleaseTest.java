/*
 * Publishes a canvas that holds one material and follows the new work to its detail screen. After
 * a login, the canvas menu opens the release screen, where a unique title is typed and confirmed;
 * the release screen must then finish and start the work detail, and the creation screen must
 * finish with RESULT_OK and an empty canvas.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.CreationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: publish the canvas with a title and the default intro, open the new work, canvas cleared. */
@RunWith(RobolectricTestRunner.class)
public class CreationReleaseTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	/**
	 * Depth-first over the view tree; returns on the first TextView whose text contains the
	 * string, false when none does.
	 */
	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void publishOpensTheNewWorkAndClearsTheCanvas() {
		final CreationActivity a = open(new Intent().putExtra("id", "1008").putExtra("type", "thing"));
		Stub.await(() -> count(a) == 1);
		login(a);
		a.findViewById(R.id.right_iv).performClick();
		a.findViewById(R.id.btn_release).performClick();

		final ReleaseActivity release = next(a, ReleaseActivity.class);
		final EditText details = (EditText) release.findViewById(R.id.et_details);
		// The details hint arrives later; the test waits for it because that hint is expected as
		// the published work's intro.
		Stub.await(() -> details.getHint() != null);
		// nanoTime keeps the title unique per run, so the detail screen can't match a work
		// published by an earlier test.
		final String title = "发布测试" + System.nanoTime();
		((EditText) release.findViewById(R.id.et_title)).setText(title);
		release.findViewById(R.id.ok_iv).performClick();
		Stub.await(release::isFinishing);

		Intent open = shadowOf(release).getNextStartedActivity();
		assertEquals(WorkDetailActivity.class.getName(), open.getComponent().getClassName());
		Stub.await(a::isFinishing);
		assertEquals(0, count(a));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		final Activity work = Robolectric.buildActivity(WorkDetailActivity.class, open).setup().get();
		// The detail screen loads from the server, so the title is awaited before the intro is
		// checked.
		Stub.await(() -> hasText(work.getWindow().getDecorView(), title));
		assertTrue(hasText(work.getWindow().getDecorView(), details.getHint().toString()));
	}
}
