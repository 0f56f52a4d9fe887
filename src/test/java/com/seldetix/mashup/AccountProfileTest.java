/*
 * Robolectric tests of the Me tab, the profile editor and the offline sync of favourite materials,
 * run against the stub server started once for the class. The tests drive activities and feed
 * camera, gallery and dialog results back by hand with receiveResult. They then check the saved
 * state through direct RequestingServer calls or through files on emulated external storage. The
 * sync tests poll with Stub.await, because their dialogs and toasts appear only after requests
 * answer.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.seldetix.mashup.bean.MaterialDetail;
import com.seldetix.mashup.bean.Materials;
import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.ctrls.SelectPicPopupWindow;
import com.seldetix.mashup.dialog.DownloadProgressDialog;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.me.AttentionToMeActivity;
import com.seldetix.mashup.me.MyInfoEditActivity;
import com.seldetix.mashup.utils.UserUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J15, J16, J18: the Me tab, profile edit, offline sync. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	@Test
	public void j15_meTabShowsProfileCountsAndNewDotsFromGetInfo() throws Exception {
		// fan()[0] is the account whose Me tab is shown. Each count is 1, and the follower and
		// comment marks are visible.
		User me = fan()[0];
		MainActivity main = meTab();
		assertEquals(me.getDisplayname(), ((TextView) main.findViewById(R.id.me_nickname)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.attention_tome)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.favorite_me)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.comment_me)).getText().toString());
		assertEquals(View.VISIBLE, visibility(main, R.id.attention_tome_new_tip));
		assertEquals(View.VISIBLE, visibility(main, R.id.comment_me_new_tip));
		// Opening the followers list hides its new mark at once, before the list screen is
		// checked.
		click(main, R.id.attentiontome_layout);
		assertEquals(View.GONE, visibility(main, R.id.attention_tome_new_tip));
		next(main, AttentionToMeActivity.class);
	}

	@Test
	public void j16_editProfileWithACameraAvatarAndAnSmsCheckedPhone() throws Exception {
		register();
		final MyInfoEditActivity e = open(MyInfoEditActivity.class, null);
		String nick = "新" + name(), mobile = mobile();
		type(e, R.id.modify_info_nickname_edit, nick);
		type(e, R.id.modify_info_say_edit, "签名");
		click(e, R.id.modify_head_image);
		Intent pick = next(e, SelectPicPopupWindow.class);
		SelectPicPopupWindow pop = open(SelectPicPopupWindow.class, pick);
		// The camera choice starts an image-capture intent. Its reply carries a 30 by 30 bitmap in
		// the data extra, and the popup then finishes with MenuIndex 1.
		click(pop, R.id.btn_take_photo);
		Intent camera = shadowOf(pop).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		shadowOf(pop).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(pop.isFinishing());
		assertEquals(1, shadowOf(pop).getResultIntent().getIntExtra("MenuIndex", 0));
		// The popup's result is forwarded so the editor takes the photo as the new avatar.
		shadowOf(e).receiveResult(pick, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());

		type(e, R.id.modify_info_phone_edit, mobile);
		// Saving with a changed phone but no code is refused with the please-enter-code message.
		assertEquals(text(R.string.please_enter_verification_code),
				toastAfter(() -> click(e, R.id.modify_info_send_btn)));
		type(e, R.id.modify_info_vcode_edit, smsCode(e, R.id.modify_info_get_vcode_btn));
		assertEquals("修改成功", toastAfter(() -> click(e, R.id.modify_info_send_btn)));
		assertTrue(e.isFinishing());

		Result info = new Result();
		RequestingServer.getUserInfo(host(), UserUtil.getUser(e).getUser_token(), info);
		User saved = (User) info.await().data;
		assertEquals(nick, saved.getDisplayname());
		assertEquals(mobile, saved.getMobile());
		// The server copy is checked for the new nickname, the new phone and an avatar url under
		// /files/. The assertion message prints that url on failure.
		assertTrue(saved.getAvatar_url(), saved.getAvatar_url().contains("/files/"));
	}

	@Test
	public void aPhoneChangeNeedsTheCodeSentToThatNumberAndTheCodeButtonComesBack() throws Exception {
		User me = register();
		String mobile = mobile(), other = mobile();
		ActivityController<MyInfoEditActivity> c = Robolectric.buildActivity(MyInfoEditActivity.class).setup();
		final MyInfoEditActivity e = c.get();
		type(e, R.id.modify_info_phone_edit, mobile);
		String code = smsCode(e, R.id.modify_info_get_vcode_btn);
		assertFalse(e.findViewById(R.id.modify_info_get_vcode_btn).isEnabled());
		// the user leaves to read the SMS and comes back; the count-down still ends
		c.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(e.findViewById(R.id.modify_info_get_vcode_btn).isEnabled());

		// A code sent to one number does not validate another. The direct call with a wrong code
		// gets the error in the JSON reply's error_msg, and the server still holds the phone set
		// by register.
		type(e, R.id.modify_info_phone_edit, other);
		type(e, R.id.modify_info_vcode_edit, code);
		assertEquals(text(R.string.verification_code_error), toastAfter(() -> click(e, R.id.modify_info_send_btn)));
		Result r = new Result();
		((MashupApplication) e.getApplication()).modifyMyInfos(host(), "", me.getDisplayname(), "", "", mobile,
				wrong(code), "", r);
		assertEquals(text(R.string.verification_code_error), new JSONObject((String) r.await().data).getString("error_msg"));
		RequestingServer.getUserInfo(host(), me.getUser_token(), r = new Result());
		assertEquals(me.getMobile(), ((User) r.await().data).getMobile());
	}

	@Test
	public void profileEditOpensWithNoStoredUser() {
		UserUtil.clearUser(RuntimeEnvironment.getApplication());
		MyInfoEditActivity e = open(MyInfoEditActivity.class, null);
		// With no stored user the editor must still open, leaving the email field empty.
		assertEquals("", ((TextView) e.findViewById(R.id.modify_info_email_edit)).getText().toString());
	}

	@Test
	public void galleryAvatarIsReadFromThePickedImageAndUploaded() throws Exception {
		register();
		final MyInfoEditActivity e = open(MyInfoEditActivity.class, null);
		click(e, R.id.modify_head_image);
		Intent pick = next(e, SelectPicPopupWindow.class);
		SelectPicPopupWindow pop = open(SelectPicPopupWindow.class, pick);
		click(pop, R.id.btn_pick_photo);
		Intent gallery = shadowOf(pop).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		final String path = png(name()).getPath();
		Uri picked = Uri.parse("content://com.seldetix.mashup.test/images/7");
		// The fake cursor answers a query for the picked uri with a first row whose every column
		// reads the PNG's path. The screen therefore reads that file whichever column it asks for.
		shadowOf(e.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return 0;
			}

			public String getString(int column) {
				return path;
			}

			public void close() {
			}
		});
		shadowOf(pop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The gallery choice finishes the popup with MenuIndex 2, against 1 for the camera.
		assertEquals(2, shadowOf(pop).getResultIntent().getIntExtra("MenuIndex", 0));
		shadowOf(e).receiveResult(pick, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		assertEquals("修改成功", toastAfter(() -> click(e, R.id.modify_info_send_btn)));
		Result info = new Result();
		RequestingServer.getUserInfo(host(), UserUtil.getUser(e).getUser_token(), info);
		assertTrue(((User) info.await().data).getAvatar_url().contains("/files/"));
	}

	@Test
	public void j18_offlineSyncDownloadsEveryFavouriteMaterialWithProgress() throws Exception {
		// Mounted external storage lets the sync write its image cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		register();
		for (String id : new String[] { "1001", "1005" }) {
			Result r = new Result();
			RequestingServer.userLikething(host(), id, r);
			r.await();
		}
		final MainActivity main = meTab();
		Dialog ask = dialogAfter(() -> click(main, R.id.me_synchronous_layout));
		// Clearing toasts before confirming makes sure that the completion toast awaited below
		// comes from this sync.
		ShadowToast.reset();
		ask.findViewById(R.id.yes).performClick();
		// the list request shows its own loading dialog first, then the download progress
		Stub.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
		// The progress dialog is kept so its last text can be read after it hides. With two
		// materials it ends on (1/2).
		Dialog progress = ShadowDialog.getLatestDialog();
		Stub.await(() -> "同步完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		assertEquals("(1/2)", ((TextView) progress.findViewById(R.id.progress)).getText().toString());
		Result all = new Result();
		RequestingServer.getAllMyFavoriteThingsList(host(), UserUtil.getUser(main).getUser_token(), all);
		for (MaterialDetail m : ((Materials) all.await().data).items) {
			// Each image is expected under ImgCach as the MD5 of its image string in 32 lowercase
			// hex digits. %032x keeps leading zeros, so a digest whose first byte is 0x0a prints
			// as 0a followed by 30 more digits.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(m.getImage().getBytes("UTF-8"));
			String cached = String.format("ImgCach/%032x", new BigInteger(1, md5));
			assertTrue(cached, new File(Environment.getExternalStorageDirectory(), cached).length() > 0);
		}
	}

	@Test
	public void leavingWhileTheOfflineSyncRunsStopsItQuietly() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		register();
		Result r = new Result();
		RequestingServer.userLikething(host(), "1001", r);
		r.await();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = meTab(c.get());
		Dialog ask = dialogAfter(() -> click(main, R.id.me_synchronous_layout));
		ask.findViewById(R.id.yes).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The activity is destroyed while the sync's first request is out. The test waits for the
		// loading dialog to hide, then expects no toast at all.
		c.pause().stop().destroy();
		ShadowToast.reset();
		// the favourites list still answers after the Me tab is gone
		Stub.await(() -> !loading.isShowing());
		assertNull(ShadowToast.getLatestToast());
	}
}
