package com.seldetix.mashup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.UserUtil;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the Frame*Test classes: screens, pagers, waits, a logged-in user. */
class FrameSteps {

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The activity a started last; it must be of class c. */
	static Intent next(Activity a, Class<?> c) {
		// Consumes the intent. If none was started, getComponent fails with a
		// NullPointerException, and so does an implicit intent.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Lets the app's delayed work run (the detail pages load their details 0.5 s after a flip). */
	static void later() {
		// One second covers the 0.5 s delay with room to spare.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static void login(String name) {
		// An array so the anonymous listener can set it. The wait also needs the user to be
		// stored.
		final boolean[] done = { false };
		RequestingServer.login(RuntimeEnvironment.getApplication(), name, "123456",
				new RequestingServer.AsyncHttpGetDataListener() {
					public void onSuccess(Object json) {
						done[0] = true;
					}

					public void onFailure(String message) {
						throw new AssertionError(message);
					}
				});
		Stub.await(() -> done[0] && UserUtil.getUser(RuntimeEnvironment.getApplication()) != null);
	}

	/** The first view of class c under root that is shown. */
	static <T extends View> T find(View root, Class<T> c) {
		// Depth-first, skipping views not shown, so the visible one wins when several exist.
		if (c.isInstance(root) && root.isShown()) {
			return c.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), c);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static ViewPager pager(Activity a) {
		return find(a.getWindow().getDecorView(), ViewPager.class);
	}

	/** Waits until the activity's pager shows pages. */
	static ViewPager pages(Activity a) {
		// The pager is looked up on every poll because it may be added after setup.
		Stub.await(() -> pager(a) != null && pager(a).getAdapter() != null && pager(a).getAdapter().getCount() > 0);
		return pager(a);
	}

	/** The pager's current page. */
	static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// ViewPager.LayoutParams.position is not public. Only cached pages are children, so
			// the current page is absent until laid out.
			Object position = ReflectionHelpers.getField(page.getLayoutParams(), "position");
			if ((Integer) position == pager.getCurrentItem()) {
				return page;
			}
		}
		return null;
	}

	/** The view with this id on the pager's current page. */
	static View onPage(ViewPager pager, int id) {
		View page = page(pager);
		return page == null ? null : page.findViewById(id);
	}

	/** The drawable resource a view's background was made from. */
	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Clicks and lets the main thread run what the click posted. */
	static void tap(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static int count(View v) {
		String t = text(v);
		// Anything else that is not a number throws NumberFormatException.
		return t.isEmpty() ? 0 : Integer.parseInt(t);
	}

	/** Taps the item at position of a list or grid. */
	static void tapItem(View list, int position) {
		AdapterView<?> view = (AdapterView<?>) list;
		// A fresh item view is built, and the position doubles as the item id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}
}
