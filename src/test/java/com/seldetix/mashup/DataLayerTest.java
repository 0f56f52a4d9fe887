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
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The data layer through RequestingServer against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void loginFailureCarriesServerTextThenUserIsStoredAndClearedAtLogout() {
		Activity activity = activity();
		final Result wrong = new Result();
		RequestingServer.login(activity, "alice", "not-the-password", wrong);
		wrong.await();
		assertNull(wrong.data);
		assertFalse(wrong.failure.isEmpty());
		assertEquals(wrong.failure, ShadowToast.getTextOfLatestToast());
		assertNull(UserUtil.getUser(activity));

		final Result ok = new Result();
		RequestingServer.login(activity, "alice", "123456", ok);
		ok.await();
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

	@Test
	public void jsonUtilFillsStringAndTypedListFields() {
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
		assertTrue(JsonUtil.convertJsonToList(null, User.class) instanceof ArrayList);
	}

	@Test
	public void draftJsonReadsBackAndPublishImageIsRendered() {
		Activity activity = activity();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		FreeImageInformation item = new FreeImageInformation(activity, null,
				0, 0, 15, 0, "http://host/a.png", null, false, "rect");
		item.setBitmap1(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		item.setImageX(30);
		item.setImageY(60);
		item.setScaleX(0.5f);
		item.setId("1001");
		ArrayList<FreeImageInformation> list = new ArrayList<FreeImageInformation>();
		list.add(item);

		String[] draft = ImageUtils.getJson_data(activity, list);
		List<DraftDetails> details = JsonUtil.convertJsonToList(draft[0], DraftDetails.class);
		DraftDetails d = details.get(0);
		assertEquals(30, (int) (d.getX() * w + 0.5f));
		assertEquals(60, (int) (d.getY() * w + 0.5f));
		assertEquals(0.5f, d.getScale() * w / 1200f, 0.001f);
		assertEquals(15f, d.getAngle(), 0.001f);
		assertEquals("1001", d.getId());
		assertEquals("http://host/a.png", d.getImagePath());
		assertNotNull(BitmapFactory.decodeFile(draft[1]));

		String[] publish = ImageUtils.getBitmap(activity, list);
		assertEquals("1001", publish[0]);
		assertEquals(Urls.IMAGE_WIDTH, BitmapFactory.decodeFile(publish[2]).getWidth());
	}
}
