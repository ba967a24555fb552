/*
 * Tests the settings page's password change and logout against a backend server shared by the
 * class. Accounts are created directly with RequestMaker requests passed to send, using MD5-hashed
 * passwords and the captcha read back from the server. The UI is then driven by building each next
 * activity from the intent the previous one started, so extras pass along as they would on a
 * device. Asynchronous results are awaited by polling toasts or isFinishing, and the logout
 * dialog's effects are flushed by idling the main looper.
 */
package com.brameria.talent.login;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.setting.activity.ModifyPwdActivity;
import com.brameria.talent.setting.activity.SettingActivity;
import com.brameria.talent.util.CrcUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Jobs 8 and 9 on the settings page: changing the password, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountTest {

	/**
	 * Shared by both tests; accounts registered by one test stay on it for the other.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
		// A fresh number, so changing its password leaves the seeded account untouched.
		String phone = "13900000801";
		RequestMaker maker = RequestMaker.getInstance();
		send(maker.getCodeReq(params("phone", phone, "type", "1")));
		send(maker.getRegistReq(params("phone", phone, "pwd", CrcUtil.MD5("oldpass8"), "code", server.lastCaptcha(phone))));
		// The logged-in user is set directly on the application, so the settings screens act for
		// this account without going through the login screen.
		SoftApplication.softApplication.setUserInfo((UserInfo) send(maker.getLoginReq(params("phone", phone, "pwd",
				CrcUtil.MD5("oldpass8")))));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvModifyPwd).performClick();
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		// The new password and its confirmation match, so only the old-password check can reject
		// this submit.
		type(modify, R.id.et_oldPwd, "wrongold");
		type(modify, R.id.et_newPwd, "newpass8");
		type(modify, R.id.et_newConPwd, "newpass8");
		modify.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused change leaves the screen open for another try.
		assertFalse(modify.isFinishing());

		// Only the old password is retyped; the new ones are still in their fields from the first
		// attempt.
		type(modify, R.id.et_oldPwd, "oldpass8");
		modify.findViewById(R.id.btn_submit).performClick();
		waitFor(modify::isFinishing);
		// A successful change finishes the screen and starts the login screen, which is built from
		// that intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(modify).getNextStartedActivity())
				.setup().get();
		type(login, R.id.etUser, phone);
		type(login, R.id.etPass, "newpass8");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(phone, SoftApplication.softApplication.getUserInfo().getPhone());
		// A direct login with the old hash now returns the message 密码错误, showing the server
		// replaced the password.
		assertEquals("密码错误", send(maker.getLoginReq(params("phone", phone, "pwd", CrcUtil.MD5("oldpass8")))).msg);
	}

	@Test
	public void logOutClearsTheUserAndShowsTheLoginScreen() throws Exception {
		// Both a logged-in user and a remembered phone are set up, so the test can check that
		// logout clears each of them.
		TestSupport.login();
		SharedPrefHelper.getInstance().setPhoneNumber(TestSupport.SEEDED_PHONE);
		// The main screen is built first so the test can check that logout finishes it too, not
		// just the settings page.
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出当前账号吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click before the assertions
		// read its effects.
		shadowOf(setting.getMainLooper()).idle();

		assertNull(SoftApplication.softApplication.getUserInfo());
		// The remembered phone is cleared to an empty string rather than left in place.
		assertEquals("", SharedPrefHelper.getInstance().getPhoneNumber());
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// Logging in again from there opens the main screen anew.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		type(login, R.id.etUser, TestSupport.SEEDED_PHONE);
		type(login, R.id.etPass, "123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// Logging in from the login screen that logout opened leads to the main screen again.
		assertEquals(MainNewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Sets the text only; nothing is clicked or submitted.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
