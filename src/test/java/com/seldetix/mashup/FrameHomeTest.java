/*
 * Robolectric tests of the main screen: the card stack it opens on, the pull-right reload, the
 * notice dialog, the red dots set by the reminder poll, and the interest and help tabs. Each test
 * opens MainActivity through the shared open and pages steps, then uses Stub.await to wait for the
 * state it checks, because loads finish after the call that starts them. Tests that need a user
 * either log in by name or register and publish through AccountSteps, and they must do this before
 * the screen opens.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.FrameSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.newview.WorkLayout;
import com.seldetix.mashup.service.DownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** J1 start and red dots, J2 interest tab, J9 help tab. */
@RunWith(RobolectricTestRunner.class)
public class FrameHomeTest {

	/**
	 * Runs once before any test of the class, so every test here relies on what Stub.start has set
	 * up.
	 */
	@BeforeClass
	public static void server() {
		Stub.start();
	}

	/**
	 * Waits until an alert dialog has been created and returns the newest one; the dialogs checked
	 * here appear only after a server answer.
	 */
	private static AlertDialog dialog() {
		Stub.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void j1_opensOnTheNewestWorksLoadedFromTheServer() {
		MainActivity main = open(MainActivity.class, null);
		ViewPager cards = pages(main);
		assertEquals("最新作品", text(main.findViewById(R.id.title)));
		// A lower bound only: the test does not pin the exact number of cards.
		assertTrue(cards.getAdapter().getCount() >= 8);
		assertTrue(text(onPage(cards, R.id.brief_title_tv)).length() > 0);
	}

	@Test
	public void j1_pullingTheFirstCardRightReloadsTheNewestWorks() {
		MainActivity main = open(MainActivity.class, null);
		final ViewPager cards = pages(main);
		final PagerAdapter before = cards.getAdapter();
		// The image inside the shown WorkLayout; the drag below must make it visible.
		View behind = find(main.getWindow().getDecorView(), WorkLayout.class).findViewById(R.id.brief_iv);
		// The drag starts at x 40 and moves right in 20-pixel steps up to 300, which is thirteen
		// move events, each followed by 20 ms of main-looper time.
		drag(cards, MotionEvent.ACTION_DOWN, 40);
		for (int x = 60; x <= 300; x += 20) {
			drag(cards, MotionEvent.ACTION_MOVE, x);
		}
		assertEquals(View.VISIBLE, behind.getVisibility());
		drag(cards, MotionEvent.ACTION_UP, 300);
		// The reload replaces the adapter, so the wait compares references against the one
		// captured before the drag.
		Stub.await(() -> cards.getAdapter() != before);
		assertEquals(0, cards.getCurrentItem());
	}

	/**
	 * Builds a touch event at y 200 whose down time and event time are both now, sends it to the
	 * view, then advances the main looper 20 ms so that work posted by the pager runs.
	 */
	private static void drag(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 200, 0));
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	@Test
	public void j1_serverNoticeIsShownInADialog() {
		// The text set here must come back as the dialog message; the finally block clears the
		// property so it does not carry into other tests.
		System.setProperty("mashup.notice", "今晚维护");
		try {
			open(MainActivity.class, null);
			assertEquals("今晚维护", shadowOf(dialog()).getMessage().toString());
		} finally {
			System.clearProperty("mashup.notice");
		}
	}

	@Test
	public void j1_aNewLikeOnMyWorkLightsTheMeDot() throws Exception {
		User me = AccountSteps.register();
		String work = AccountSteps.publish();
		// The second registration makes another account current, so the like below comes from
		// someone other than the work's owner.
		AccountSteps.register();
		AccountSteps.Result liked = new AccountSteps.Result();
		RequestingServer.likeWork(AccountSteps.host(), work, true, liked);
		liked.await();
		// Switches back to the owner before the main screen opens, so the poll runs for the
		// account that was liked.
		AccountSteps.as(me);
		final MainActivity main = open(MainActivity.class, null);
		// the poll also reports the newer version; each flag must reach the receiver as itself
		Stub.await(() -> main.findViewById(R.id.dot_help).getVisibility() == View.VISIBLE);
		// Waiting for the help dot gives the poll time to answer; the me dot is then checked
		// against that same answer.
		assertEquals(View.VISIBLE, main.findViewById(R.id.dot_me).getVisibility());
	}

