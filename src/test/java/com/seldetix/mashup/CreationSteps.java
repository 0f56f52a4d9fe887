package com.seldetix.mashup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.seldetix.mashup.bean.Material;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.utils.UserUtil;
import com.seldetix.mashup.view.FreeView;
import com.seldetix.mashup.view.HeaderBar;
import com.seldetix.mashup.view.MaterialClassImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared steps of the Creation*Test classes: the canvas, the panel, gestures, a user. */
class CreationSteps {

	/** Opens the creation screen and waits until the canvas is built. */
	static CreationActivity open(Intent intent) {
		// DownloadImage caches under the external storage only when it is mounted, else at "/"
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() runs the lifecycle through resume, but the canvas is added to R.id.layout later,
		// so the wait below is needed.
		final CreationActivity a = Robolectric.buildActivity(CreationActivity.class, intent)
				.setup().get();
		Stub.await(() -> canvas(a) != null);
		return a;
	}

	static CreationActivity open() {
		return open(new Intent());
	}

	static FreeView canvas(Activity a) {
		ViewGroup layout = (ViewGroup) a.findViewById(R.id.layout);
		// Returns null while the layout has no children; the canvas is always its first child.
		return layout.getChildCount() == 0 ? null : (FreeView) layout.getChildAt(0);
	}

	/** One frame of the canvas (FreeView updates the prompt and the undo buttons as it draws). */
	static void draw(Activity a) {
		FreeView c = canvas(a);
		// The bitmap is the canvas size, so the canvas must already have a non-zero width and
		// height.
		c.draw(new Canvas(Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static int count(Activity a) {
		return canvas(a).imageInformationList.size();
	}

	/** Waits for one more element than there was when the action ran. */
	static void addAndWait(Activity a, Runnable action) {
		final FreeView canvas = canvas(a);
		// The count is taken before the action runs. The wait needs exactly one more element, not
		// at least one.
		final int before = canvas.imageInformationList.size();
		action.run();
		Stub.await(() -> canvas.imageInformationList.size() == before + 1);
	}

	/** Adds a text element through the panel's 文字 entry; returns the text screen. */
	static EnterContentActivity addText(final Activity a, String text) {
		categoryIcon(a, "text").performClick();
		final EnterContentActivity enter = next(a, EnterContentActivity.class);
		((EditText) enter.findViewById(R.id.et_content)).setText(text);
		addAndWait(a, () -> ((HeaderBar) enter.findViewById(R.id.header)).getRightBtn().performClick());
		return enter;
	}

	/** Opens the material panel and waits for the icon of the category with this id. */
	static MaterialClassImageView categoryIcon(Activity a, final String id) {
		a.findViewById(R.id.headr_center_btn).performClick();
		final View panel = a.findViewById(R.id.dialog);
		final MaterialClassImageView[] found = new MaterialClassImageView[1];
		// The one-slot array carries the match out of the lambda, since a captured local must be
		// effectively final.
		Stub.await(() -> (found[0] = find(panel, id)) != null);
		return found[0];
	}

	private static MaterialClassImageView find(View v, String id) {
		if (v instanceof MaterialClassImageView) {
			MaterialClassImageView icon = (MaterialClassImageView) v;
			// An icon matches only once getLoaded() is "true" and its material id is equal. Icons
			// are never searched below.
			return "true".equals(icon.getLoaded()) && id.equals(((Material) icon.getMaterial()).getId())
					? icon : null;
		}
		// Hidden groups are skipped, so an icon on a page that is not shown is never returned.
		if (v instanceof ViewGroup && v.isShown()) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				MaterialClassImageView icon = find(((ViewGroup) v).getChildAt(i), id);
				if (icon != null) {
					return icon;
				}
			}
		}
		return null;
	}

	/** Searches the panel's materials by keyword, as the keyboard's search key does. */
	static void search(Activity a, String keyword) {
		final View panel = a.findViewById(R.id.dialog);
		// The panel button is pressed only when the panel is hidden, so a panel that is already
		// open stays as it is.
		if (!panel.isShown()) {
			a.findViewById(R.id.headr_center_btn).performClick();
		}
		Stub.await(() -> panel.findViewById(R.id.input_edt) != null);
		EditText input = (EditText) panel.findViewById(R.id.input_edt);
		input.setText(keyword);
		// This calls the field's editor action listener with the search action, as the keyboard's
		// search key would.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Waits for a shown view of this type under root. */
	static <T extends View> T awaitShown(final View root, final Class<T> type) {
		Stub.await(() -> shown(root, type) != null);
		return shown(root, type);
	}

	/** Waits for a shown list of this type under root that has items. */
	static <T extends android.widget.AdapterView<?>> T awaitItems(final View root, final Class<T> type) {
		// shown() is evaluated again on each poll because the list or its adapter may be replaced
		// while loading.
		Stub.await(() -> shown(root, type) != null && shown(root, type).getAdapter() != null
				&& shown(root, type).getAdapter().getCount() > 0);
		return shown(root, type);
	}

	/** The first shown view of this type under root. */
	static <T extends View> T shown(View root, Class<T> type) {
		// A hidden root returns null even when its type matches, so nothing under a hidden view is
		// found.
		if (!root.isShown()) {
			return null;
		}
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = shown(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The next screen the activity started, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// This consumes the next started intent; a second call returns the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void touch(View v, int action, float... xy) {
		// xy holds x,y pairs, one per pointer. (10,20,30,40) makes pointer 0 at (10,20) and
		// pointer 1 at (30,40). An odd last value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0, precision is 1, and meta, button, device, edge, source and
		// flags are all 0.
		MotionEvent e = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool after dispatch, so it must not be used after this call.
		e.recycle();
	}

	/** A one-finger tap. */
	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** Logs alice in (the draft and publish menus ask for a user). */
	static void login(final Activity a) {
		// The callbacks are empty; the step ends when a user is stored, not when a callback runs.
		RequestingServer.login(a, "alice", "123456", new RequestingServer.AsyncHttpGetDataListener() {
			public void onSuccess(Object data) {
			}

			public void onFailure(String content) {
			}
		});
		Stub.await(() -> UserUtil.getUser(a) != null);
	}

	/** Opens the filter screen of a panel category's list; waits for its category and colour groups. */
	static ActivityController<FilterNewActivity> categoryFilter(Activity a, String id) {
		categoryIcon(a, id).performClick();
		View panel = a.findViewById(R.id.dialog);
		awaitItems(panel, GridView.class);
		shown(panel, HeaderBar.class).getRightBtn().performClick();
		ActivityController<FilterNewActivity> filter = Robolectric.buildActivity(FilterNewActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup();
		final ExpandableListView tree = (ExpandableListView) filter.get().findViewById(R.id.expandablelistview);
		// At least two rows are needed: the category group and the colour group.
		Stub.await(() -> tree.getExpandableListAdapter() != null && tree.getChildCount() >= 2);
		return filter;
	}
}
