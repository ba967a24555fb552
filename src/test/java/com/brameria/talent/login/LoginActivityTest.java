/*
 * Exercises the login screen under Robolectric against a backend server that is started once for
 * the class and stopped after its last test. Each test builds real activities, types into their
 * fields and clicks buttons, then polls with waitFor until the asynchronous response has been
 * handled. Outcomes are read from the shared SoftApplication user, the SharedPrefHelper singleton,
 * toasts and the intents the activities start. Server data persists across tests, so the tests
 * that change an account use fresh phone numbers and leave the seeded one intact.
 */
package com.brameria.talent.login;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.activity.ForgetActivity;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.regist.activity.RegistStep2Activity;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.util.CrcUtil;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import stubs.server.BackendServer;

/**
 * Jobs 3, 4 and 7 on the login screen: password login, Sina / QQ login, forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void takeTheAccountsAway() {
		// Both platforms are reset after every test, because a test that sets an account for one
		// would otherwise leave it in place for the next test's login screen.
		Platform.setTestAccount(SinaWeibo.NAME, null, null, null, null, false, null);
		Platform.setTestAccount(QZone.NAME, null, null, null, null, false, null);
	}

	@Test
	public void passwordLoginKeepsTheUserRemembersThePhoneAndCopiesTheAddresses() throws Exception {
		// Removing the database file, and its directory when that is empty, and clearing the
		// import flag makes this login run the address import from scratch, so the province check
		// below cannot pass on a leftover database.
		File addressDb = new File("/data/data/com.brameria.talent/databases/address.db");
		addressDb.delete();
		addressDb.getParentFile().delete();
		SharedPrefHelper.getInstance().setAddressDBImportState(false);

		LoginActivity activity = logIn(TestSupport.SEEDED_PHONE, "123456");
		// The activity finishing is the sign that the server accepted the login and the user was
		// stored.
		waitFor(activity::isFinishing);
		assertEquals("1", SoftApplication.softApplication.getUserInfo().getUserid());
		assertEquals(TestSupport.SEEDED_PHONE, SharedPrefHelper.getInstance().getPhoneNumber());
		// The address import runs after the login finishes, so the flag is awaited before the
		// database is queried.
		waitFor(() -> SharedPrefHelper.getInstance().getAddressDBImportState());
		assertEquals("北京市", new AddressDao().queryProvince().get(0).getProName());
	}

	@Test
	public void wrongPasswordIsRefusedAndAnEmptyOneIsNotSent() throws Exception {
		// Differs from the seeded password 123456 used in the first test.
		LoginActivity activity = logIn(TestSupport.SEEDED_PHONE, "654321");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login keeps the screen open and sets no user.
		assertFalse(activity.isFinishing());
		assertNull(SoftApplication.softApplication.getUserInfo());

		// The toast is checked straight after the click with no waitFor, so an empty password must
		// be rejected on the spot, before any request is made.
		logIn(TestSupport.SEEDED_PHONE, "");
		assertEquals("密码不能空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unboundQqAccountGoesOnToTheProfileAndBoundSinaAccountLogsIn() throws Exception {
		// This QQ id has no account on the server, so the click is expected to leave the login
		// screen for the profile step, carrying the nickname and gender.
		Platform.setTestAccount(QZone.NAME, "qq-4001", "QQ小星", "http://127.0.0.1:1/qq/4001/100", "男", false, null);
		LoginActivity qqLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		qqLogin.findViewById(R.id.tvQq).performClick();
		waitFor(qqLogin::isFinishing);
		Intent profile = shadowOf(qqLogin).getNextStartedActivity();
		assertEquals(RegistStep2Activity.class.getName(), profile.getComponent().getClassName());
		assertEquals("QQ小星", profile.getStringExtra("nickname"));
		// This login also triggers the address import, which is awaited before the profile step is
		// built.
		waitFor(() -> SharedPrefHelper.getInstance().getAddressDBImportState());
		RegistStep2Activity step2 = Robolectric.buildActivity(RegistStep2Activity.class, profile).setup().get();
		// The gender "男" from the QQ account ends up checking the male button.
		assertEquals(R.id.rb_male, ((RadioGroup) step2.findViewById(R.id.rgpSex)).getCheckedRadioButtonId());

		// Creates the Weibo user on the server and gives it a name, so the later click finds an
		// existing account.
		UserInfo sinaUser = (UserInfo) send(RequestMaker.getInstance().getSinaLoginReq(params("sid", "sina-5001", "sina_v", "1")));
		send(RequestMaker.getInstance().getDataReq(params("user_id", sinaUser.getUserid(), "name", "微博星星")));
		Platform.setTestAccount(SinaWeibo.NAME, "sina-5001", "微博星星", "http://127.0.0.1:1/sina/5001.jpg", "f", true, null);
		LoginActivity sinaLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		sinaLogin.findViewById(R.id.tvWeibo).performClick();
		waitFor(sinaLogin::isFinishing);
		assertEquals(sinaUser.getUserid(), SoftApplication.softApplication.getUserInfo().getUserid());
		// A known account just logs in and finishes; no profile step is started.
		assertNull(shadowOf(sinaLogin).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsReplacedThroughTheCaptcha() throws Exception {
		// A fresh number keeps the password change away from the seeded account that other tests
		// use.
		String phone = "13900000701";
		// Registration needs a captcha: code type 1 is requested first, then read back from the
		// server; the password is sent as an MD5 hash.
		send(RequestMaker.getInstance().getCodeReq(params("phone", phone, "type", "1")));
		send(RequestMaker.getInstance().getRegistReq(params("phone", phone, "pwd", CrcUtil.MD5("oldpass7"), "code",
				server.lastCaptcha(phone))));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forget).performClick();
		// The forget screen is built from the intent the login screen started, so it gets the same
		// extras.
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		((EditText) forget.findViewById(R.id.etUser)).setText(phone);
		forget.findViewById(R.id.btnGetVerify).performClick();
		// Waiting for the toast makes sure the server has issued the new captcha before
		// lastCaptcha reads it.
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forget.findViewById(R.id.etVerify)).setText(server.lastCaptcha(phone));
		((EditText) forget.findViewById(R.id.etNewPass)).setText("newpass7");
		forget.findViewById(R.id.btnGetPass).performClick();
		waitFor(forget::isFinishing);

		// Logging in with the new password shows the reset reached the server.
		LoginActivity again = logIn(phone, "newpass7");
		waitFor(again::isFinishing);
		assertEquals(phone, SoftApplication.softApplication.getUserInfo().getPhone());
	}

	/** Opens the login screen, types the phone and password and presses the login button. */
	private static LoginActivity logIn(String phone, String password) {
		// Returns without waiting, so each caller chooses what to await: finishing on success, a
		// toast on refusal.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etUser)).setText(phone);
		((EditText) activity.findViewById(R.id.etPass)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}
}
