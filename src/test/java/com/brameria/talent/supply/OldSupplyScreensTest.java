/*
 * Robolectric tests that start supply screens directly from explicit intents, against a backend
 * server shared by the class. One test fills the publish form and picks a gallery image from a
 * seeded media store. It sends the post, follows the redirect to the audit screen, and reads the
 * stored post back through a detail request. Another seeds a post and a comment through requests,
 * then checks the detail screen, the edit screen, the user's post list, and that the image list
 * screen sets up. The last test clears the user and checks that sending from a detail screen leads
 * to login.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.supply.activity.AddImgListActivity;
import com.brameria.talent.supply.activity.EditSupplyActivity;
import com.brameria.talent.supply.activity.SupplyDetailsActivity;
import com.brameria.talent.supply.activity.SupplyIssueActivity;
import com.brameria.talent.supply.activity.SupplyListActivity;
import com.brameria.talent.supply.activity.UploadAuditActivity;
import com.brameria.talent.supply.bean.SupplyDetail;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 25: the older supply screens that nothing in the app opens, started by the host: publishing a give in one
 * multipart request, a post's detail with its comments and edit button, a user's posts, and the empty image list.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSupplyScreensTest {

	/**
	 * Started once in startServer and stopped in stopServer; posts created by one test remain on
	 * it for later tests.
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

	/**
	 * Explicit intent bound to the application context; callers chain putExtra for the ids and
	 * types each screen reads.
	 */
	private static Intent to(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/**
	 * Spinner selection callbacks are posted rather than run inline, so idling the looper makes
	 * the activity see the new position before the next step.
	 */
	private static void select(SupplyIssueActivity issue, int spinner, int position) {
		((Spinner) issue.findViewById(spinner)).setSelection(position);
		shadowOf(issue.getMainLooper()).idle();
	}

	@Test
	public void publishesAGiveWithAGalleryPictureInOneRequest() throws Exception {
		SupplyTestSupport.importAddressDb();
		// Bimp holds static selection state; clearing it makes the later wait for exactly one
		// bitmap meaningful even if another test selected images.
		Bimp.clearAll();
		TestMediaStore.install();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, SupplyTestSupport.image("poster.png").getPath());
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
		// Exactly one image row in one bucket, so the gallery's bucket list and image grid below
		// both have their wanted entry at position 0.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		TestSupport.login();

		// The type extra of 2 selects the give variant, which the title assertion confirms.
		ActivityController<SupplyIssueActivity> controller = Robolectric.buildActivity(SupplyIssueActivity.class,
				to(SupplyIssueActivity.class).putExtra("type", 2)).setup();
		final SupplyIssueActivity issue = controller.get();
		assertEquals("给机会", ((TextView) issue.findViewById(R.id.tv_title)).getText().toString());
		((EditText) issue.findViewById(R.id.etTitle)).setText("老版给机会");
		((EditText) issue.findViewById(R.id.etName)).setText("星探公司");
		((EditText) issue.findViewById(R.id.etContent)).setText("招募群众演员");
		// Trade position 1 is the choice later read back as stored.trade.
		select(issue, R.id.sp_trade, 1);
		Calendar tomorrow = Calendar.getInstance();
		// Calendar.add rolls the month and year as needed, so a date such as the last day of a
		// month becomes the first day of the next.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		issue.findViewById(R.id.etStartTime).performClick();
		DatePickerDialog date = (DatePickerDialog) SupplyTestSupport.latestDialog();
		// Calendar.MONTH is zero-based, as updateDate expects, so the value passes through
		// unchanged.
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(issue.getMainLooper()).idle();

		((GridView) issue.findViewById(R.id.gv_select_image)).performItemClick(null, 0, 0);
		((ListView) SupplyTestSupport.latestDialog().findViewById(R.id.dialog_lv)).performItemClick(null, 1, 0);
		// Grid item 0 opens a dialog whose list item 1 launches the gallery; the issue screen is
		// paused and stopped as it would be behind that screen, then restarted and resumed at the
		// return.
		controller.pause().stop();
		TestPicActivity gallery = SupplyTestSupport.<TestPicActivity>startNext(issue).get();
		((ListView) gallery.findViewById(R.id.lv_bucket)).performItemClick(null, 0, 0);
		GridView images = (GridView) gallery.findViewById(R.id.gv_image);
		// The row is created through the adapter and its checkbox clicked directly, which selects
		// the image without needing the grid laid out.
		images.getAdapter().getView(0, null, images).findViewById(R.id.cb_select).performClick();
		gallery.findViewById(R.id.tv_ok).performClick();
		controller.restart().resume();
		// Bitmaps for the selection load asynchronously after the return, so the test waits until
		// Bimp.bmp holds exactly one.
		TestSupport.waitFor(() -> Bimp.bmp.size() == 1);

		issue.findViewById(R.id.btnSend).performClick();
		// The screen finishes only after the send completes; the audit intent it starts carries
		// the new post's id.
		TestSupport.waitFor(issue::isFinishing);
		Intent toAudit = shadowOf(issue).getNextStartedActivity();
		assertEquals(UploadAuditActivity.class.getName(), toAudit.getComponent().getClassName());
		// The post is re-read from the server by that id; a missing extra would give 0 and fail
		// the title check.
		SupplyDetail stored = (SupplyDetail) TestSupport.send(RequestMaker.getInstance().getSupplyDetailReq(
				TestSupport.params("id", toAudit.getIntExtra("id", 0) + "", "user_id", "1")));
		assertEquals("老版给机会", stored.title);
		assertEquals("演员", stored.trade);
		// One stored file shows the picture went up with the post itself.
		assertEquals(1, stored.files.size());
	}

	@Test
	public void showsAPostWithCommentsAndAUsersPosts() throws Exception {
		SupplyTestSupport.importAddressDb();
		TestSupport.login();
		String picture = SupplyTestSupport.upload(SupplyTestSupport.image("old.png"));
		int id = SupplyTestSupport.addNeed("老版详情", 4, "北京市", picture, "1");
		// A comment of type 4 on the new post, which the detail list must show.
		TestSupport.send(RequestMaker.getInstance().getSendCommentReq(
				TestSupport.params("cor_id", id + "", "type", "4", "content", "老版评论", "user_id", "1")));

		final SupplyDetailsActivity detail = Robolectric.buildActivity(SupplyDetailsActivity.class,
				to(SupplyDetailsActivity.class).putExtra("id", id).putExtra("userid", "1")).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.lvMsg);
		TestSupport.waitFor(() -> comments.getAdapter() != null);
		assertEquals("老版详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(TestSupport.SEEDED_PHONE, ((TextView) detail.findViewById(R.id.tvPhone)).getText().toString());
		// lvMsg carries header views, so the adapter is unwrapped to count only comment rows:
		// exactly the one just sent.
		assertEquals(1, ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount());
		// The post was created by user 1 and the screen opened with userid 1, and in that case the
		// edit button shows.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_edit).getVisibility());
		detail.findViewById(R.id.btn_edit).performClick();
		Intent toEdit = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, toEdit.getIntExtra("type", 0));
		EditSupplyActivity edit = Robolectric.buildActivity(EditSupplyActivity.class, toEdit).setup().get();
		assertEquals("老版详情", ((EditText) edit.findViewById(R.id.etTitle)).getText().toString());

		// The list screen is opened for user 1, the owner of the post created above.
		final SupplyListActivity mine = Robolectric.buildActivity(SupplyListActivity.class,
				to(SupplyListActivity.class).putExtra("user_id", "1").putExtra("username", "王明")).setup().get();
		final ListView posts = (ListView) mine.findViewById(R.id.plv_supply);
		TestSupport.waitFor(() -> posts.getAdapter() != null);
		assertEquals("我发布的机会", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
		ListAdapter rows = ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter();
		assertEquals("老版详情", ((SupplyDetail) rows.getItem(0)).title);
		assertEquals("求机会", ((TextView) rows.getView(0, null, posts).findViewById(R.id.tv_class)).getText().toString());
		// Item positions include header rows, so position 1 is the first row after one header; the
		// click only shows a toast.
		posts.performItemClick(null, 1, 0);
		assertEquals("进入详情界面吗?", ShadowToast.getTextOfLatestToast());

		// Only setup is exercised: the image list screen must open with nothing selected, without
		// throwing.
		Robolectric.buildActivity(AddImgListActivity.class).setup();
	}

	@Test
	public void aGuestSeesAGiveWithItsEntrantsAndIsSentToLoginToSend() throws Exception {
		TestSupport.login();
		int id = SupplyTestSupport.addGive("游客看的机会", 4, "北京市", SupplyTestSupport.upload(SupplyTestSupport.image("give.png")));
		// The give is created while logged in; clearing the user afterwards makes the detail
		// screen open as a guest.
		SoftApplication.softApplication.setUserInfo(null);

		final SupplyDetailsActivity detail = Robolectric.buildActivity(SupplyDetailsActivity.class,
				to(SupplyDetailsActivity.class).putExtra("id", id).putExtra("userid", "1")).setup().get();
		final ListView entrants = (ListView) detail.findViewById(R.id.lvMsg);
		TestSupport.waitFor(() -> entrants.getAdapter() != null);
		// For a give, the send button carries this label rather than the comment one.
		assertEquals("参与", ((TextView) detail.findViewById(R.id.btnSend)).getText().toString());
		((EditText) detail.findViewById(R.id.etMsg)).setText("我想参加");
		detail.findViewById(R.id.btnSend).performClick();
		// With no user set, sending starts LoginActivity instead of posting the typed text.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
