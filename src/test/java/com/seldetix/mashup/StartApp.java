package com.seldetix.mashup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start command (not a test: surefire runs it only when named, mvn test -Dtest=StartApp).
 * Starts the stub server, launches the launcher activity the manifest declares in Robolectric,
 * lets the first page and its images load, writes target/screen.png and prints the screen's
 * texts. It holds no app logic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started before the activity is built, so its address is in place before
		// the app's first requests.
		System.out.println("stub server: " + Stub.start());
		Context context = RuntimeEnvironment.getApplication();
		// Null where the manifest declares no launcher activity, and then the next line fails.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs the activity through create, start and resume and makes it visible, so the
		// decor view is attached and laid out.
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		final View root = activity.getWindow().getDecorView();

		// the first page is in when a picture has arrived on screen (or after ten seconds)
		long end = System.currentTimeMillis() + 10000;
		// Idling runs the callbacks that background loads post to the main thread, and the sleep
		// gives those threads time. After ten seconds the screen is saved anyway.
		while (!hasPicture(root) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Runs anything posted after the picture arrived so it is drawn too.
		ShadowLooper.idleMainLooper();

		// The qualifiers size the window at 360x640 dp. At xhdpi (2x) that gives a 720x1280
		// bitmap.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screen.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + activity.getClass().getName() + " -> " + file.getAbsolutePath());
		printTexts(root);
	}

	/**
	 * Hidden views, and everything under them, never count. Only a BitmapDrawable counts, so a
	 * drawable from a resource does not end the wait.
	 */
	private static boolean hasPicture(View view) {
		if (!view.isShown()) {
			return false;
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasPicture(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first in child order. Hidden subtrees and empty texts are skipped.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
