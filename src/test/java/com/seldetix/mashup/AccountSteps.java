/*
 * Provides static steps that drive the account screens under Robolectric against the stub server.
 * They type into fields, click, and wait through Stub.await for toasts, dialogs or list contents,
 * and they build fresh users, works and followers through the registration screen and
 * RequestingServer calls. Names and mobiles both come from one counter, so within a run every
 * value differs. Requests act for whichever user UserUtil has stored, so the order of register,
 * publish and as() decides who a request is sent as.
 */
package com.seldetix.mashup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.VerificationCode;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.bean.WorkId;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.newview.WorkLayout;
import com.seldetix.mashup.utils.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Shared steps of the Account*Test classes: screens, fields, SMS codes, fresh users. */
class AccountSteps extends FrameSteps {

	/**
	 * The seed is the clock in milliseconds modulo 1,000,000, so it starts between 0 and 999999.
	 * Each call to mobile() or name() advances it by one, so no two values within a run repeat.
	 */
	private static int seq = (int) (System.currentTimeMillis() % 1000000);

	/** A mobile number no one has used yet (matches the app's pattern). */
	static String mobile() {
		// "%08d" pads the counter to eight digits after the three-digit prefix, giving eleven
		// digits: a counter of 4321 yields 13800004321.
		return String.format("138%08d", ++seq);
	}

