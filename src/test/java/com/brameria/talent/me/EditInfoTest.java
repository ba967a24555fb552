/*
 * Follows the profile editor from my page: an empty nickname is rejected, a new head image is
 * picked and cropped, and the profile is saved. The test then checks the stored profile and that
 * my page shows the returned values. Gallery and crop results are fed straight into the activity,
 * so no other app runs. Order matters: my page is paused while the editor is open and resumed only
 * after the editor's result has been delivered to it.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.EditInfoActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.bean.UserIndexInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 44: from my page's head image to EditInfoActivity, a new head picked and cropped, the profile saved with
 * /user_completeData; my page shows the new nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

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
	public void savesTheProfileWithANewHead() throws Exception {
		// Sets up the address database before the editor opens.
		Users.importAddressDb();
		UserInfo me = Users.register(server, "13910000101", "旧昵称");
		ActivityController<MeActivity> meController = Robolectric.buildActivity(MeActivity.class).setup();
		MeActivity meActivity = meController.get();
		WorksListTest.list(meActivity); // the first list is in before the page is used
		meActivity.findViewById(R.id.mentorimage).performClick();
		Intent toEdit = shadowOf(meActivity).getNextStartedActivity();
		// Pausing my page matches the editor covering it, so the resume at the end runs as it
		// would on a device returning from the editor.
		meController.pause();

		final EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, toEdit).setup().get();
		// Looks up the editor's fields only once they exist.
		waitFor(() -> edit.findViewById(R.id.etNickname) != null);
		EditText nickname = (EditText) edit.findViewById(R.id.etNickname);
		assertEquals("旧昵称", nickname.getText().toString());
		((EditText) edit.findViewById(R.id.etName)).setText("王小明");
		((EditText) edit.findViewById(R.id.etEvaluate)).setText("认真");

		// An empty nickname is rejected with a toast, and the editor stays open.
		nickname.setText("");
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("用户昵称不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		nickname.setText("新昵称");

		edit.findViewById(R.id.iv_head).performClick();
		// The dialog option with id tv_video is the one that starts the gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
		Intent gallery = shadowOf(edit).getNextStartedActivity();
		// The gallery result carries a JPEG file URI, and the editor answers it by starting the
		// system crop action.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Users.jpeg())));
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Crop returns a 300 by 300 bitmap in the "data" extra, and that bitmap is what the save
		// uploads as the head.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

		edit.findViewById(R.id.btn_submit).performClick();
		// Saving finishes the editor only after the server replies.
		waitFor(() -> edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		UserIndexInfo index = (UserIndexInfo) send(RequestMaker.getInstance().getIndexInfoReq(
				params("user_id", me.getUserid(), "by_user_id", me.getUserid())));
		assertEquals("新昵称", index.getName());
		assertEquals("王小明", index.getUsername());
		// The stored head is a .jpg path, and the same value returns to the caller as the "head"
		// extra.
		assertTrue(index.getHead().endsWith(".jpg"));
		assertEquals(index.getHead(), shadowOf(edit).getResultIntent().getStringExtra("head"));

		// Delivers the editor's result before resuming, so my page shows the new nickname.
		shadowOf(meActivity).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		meController.resume();
		assertEquals("新昵称", ((TextView) meActivity.findViewById(R.id.tv_name)).getText().toString());
	}
}
