/*
 * Drives event sign-up through real screens under Robolectric, against a BackendServer started
 * once for the class and a fresh login before each test. The first test opens an event's detail,
 * follows its sign-up button to the form, fills and submits it, and hands the form's result back
 * to the detail by hand. It then reopens the detail to show the signed-up state came from the
 * backend. The second test submits a form without a name and checks that the screen stays open and
 * the event is still unsigned.
 */
package com.brameria.talent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.activity.activity.ActivitySignupActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 36: signing up for an event from its detail; the detail then shows it signed up, and so does the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

	/**
	 * Shared by both tests: created in startServer before the first test and stopped in stopServer
	 * after the last.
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

	@Before
	public void logIn() throws Exception {
		// Runs before each test, so every screen opens as a logged-in user and the sign-up button
		// is live rather than leading to login.
		TestSupport.login();
	}

	/**
	 * Casts the found view to EditText, so id must name an EditText in the sign-up layout or a
	 * ClassCastException follows.
	 */
	private static void type(ActivitySignupActivity signup, int id, String text) {
		((EditText) signup.findViewById(id)).setText(text);
	}

	@Test
	public void signsUpAndTheDetailShowsIt() throws Exception {
		ActDetailNewActivity detail = EventDetailTest.openDetail(2);
		assertEquals("我要报名", EventDetailTest.text(detail, R.id.tv_signup));
		detail.findViewById(R.id.tv_signup).performClick();
		// The click only records the intent; the test takes it from the shadow and requires act_id
		// 2, where the default 0 would mean the extra is missing.
		Intent signupIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(2, signupIntent.getIntExtra("act_id", 0));

		final ActivitySignupActivity signup = Robolectric.buildActivity(ActivitySignupActivity.class, signupIntent).setup().get();
		type(signup, R.id.et_name, "王明");
		type(signup, R.id.et_phone, "13800000001");
		type(signup, R.id.et_age, "25");
		type(signup, R.id.et_area, "北京");
		type(signup, R.id.et_manifesto, "我想上舞台");
		signup.findViewById(R.id.btn_submit).performClick();
		// Submission completes asynchronously, so the test polls until the form calls finish, and
		// only then checks the result code of 1 it set.
		TestSupport.waitFor(() -> signup.isFinishing());
		assertEquals(1, shadowOf(signup).getResultCode());

		// Robolectric does not pass results between separately built activities, so the form's
		// code and data go into the detail's onActivityResult here; that is what turns the button
		// into the signed-up label and makes it unclickable.
		shadowOf(detail).receiveResult(signupIntent, shadowOf(signup).getResultCode(), shadowOf(signup).getResultIntent());
		assertEquals("已经报名", EventDetailTest.text(detail, R.id.tv_signup));
		assertFalse(detail.findViewById(R.id.tv_signup).isClickable());

		// A fresh detail for event 2 reads its state from the backend, so the signed-up label
		// proves the sign-up was stored and not only shown.
		ActDetailNewActivity again = EventDetailTest.openDetail(2);
		assertEquals("已经报名", EventDetailTest.text(again, R.id.tv_signup));
	}

	@Test
	public void anEmptyNameIsAskedForAndNothingIsSent() throws Exception {
		ActivitySignupActivity signup = Robolectric.buildActivity(ActivitySignupActivity.class,
				EventDetailTest.forEvent(ActivitySignupActivity.class, 4)).setup().get();
		type(signup, R.id.et_phone, "13800000001");
		signup.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
		assertFalse(signup.isFinishing());
		// Event 4 still offers sign-up when reopened, which shows the refused form sent nothing to
		// the backend.
		assertEquals("我要报名", EventDetailTest.text(EventDetailTest.openDetail(4), R.id.tv_signup));
	}
}