	static String name() {
		// Shares the counter with mobile(), so a name and a mobile drawn in turn carry consecutive
		// numbers.
		return "acc" + (++seq);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks and waits for the next toast (request answers and the screens' own checks). */
	static String toastAfter(Runnable action) {
		// Clearing the recorded toasts first makes the wait below see only a toast raised by this
		// action, not one left from an earlier step.
		ShadowToast.reset();
		action.run();
		Stub.await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** Asks for the SMS code on the screen and returns what the SMS would bring (kept by the server). */
	static String smsCode(final Activity a, int button) {
		// Clearing the screen's private verificationCode field makes the wait below end only once
		// the click's request has stored a fresh answer.
		ReflectionHelpers.setField(a, "verificationCode", null);
		click(a, button);
		Stub.await(() -> ReflectionHelpers.getField(a, "verificationCode") != null);
		// The code is looked up on the stub server by the mobile named in the screen's answer, so
		// it is what the server says it sent.
		return StubServer.smsCodeSentTo(((VerificationCode) ReflectionHelpers.getField(a, "verificationCode")).getMobile());
	}

	/** Another code of the same form. */
	static String wrong(String code) {
		// Returns whichever of two fixed codes differs from the given one, so the result never
		// equals the input.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Signs up through the registration screen; the new user is the stored one. */
	static User register(String name, String mobile) {
		final RegistrationActivity r = open(RegistrationActivity.class, null);
		type(r, R.id.username_et, name);
		type(r, R.id.mobile_number_et, mobile);
		// Every account made here gets the same password.
		type(r, R.id.password_et, "123456");
		// The SMS code is requested and typed before the button is pressed, because registration
		// reads it from this field.
		type(r, R.id.enter_confirmation_code_et, smsCode(r, R.id.get_confirmation_code_btn));
		click(r, R.id.registration_btn);
		// The screen finishing counts as registration done, and the stored user is read only after
		// that.
		Stub.await(r::isFinishing);
		return UserUtil.getUser(r);
	}

	static User register() {
		return register(name(), mobile());
	}

	static void as(User u) {
		// Storing the user makes later requests and screens act as that user.
		UserUtil.saveUser(RuntimeEnvironment.getApplication(), u);
	}

	static Activity host() {
		// A plain Activity built through its whole lifecycle serves as the context for cache files
		// and requests.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	static File png(String name) throws Exception {
		File f = new File(host().getCacheDir(), name + ".png");
		// A 40x40 bitmap filled with opaque blue gives each upload a small, valid PNG.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** A work of the stored user. */
	static String publish() throws Exception {
		Result r = new Result();
		// The title and the image file name each draw a fresh value from the counter, so repeated
		// calls never collide.
		RequestingServer.publish(host(), "作品" + name(), "", "", "", png(name()).getPath(), r);
		// If the publish fails, data stays null, and reading the work id then throws a
		// NullPointerException that ends the test.
		return ((WorkId) r.await().data).getWork_id();
	}

	/** A fresh user with a work that another fresh user follows, likes and comments on. */
	static User[] fan() throws Exception {
		User me = register();
		String work = publish();
		// Registering the fan makes the fan the stored user, so the follow, like and review below
		// are all sent as the fan.
		User fan = register();
		Result r = new Result();
		RequestingServer.likeUser(host(), me.getUser_id(), true, r);
		r.await();
		// Each request gets a new Result, because a used one already holds data and its await
		// would return at once.
		RequestingServer.likeWork(host(), work, true, r = new Result());
		r.await();
		RequestingServer.reviewAdd(host(), work, "", "好看", r = new Result());
		r.await();
		// Switches back to the work's owner, so the caller sees the owner's screens with the fan's
		// activity on them.
		as(me);
		return new User[] { me, fan };
	}

	static AbsListView list(Activity a, int id, final int count) {
		final AbsListView v = (AbsListView) a.findViewById(id);
		// The wait ends only when the count matches exactly; more rows than expected keep it
		// waiting.
		Stub.await(() -> v.getAdapter().getCount() == count);
		return v;
	}

	static View row(AbsListView v, int position) {
		// Builds the row fresh from the adapter with no recycled view, so it need not be the view
		// on screen.
		return v.getAdapter().getView(position, null, v);
	}

	static void tap(AbsListView v, int position) {
		// Passes the row, its position and id 0 to the list's click listener, as a user's tap
		// would.
		v.performItemClick(row(v, position), position, 0);
	}

	/** The works shown by the brief works fragment inside this container. */
	static List<Work> works(Activity a, int container, final int count) {
		final ViewGroup g = (ViewGroup) a.findViewById(container);
		// The fragment adds its layout to the container later, so the child count is checked
		// first; layout() on an empty container would throw on a null child.
		Stub.await(() -> g.getChildCount() > 0 && layout(g).getWorkList().size() == count);
		return layout(g).getWorkList();
	}

	static WorkLayout layout(View v) {
		// Descends through first children until it reaches a WorkLayout; any other view on the way
		// that is not a ViewGroup throws ClassCastException.
		return v instanceof WorkLayout ? (WorkLayout) v : layout(((ViewGroup) v).getChildAt(0));
	}

	static Dialog dialogAfter(Runnable action) {
		// The dialog shown before the action is remembered so that a new one is recognised by
		// identity, even when an older dialog exists.
		final Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		Stub.await(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	static void confirm(Activity a) {
		Intent asked = next(a, MyAlertDialog.class);
		MyAlertDialog d = open(MyAlertDialog.class, asked);
		click(d, R.id.btn_ok);
		// Hands the dialog's result code and intent back to the asking screen, as the system would
		// after the dialog closes, so its result handling runs.
		shadowOf(a).receiveResult(asked, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	static MainActivity meTab() {
		return meTab(open(MainActivity.class, null));
	}

	static MainActivity meTab(final MainActivity main) {
		click(main, R.id.meIv);
		// A nickname with text counts as the me tab having loaded the stored user's profile.
		Stub.await(() -> main.findViewById(R.id.me_nickname) != null
				&& ((TextView) main.findViewById(R.id.me_nickname)).length() > 0);
		return main;
	}

	/** Pulls the list's refresh view down (header) or up (footer). */
	static void pull(Activity a, int id, boolean down) {
		// Calls the refresh view's own methods by name, which starts a refresh without simulating
		// a drag.
		ReflectionHelpers.callInstanceMethod(a.findViewById(id), down ? "headerRefreshing" : "footerRefreshing");
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Collects what reaches a listener. */
	static class Result implements RequestingServer.AsyncHttpGetDataListener {
		Object data;
		String failure;

		public void onSuccess(Object json) {
			data = json;
		}

		public void onFailure(String message) {
			failure = message;
		}

		Result await() {
			// Success and failure each set their own field, so either one ends the wait; a success
			// that carries null would never end it.
			Stub.await(() -> data != null || failure != null);
			return this;
		}
	}
}
