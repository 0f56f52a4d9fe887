/*
 * Robolectric tests of login, logout, sign-up, password retrieval and password change, run against
 * the stub server started once for the class. Each test starts logged out because the stored user
 * is cleared before it. Screens are driven by typing and clicking. When one activity finishes with
 * a result meant for another, the test forwards that result by hand with receiveResult. Some tests
 * also call RequestingServer directly to show that the server, and not only the screen, enforces a
 * rule.
 */
package com.seldetix.mashup;

import static com.seldetix.mashup.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldetix.mashup.bean.User;
import com.seldetix.mashup.http.RequestingServer;
import com.seldetix.mashup.me.ModifyPasswordActivity;
import com.seldetix.mashup.utils.UserUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J11-J14: log in and out, sign up, retrieve and change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	@BeforeClass
	public static void server() {
		Stub.start();
	}

	@Before
	public void loggedOut() {
		UserUtil.clearUser(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills both fields and presses login. It returns the same activity so the call can be chained
	 * onto open(...), as later tests do.
	 */
	private static LoginActivity login(LoginActivity l, String name, String password) {
		type(l, R.id.username_et, name);
		type(l, R.id.password_et, password);
		click(l, R.id.login_btn);
		return l;
	}

	/**
	 * Opens the main screen's more menu and returns one item from the popup shown most recently,
	 * which is that menu.
	 */
	private static View popupItem(MainActivity main, int id) {
		click(main, R.id.more);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void j11_meTabAsksForLoginAndLogoutFromItsMenuClearsTheUser() {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.meIv);
		Intent asked = next(main, LoginActivity.class);
		final LoginActivity l = open(LoginActivity.class, asked);
		// A wrong password keeps the login screen open with the error toast, while the correct one
		// finishes it with RESULT_OK.
		assertEquals("用户名或密码错误", toastAfter(() -> login(l, "alice", "wrong")));
		assertFalse(l.isFinishing());
		login(l, "alice", "123456");
		Stub.await(l::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		// Forwarding the login result lets the main screen load the profile. The nickname is
		// polled until it shows the account's name.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(l).getResultIntent());
		Stub.await(() -> main.findViewById(R.id.me_nickname) != null
				&& "Alice".equals(((TextView) main.findViewById(R.id.me_nickname)).getText().toString()));

		popupItem(main, R.id.popup_menu_modifypassword).performClick();
		next(main, ModifyPasswordActivity.class);
		// Logout goes through a confirmation dialog activity. After its OK result reaches the main
		// screen, the stored user is cleared and the Me tab asks for login again.
		popupItem(main, R.id.popup_menu_exit).performClick();
		Intent confirm = next(main, MyAlertDialog.class);
		MyAlertDialog dialog = open(MyAlertDialog.class, confirm);
		click(dialog, R.id.btn_ok);
		shadowOf(main).receiveResult(confirm, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Stub.await(() -> UserUtil.getUser(main) == null);
		click(main, R.id.meIv);
		next(main, LoginActivity.class);
	}

	@Test
	public void j12_signUpFromLoginWithTheSmsCodeAndReadTheAgreement() {
		LoginActivity l = open(LoginActivity.class, null);
		click(l, R.id.registration_btn);
		Intent asked = next(l, RegistrationActivity.class);
		final RegistrationActivity r = open(RegistrationActivity.class, asked);
		click(r, R.id.view_agreement_btn);
		UserProtocolActivity p = open(UserProtocolActivity.class, next(r, UserProtocolActivity.class));
		assertEquals(text(R.string.user_protocal), ((TextView) p.findViewById(R.id.headr_title_iv)).getText());

		String name = name();
		type(r, R.id.username_et, name);
		type(r, R.id.mobile_number_et, mobile());
		type(r, R.id.password_et, "123456");
		String code = smsCode(r, R.id.get_confirmation_code_btn);
		// The typed code is chosen to differ from the real one: if 000000 was sent, 111111 is
		// typed, otherwise 000000.
		type(r, R.id.enter_confirmation_code_et, code.equals("000000") ? "111111" : "000000");
		assertEquals(text(R.string.verification_code_error), toastAfter(() -> click(r, R.id.registration_btn)));
		type(r, R.id.enter_confirmation_code_et, code);
		click(r, R.id.registration_btn);
		Stub.await(r::isFinishing);
		assertEquals(name, UserUtil.getUser(r).getDisplayname());
		// Passing the registration result to the login screen makes login finish with RESULT_OK as
		// well.
		shadowOf(l).receiveResult(asked, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}

	@Test
	public void j13_retrievePasswordBySmsCodeThenLogInWithIt() {
		String name = name(), mobile = mobile();
		register(name, mobile);
		UserUtil.clearUser(RuntimeEnvironment.getApplication());
		LoginActivity l = open(LoginActivity.class, null);
		click(l, R.id.forgot_password_btn);
		final RetrievedPasswordActivity rp = open(RetrievedPasswordActivity.class,
				next(l, RetrievedPasswordActivity.class));
		type(rp, R.id.phone_number_edit, mobile);
		String code = smsCode(rp, R.id.get_vcode_btn);
		type(rp, R.id.vcode_edit, code);
		assertEquals(text(R.string.foget_success), toastAfter(() -> click(rp, R.id.send_btn)));
		assertTrue(rp.isFinishing());

		UserUtil.clearUser(RuntimeEnvironment.getApplication());
		// The test logs in with the SMS code as the password, so the reset is expected to set the
		// password to that code.
		LoginActivity again = login(open(LoginActivity.class, null), name, code);
		Stub.await(again::isFinishing);
		assertEquals(name, UserUtil.getUser(again).getDisplayname());
	}

	@Test
	public void retrieveFailureShowsTheServersReasonNotTheSuccessText() {
		final RetrievedPasswordActivity rp = open(RetrievedPasswordActivity.class, null);
		// This test never registers the number, so the reset fails. The toast must then be the
		// server's reason, and the screen must stay open.
		type(rp, R.id.phone_number_edit, mobile());
		type(rp, R.id.vcode_edit, smsCode(rp, R.id.get_vcode_btn));
		String shown = toastAfter(() -> click(rp, R.id.send_btn));
		assertNotEquals(text(R.string.foget_success), shown);
		assertFalse(rp.isFinishing());
	}

	@Test
	public void theServerChecksTheSmsCodeOfSignUpAndPasswordReset() {
		String name = name(), mobile = mobile();
		Result r = new Result();
		RequestingServer.sendVerifySms(host(), mobile, r);
		r.await();
		String code = StubServer.smsCodeSentTo(mobile);
		// wrong(code) gives a code other than the one sent. These direct calls skip the screen's
		// checks, so the failure text comes back in the Result itself.
		RequestingServer.signup(host(), name, "123456", mobile, wrong(code), r = new Result());
		assertEquals(text(R.string.verification_code_error), r.await().failure);
		RequestingServer.signup(host(), name, "123456", mobile, code, r = new Result());
		assertEquals(name, ((User) r.await().data).getDisplayname());

		RequestingServer.sendVerifySms(host(), mobile, r = new Result());
		r.await();
		RequestingServer.forgotPassword(host(), mobile, wrong(StubServer.smsCodeSentTo(mobile)), r = new Result());
		assertEquals(text(R.string.verification_code_error), r.await().failure);
		UserUtil.clearUser(RuntimeEnvironment.getApplication());
		// Logging in with the original password still succeeds, which shows that the failed reset
		// left the password unchanged.
		LoginActivity l = login(open(LoginActivity.class, null), name, "123456");
		Stub.await(l::isFinishing);
	}

	@Test
	public void j14_changePasswordKeepsTheLengthRule() {
		String name = name();
		register(name, mobile());
		final ModifyPasswordActivity m = open(ModifyPasswordActivity.class, null);
		type(m, R.id.oldpassword_edit, "123456");
		// A three-letter new password fails the length rule, while six characters pass it.
		type(m, R.id.newpassword_edit, "abc");
		type(m, R.id.newpassword_again_edit, "abc");
		assertEquals(text(R.string.password_length_error),
				toastAfter(() -> click(m, R.id.modify_password_confirm_btn)));
		type(m, R.id.oldpassword_edit, "123456");
		type(m, R.id.newpassword_edit, "654321");
		type(m, R.id.newpassword_again_edit, "654321");
		assertEquals("密码修改成功", toastAfter(() -> click(m, R.id.modify_password_confirm_btn)));
		assertTrue(m.isFinishing());

		UserUtil.clearUser(m);
		LoginActivity l = login(open(LoginActivity.class, null), name, "654321");
		Stub.await(l::isFinishing);
	}

	@Test
	public void emptyFieldsAndShortPasswordsAreRefusedWithTheAppsMessages() {
		final LoginActivity l = open(LoginActivity.class, null);
		// An empty username, an empty password and a three-character sign-up password each give
		// their own message. Afterwards neither screen is finishing and no user is stored.
		assertEquals(text(R.string.please_enter_username), toastAfter(() -> login(l, "", "x")));
		assertEquals(text(R.string.please_enter_password), toastAfter(() -> login(l, "alice", "")));
		final RegistrationActivity r = open(RegistrationActivity.class, null);
		type(r, R.id.username_et, name());
		type(r, R.id.mobile_number_et, mobile());
		type(r, R.id.password_et, "123");
		type(r, R.id.enter_confirmation_code_et, "1");
		assertEquals(text(R.string.password_length_error), toastAfter(() -> click(r, R.id.registration_btn)));
		assertFalse(l.isFinishing() || r.isFinishing());
		assertNull(UserUtil.getUser(l));
	}
}
