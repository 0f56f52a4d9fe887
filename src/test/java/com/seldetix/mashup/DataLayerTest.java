/*
 * Calls RequestingServer directly from a bare Activity and checks what its listeners receive, then
 * checks JsonUtil and ImageUtils without the network. Answers come back later, so every request's
 * listener is awaited before anything is asserted, except the cached page, which must already be
 * filled when the call returns. AccountSteps.Result holds one answer's data or failure text, and
 * Calls records every callback in order so a test can require exactly one. The stored user is
 * shared through UserUtil, which the login and expired-session tests write to.
 */
package com.seldetix.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seldetix.mashup.AccountSteps.Result;
import com.seldetix.mashup.bean.DraftDetails;
import com.seldetix.mashup.bean.FreeImageInformation;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.bean.Work;
import com.seldetix.mashup.bean.Works;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.http.Urls;
import com.seldetix.mashup.utils.ImageUtils;
import com.seldetix.mashup.utils.JsonUtil;
import com.seldetix.mashup.utils.UserUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The data layer through RequestingServer against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	/**
	 * A plain activity is enough as the context RequestingServer and UserUtil take; each call
	 * builds a new one.
	 */
	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void loginFailureCarriesServerTextThenUserIsStoredAndClearedAtLogout() {
		Activity activity = activity();
		final Result wrong = new Result();
		// A wrong password must leave data null, hand the listener the server's text, show that
		// same text as a toast and store no user.
		RequestingServer.login(activity, "alice", "not-the-password", wrong);
		wrong.await();
		assertNull(wrong.data);
		assertFalse(wrong.failure.isEmpty());
		assertEquals(wrong.failure, ShadowToast.getTextOfLatestToast());
		assertNull(UserUtil.getUser(activity));

		final Result ok = new Result();
		RequestingServer.login(activity, "alice", "123456", ok);
		ok.await();
		// The token the listener receives must be the one UserUtil stored.
		String token = ((User) ok.data).getUser_token();
		assertNotNull(token);
		assertEquals(token, UserUtil.getUser(activity).getUser_token());

		final Result out = new Result();
		RequestingServer.logout(activity, out);
		out.await();
		assertNotNull(out.data);
		UserUtil.clearUser(activity); // as MainActivity does on success
		assertNull(UserUtil.getUser(activity));
	}

	@Test
	public void newestWorksReachVisitorAndPageOneIsCached() {
		Activity activity = activity();
		final Result net = new Result();
		// The seventh argument is true here, so this call is awaited; the second call passes false
		// and is read back at once.
		RequestingServer.getWorks(activity, Urls.NEWEST_WORK, null, null, 1,
				null, true, false, net);
		net.await();
		Works works = (Works) net.data;
		assertFalse(works.items1.isEmpty());
		assertNotNull(works.items1.get(0).id);

		Result cached = new Result();
		RequestingServer.getWorks(activity, Urls.NEWEST_WORK, null, null, 1,
				null, false, false, cached);
		// answered from works.json at once, without a request
		assertEquals(works.items1.get(0).id, ((Works) cached.data).items1.get(0).id);

		final Result detail = new Result();
		// a seeded work, made of materials (tests that publish put newer works first)
		RequestingServer.getDetailWork(activity, "2008", false, detail);
		detail.await();
		Work work = (Work) detail.data;
		assertFalse(work.things1.isEmpty());
		assertNotNull(work.things1.get(0).getId());
	}

	/** Every callback in arrival order: the failure text, or what onSuccess was handed. */
	static class Calls implements RequestingServer.AsyncHttpGetDataListener {
		/**
		 * Failures are stored with a "failure " prefix so they can't be mistaken for success data
		 * in the same list.
		 */
		final List<Object> got = new ArrayList<Object>();

		public void onSuccess(Object json) {
			got.add(json);
		}

		public void onFailure(String message) {
			got.add("failure " + message);
		}

		/**
		 * Returns after the first callback; tests compare the whole list, so any second callback
		 * already delivered makes the assertion fail.
		 */
		Calls await() {
			Stub.await(() -> !got.isEmpty());
			return this;
		}
	}

	@Test
	public void refusedListAnswersReachListenerOnlyAsFailure() {
		Activity activity = activity();
		// a stored session the server no longer knows
		User expired = new User();
		// The token is set through ReflectionHelpers, then saved so the requests below send a
		// session the server refuses.
		ReflectionHelpers.setField(expired, "user_token", "expired-token");
		UserUtil.saveUser(activity, expired);

		Calls feed = new Calls();
		// Each refused answer below must reach the listener once, through onFailure with the
		// server's text, and never through onSuccess.
		RequestingServer.getWorks(activity, Urls.INTEREST_WORK, null, null, 1,
				null, true, true, feed);
		assertEquals(Arrays.<Object>asList("failure 请先登录"), feed.await().got);
		Calls mine = new Calls();
		RequestingServer.getMyWorksList(activity, "expired-token", "1", mine);
		assertEquals(Arrays.<Object>asList("failure 请先登录"), mine.await().got);
		Calls drafts = new Calls();
		RequestingServer.createDraftlist(activity, "1", drafts);
		assertEquals(Arrays.<Object>asList("failure 请先登录"), drafts.await().got);
		Calls draft = new Calls();
		// Ids "404" name a draft and a material the server does not have.
		RequestingServer.draftdetail(activity, "404", draft);
		assertEquals(Arrays.<Object>asList("failure 草稿不存在"), draft.await().got);
		Calls cutouts = new Calls();
		RequestingServer.createGetcutouts(activity, "404", cutouts);
		assertEquals(Arrays.<Object>asList("failure 素材不存在"), cutouts.await().got);
	}

	@Test
	public void jsonUtilFillsStringAndTypedListFields() {
		// String fields keep nested JSON as raw text and numbers become strings, so the items list
		// is parsed in a second step and its things in a third.
		Works works = JsonUtil.convertJsonToObject(
				"{\"current_page\":1,\"items\":[{\"id\":\"7\",\"things\":[{\"id\":\"9\"}]}]}",
				Works.class);
		assertEquals("1", works.current_page);
		assertTrue(works.items.startsWith("["));
		assertEquals("9", JsonUtil.convertJsonToList(
				JsonUtil.convertJsonToList(works.items, Work.class)
						.get(0).things, com.seldetix.mashup.bean.MaterialDetail.class)
				.get(0).getId());

		com.seldetix.mashup.bean.Users users = JsonUtil.convertJsonToObject(
				"{\"items\":[{\"id\":\"3\",\"user_id\":\"3\",\"has_new_like\":true,"
						+ "\"works\":[{\"id\":\"5\"}]}]}",
				com.seldetix.mashup.bean.Users.class);
		User user = users.items.get(0);
		assertEquals("3", user.id);
		assertTrue(user.isHas_new_like());
		assertEquals("5", user.getWorks().get(0).id);
		// A null input must give an ArrayList rather than null.
		assertTrue(JsonUtil.convertJsonToList(null, User.class) instanceof ArrayList);
	}

	@Test
	public void draftJsonReadsBackAndPublishImageIsRendered() {
		Activity activity = activity();
		// Draft positions and scale are stored relative to this screen width.
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The fifth argument comes back from the draft as the angle 15.
		FreeImageInformation item = new FreeImageInformation(activity, null,
				0, 0, 15, 0, "http://host/a.png", null, false, "rect");
		item.setBitmap1(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		item.setImageX(30);
		item.setImageY(60);
		item.setScaleX(0.5f);
		item.setId("1001");
		ArrayList<FreeImageInformation> list = new ArrayList<FreeImageInformation>();
		list.add(item);

		// draft[0] holds the elements as JSON and draft[1] the path of an image file.
		String[] draft = ImageUtils.getJson_data(activity, list);
		List<DraftDetails> details = JsonUtil.convertJsonToList(draft[0], DraftDetails.class);
		DraftDetails d = details.get(0);
		// x is stored as a fraction of the width: with w = 480, 30 becomes 0.0625, and 0.0625 ×
		// 480 + 0.5 = 30.5 truncates back to 30.
		assertEquals(30, (int) (d.getX() * w + 0.5f));
		assertEquals(60, (int) (d.getY() * w + 0.5f));
		// Scale is stored as scaleX × 1200 / w: with w = 480, 0.5 becomes 1.25, and 1.25 × 480 /
		// 1200 gives 0.5 again.
		assertEquals(0.5f, d.getScale() * w / 1200f, 0.001f);
		assertEquals(15f, d.getAngle(), 0.001f);
		assertEquals("1001", d.getId());
		assertEquals("http://host/a.png", d.getImagePath());
		assertNotNull(BitmapFactory.decodeFile(draft[1]));

		// publish[0] holds the element ids and publish[2] the path of the rendered image, which
		// must be Urls.IMAGE_WIDTH pixels wide.
		String[] publish = ImageUtils.getBitmap(activity, list);
		assertEquals("1001", publish[0]);
		assertEquals(Urls.IMAGE_WIDTH, BitmapFactory.decodeFile(publish[2]).getWidth());
	}
}