	@Test
	public void j1_reloadingTheNewestWhileOnItsSecondPageStartsAgainAtTheFirstCard() throws Exception {
		AccountSteps.register();
		for (int i = 0; i < 4; i++) {
			AccountSteps.publish();
		}
		MainActivity main = open(MainActivity.class, null);
		final ViewPager cards = pages(main);
		final WorkLayout feed = find(main.getWindow().getDecorView(), WorkLayout.class);
		// Card 9 is near the end of the first page, so the feed asks for the next one; the wait
		// for more than eleven works shows that it arrived.
		cards.setCurrentItem(9, false);
		Stub.await(() -> feed.getWorkList().size() > 11);
		cards.setCurrentItem(10, false);
		final PagerAdapter before = cards.getAdapter();
		// tapping the shown tab reloads its first page; the user pages on while it loads
		main.findViewById(R.id.newestIv).performClick();
		cards.setCurrentItem(11, false);
		Stub.await(() -> cards.getAdapter() != before);
		assertEquals(0, cards.getCurrentItem());
	}

	@Test
	public void j1_theReminderPollEndsWithTheMainScreen() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		// Built without setup, so the poll runnable's class name is read before any poll thread
		// starts.
		final String poll = c.get().runnable.getClass().getName();
		// The baseline may include poll threads of other tests that are still alive.
		final int polls = polls(poll);
		c.setup();
		// After setup there must be exactly one more thread running the poll, and after destroy
		// the count must fall back to the baseline.
		Stub.await(() -> polls(poll) == polls + 1);
		c.pause().stop().destroy();
		Stub.await(() -> polls(poll) == polls);
	}

	/** Threads running the reminder loop. */
	private static int polls(String runnable) {
		int n = 0;
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				// A thread counts once at most, because of the break, even when the class appears
				// in several of its frames; threads that are no longer alive are ignored.
				if (e.getClassName().equals(runnable) && t.getKey().isAlive()) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void j2_interestTabAsksAVisitorToLogIn() {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.interestIv).performClick();
		next(main, LoginActivity.class);
		// The visitor is sent to login and the title stays on the newest works.
		assertEquals("最新作品", text(main.findViewById(R.id.title)));
	}

	@Test
	public void j2_interestTabShowsWorksOfFollowedAuthors() {
		login("alice");
		MainActivity main = open(MainActivity.class, null);
		pages(main);
		tap(main.findViewById(R.id.interestIv));
		assertEquals("我的关注", text(main.findViewById(R.id.title)));
		Stub.await(() -> find(main.getWindow().getDecorView(), WorkLayout.class).getWorkList().size() > 0);
		for (Work w : find(main.getWindow().getDecorView(), WorkLayout.class).getWorkList()) {
			// The assertion message is the author's display name, so a failure names the author
			// who does not belong.
			assertTrue(w.created_displayname, w.created_user_id.equals("2") || w.created_user_id.equals("3"));
		}
	}

	@Test
	public void j9_newVersionDotLeadsToTheUpdatePromptAndDownload() {
		login("alice");
		final MainActivity main = open(MainActivity.class, null);
		// the reminder poll reports the newer server version
		Stub.await(() -> main.findViewById(R.id.dot_help).getVisibility() == View.VISIBLE);
		tap(main.findViewById(R.id.helpIv));
		// Tapping the help tab clears the dot before the prompt is checked.
		assertEquals(View.GONE, main.findViewById(R.id.dot_help).getVisibility());
		AlertDialog prompt = dialog();
		assertEquals("发现新版本 1.1", shadowOf(prompt).getTitle().toString());
		tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent service;
		// getNextStartedService takes started services one at a time in order; the loop skips
		// those without a url extra and fails if they run out first.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(service);
		} while (!service.hasExtra("url"));
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("url").endsWith("/page/download"));
	}

	@Test
	public void j9_helpTabChecksTheVersionAndOpensTheAboutPage() {
		MainActivity main = open(MainActivity.class, null);
		tap(main.findViewById(R.id.helpIv));
		assertEquals("帮助", text(main.findViewById(R.id.title)));
		assertEquals("当前版本：1.0", text(main.findViewById(R.id.version_tv)));
		// The update row repeats the version check and shows the same prompt as the dot.
		main.findViewById(R.id.update_sw_layout).performClick();
		assertEquals("发现新版本 1.1", shadowOf(dialog()).getTitle().toString());

		main.findViewById(R.id.about_sw_layout).performClick();
		final AboutSWActivity about = open(AboutSWActivity.class, next(main, AboutSWActivity.class));
		// The about page fills its text from a server answer, so the test waits before comparing.
		Stub.await(() -> text(about.findViewById(R.id.companyname)).length() > 0);
		assertEquals("Mashup 示例工作室", text(about.findViewById(R.id.companyname)));
		about.findViewById(R.id.main_iv).performClick();
		// The main image hands off to an outside viewer through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
	}
}
