/*
 * Drives the two registration screens under Robolectric against a stub backend that is started
 * once for the class and read for the captchas it sends. The first test goes from the login screen
 * to step 1, checks the licence screen, registers with the real captcha, and checks that step 2
 * receives the id the backend returns for that phone. The second test checks that step 1 refuses
 * an already registered phone and a wrong captcha. The third test registers through direct
 * requests, then completes the profile on step 2 with a trade, an address, and a camera photo
 * cropped to a head image.
 */
package com.brameria.talent.regist;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.regist.activity.RegistStep1Activity;
import com.brameria.talent.regist.activity.RegistStep2Activity;
import com.brameria.talent.regist.view.RegistContentActivity;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.util.CrcUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Jobs 5 and 6: registering with the SMS captcha (and the licence text), then completing the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	/**
	 * Shared by all three tests: started in startServer, stopped in stopServer, and queried
	 * through lastCaptcha for the code an SMS would carry.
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
	public void registersWithTheCaptchaAfterReadingTheLicence() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A click only records the intent it starts, so the test builds each next screen itself
		// from getNextStartedActivity.
		login.findViewById(R.id.tv_regist).performClick();
		RegistStep1Activity step1 = Robolectric.buildActivity(RegistStep1Activity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();

		step1.findViewById(R.id.tv_registcontent).performClick();
		RegistContentActivity licence = Robolectric.buildActivity(RegistContentActivity.class,
				shadowOf(step1).getNextStartedActivity()).setup().get();
		// The title may sit anywhere in the layout, so shows searches the whole decor view for a
		// TextView whose text begins with it.
		assertTrue(shows(licence.getWindow().getDecorView(), "星探用户注册协议"));
		licence.findViewById(R.id.btn_go_back).performClick();
		assertTrue(licence.isFinishing());

		// Each test uses its own phone number, so a registration made here cannot make a later
		// test's number count as already registered.
		String phone = "13900000501";
		type(step1, R.id.etMobile, phone);
		step1.findViewById(R.id.btnVerify).performClick();
		// The captcha request is asynchronous, and the stub server only holds a captcha for this
		// phone once the success toast has appeared.
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(step1, R.id.etPass, "secret5");
		type(step1, R.id.etPassCon, "secret5");
		type(step1, R.id.etCode, server.lastCaptcha(phone));
		((CheckBox) step1.findViewById(R.id.cbProtecol)).setChecked(true);
		step1.findViewById(R.id.btn_regist).performClick();
		// Step 1 finishes only when registration succeeds.
		waitFor(step1::isFinishing);

		Intent step2 = shadowOf(step1).getNextStartedActivity();
		assertEquals(RegistStep2Activity.class.getName(), step2.getComponent().getClassName());
		// Logs in with the same phone and the MD5 of the password, so the backend's id for this
		// account can be compared with the extra handed to step 2.
		UserInfo user = (UserInfo) send(RequestMaker.getInstance().getLoginReq(params("phone", phone, "pwd", CrcUtil.MD5("secret5"))));
		assertEquals(step2.getStringExtra("user_id"), user.getUserid());
	}

	@Test
	public void registeredPhoneAndWrongCaptchaAreRefused() throws Exception {
		// Built without an intent, as step 1 needs no extras here.
		RegistStep1Activity step1 = Robolectric.buildActivity(RegistStep1Activity.class).setup().get();
		type(step1, R.id.etMobile, TestSupport.SEEDED_PHONE);
		step1.findViewById(R.id.btnVerify).performClick();
		// SEEDED_PHONE already has an account, so asking for a captcha is refused with this toast.
		waitFor(() -> "您已注册过,请登录".equals(ShadowToast.getTextOfLatestToast()));

		String phone = "13900000502";
		type(step1, R.id.etMobile, phone);
		step1.findViewById(R.id.btnVerify).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(step1, R.id.etPass, "secret5");
		type(step1, R.id.etPassCon, "secret5");
		// Appending "0" makes the entered code one digit longer than the one sent, so it cannot
		// match.
		type(step1, R.id.etCode, server.lastCaptcha(phone) + "0");
		((CheckBox) step1.findViewById(R.id.cbProtecol)).setChecked(true);
		step1.findViewById(R.id.btn_regist).performClick();
		waitFor(() -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
		// Step 1 stays open after the refusal.
		assertFalse(step1.isFinishing());
	}

	/** Decodes the camera's shot as the device does (native graphics). */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void completesTheProfileWithTradeAddressAndHeadImageThenShowsTheMainScreen() throws Exception {
		// Set before step 2 starts, so the app sees mounted external storage when the camera
		// output file is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String phone = "13900000601";
		// Skips the step 1 screen: the test asks for a captcha, then registers with it, and getId
		// on the reply gives the new user id.
		send(RequestMaker.getInstance().getCodeReq(params("phone", phone, "type", "1")));
		int userId = send(RequestMaker.getInstance().getRegistReq(params("phone", phone, "pwd", CrcUtil.MD5("secret6"),
				"code", server.lastCaptcha(phone)))).getId();
		// The user came through the login screen, which copies the address list.
		Robolectric.buildActivity(LoginActivity.class).setup();
		// Step 2's province, city and town spinners need the address list the login screen
		// imports, so the test waits for the import flag.
		waitFor(() -> SharedPrefHelper.getInstance().getAddressDBImportState());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistStep2Activity.class)
				.putExtra("user_id", String.valueOf(userId)).putExtra("nickname", "").putExtra("gender", "")
				.putExtra("headUrl", "");
		RegistStep2Activity step2 = Robolectric.buildActivity(RegistStep2Activity.class, intent).setup().get();
		// The loading dialog is captured before waiting, because later dialogs replace what
		// getLatestDialog returns.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		step2.findViewById(R.id.btnSelFields).performClick();
		// The second trade item (index 1) is expected to be 歌手.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("歌手", ((Button) step2.findViewById(R.id.btnSelFields)).getText().toString());

		// Positions 2, 1 and 1 are expected to resolve to 广东省深圳市南山区, the address checked once the
		// form is submitted.
		select(step2, R.id.sp_province, 2);
		select(step2, R.id.sp_city, 1);
		select(step2, R.id.sp_town, 1);

		// The photo is taken with the camera, which writes its shot to the file named by its output (scanned in by the
		// media store).
		TestMediaStore.install();
		step2.findViewById(R.id.btn_take_photo).performClick();
		// tv_image in the photo dialog chooses the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_image).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(step2).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// TestMediaStore kept the path passed with the camera's file output, so the test writes
		// the shot there as the camera would.
		FileOutputStream out = new FileOutputStream(TestMediaStore.scanned);
		// A 640×480 JPEG at quality 90, really encoded because native graphics mode is on.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A camera that was given an output file returns no data, so the result intent is null;
		// step 2 is then expected to start a crop.
		shadowOf(step2).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(step2).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop hands back a 300×300 bitmap in its data extra.
		shadowOf(step2).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

		type(step2, R.id.etNickname, "小新");
		type(step2, R.id.etName, "王新");
		type(step2, R.id.etContact, phone);
		type(step2, R.id.etDream, "开一场演唱会");
		type(step2, R.id.etEvaluate, "爱唱歌");
		// The camera and crop intents were also recorded as started, so they are cleared to make
		// the next started activity the one opened by submitting.
		shadowOf(step2).clearNextStartedActivities();
		step2.findViewById(R.id.btn_submit).performClick();
		waitFor(step2::isFinishing);

		// Submitting is expected to open the main screen and store the completed profile on the
		// application's user info.
		assertEquals(MainNewActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
		UserInfo user = SoftApplication.softApplication.getUserInfo();
		assertEquals(String.valueOf(userId), user.getUserid());
		assertEquals("歌手", user.getTradeName());
		assertEquals("广东省深圳市南山区", user.getAddress());
		// Reading at least one byte from the head URL shows the cropped image was uploaded and can
		// be fetched.
		InputStream head = new URL(user.getHead()).openStream();
		assertTrue(head.read() >= 0);
		head.close();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idling the main looper runs the selection callbacks, so a dependent spinner is filled before
	 * the next one is set.
	 */
	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		shadowOf(activity.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that stops at the first match; a view that is not a ViewGroup fails the
	 * loop condition at once, so leaves are never indexed.
	 */
	private static boolean shows(View view, String start) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), start)) {
				return true;
			}
		}
		return false;
	}
}
