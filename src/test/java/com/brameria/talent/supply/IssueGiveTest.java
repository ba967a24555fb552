/*
 * Publishes a give as a newly registered user and checks the first entry of the server's give
 * list. Along the way it fills the fields, picks tomorrow as the date, chooses one area, and
 * selects two gallery pictures. The audit screen that opens after sending gets a photographed
 * file. Child screens are built from the intents their parent started, and their results are
 * passed back with receiveResult. Bimp.bmp, a static list, holds the selected pictures and is
 * cleared first; TestMediaStore and inGallery supply the media rows.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.supply.activity.SelectAreaActivity;
import com.brameria.talent.supply.activity.SupplyIssueGiveActivity;
import com.brameria.talent.supply.activity.UploadAuditActivity;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyList;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/**
 * Job 21: publishing a give with pictures from the gallery and an area; a first give asks for the audit file, which
 * is photographed and uploaded, and the give is then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueGiveTest {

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
	 * Idling the main looper lets queued work, such as the spinner's selection callback, run
	 * before the next step.
	 */
	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		shadowOf(activity.getMainLooper()).idle();
	}

	/** The gallery's pictures, as the device's media store lists them. */
	private static void inGallery(String... names) throws Exception {
		for (String name : names) {
			ContentValues row = new ContentValues();
			// Each picture is a row with DATA pointing at a file in the "Camera" bucket, so the
			// gallery lists them in one bucket.
			row.put(MediaStore.Images.Media.DATA, SupplyTestSupport.image(name).getPath());
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
	}

	@Test
	public void publishesWithGalleryPicturesAndAnAreaThenUploadsTheAuditFile() throws Exception {
		SupplyTestSupport.importAddressDb();
		Bimp.clearAll();
		TestMediaStore.install();
		inGallery("stage1.png", "stage2.png");
		// A newly registered number makes this the user's first give, which leads to the audit
		// screen.
		SupplyTestSupport.registerAndLogin(server, "13900006001");

		ActivityController<SupplyIssueGiveActivity> controller = Robolectric.buildActivity(SupplyIssueGiveActivity.class).setup();
		final SupplyIssueGiveActivity give = controller.get();
		((EditText) give.findViewById(R.id.etTitle)).setText("主持人大赛");
		((EditText) give.findViewById(R.id.etName)).setText("星光传媒");
		((EditText) give.findViewById(R.id.etContent)).setText("寻找新人主持");
		// Position 2 of the trade spinner is listed later as "主持人".
		select(give, R.id.sp_trade, 2);

		Calendar tomorrow = Calendar.getInstance();
		// Tomorrow keeps the start date in the future; start is built in the same yyyy-MM-dd form
		// as the listed time, adding 1 to MONTH because Calendar months start at 0.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		give.findViewById(R.id.etStartTime).performClick();
		DatePickerDialog date = (DatePickerDialog) SupplyTestSupport.latestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String start = String.format("%d-%02d-%02d", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
				tomorrow.get(Calendar.DAY_OF_MONTH));

		// the area: one city
		give.findViewById(R.id.etAreaSelect).performClick();
		Intent toArea = shadowOf(give).getNextStartedActivity();
		SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, toArea).setup().get();
		// Tapping cb_part and idling the looper prepares the province spinner before it is set.
		area.findViewById(R.id.cb_part).performClick();
		shadowOf(area.getMainLooper()).idle();
		// Province position 1 gives the single area "上海市".
		select(area, R.id.sp_province, 1);
		area.findViewById(R.id.tv_ok).performClick();
		shadowOf(give).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("上海市", ((EditText) give.findViewById(R.id.etAreaSelect)).getText().toString());

		// two pictures from the gallery
		GridView pictures = (GridView) give.findViewById(R.id.gv_select_image);
		pictures.performItemClick(null, 0, 0);
		// In this dialog the tv_video entry is the one that opens the gallery.
		SupplyTestSupport.latestDialog().findViewById(R.id.tv_video).performClick();
		// The give screen is paused and stopped while the gallery runs and restarted afterwards;
		// Bimp.bmp then holds the two picked pictures.
		controller.pause().stop();
		TestPicActivity gallery = SupplyTestSupport.<TestPicActivity>startNext(give).get();
		((ListView) gallery.findViewById(R.id.lv_bucket)).performItemClick(null, 0, 0);
		GridView images = (GridView) gallery.findViewById(R.id.gv_image);
		ListAdapter adapter = images.getAdapter();
		for (int i = 0; i < 2; i++) {
			// Rows are built from the adapter and their checkboxes tapped, selecting the first two
			// pictures.
			adapter.getView(i, null, images).findViewById(R.id.cb_select).performClick();
		}
		gallery.findViewById(R.id.tv_ok).performClick();
		controller.restart().resume();
		TestSupport.waitFor(() -> Bimp.bmp.size() == 2);

		give.findViewById(R.id.btnSend).performClick();
		// Sending finishes the give screen and starts UploadAuditActivity, whose id extra is the
		// new give's id.
		TestSupport.waitFor(give::isFinishing);
		Intent toAudit = shadowOf(give).getNextStartedActivity();
		assertEquals(UploadAuditActivity.class.getName(), toAudit.getComponent().getClassName());
		final int id = toAudit.getIntExtra("id", 0);

		// the audit file, photographed
		final UploadAuditActivity audit = Robolectric.buildActivity(UploadAuditActivity.class, toAudit).setup().get();
		((GridView) audit.findViewById(R.id.gv_select_image)).performItemClick(null, 0, 0);
		SupplyTestSupport.latestDialog().findViewById(R.id.tv_image).performClick();
		Intent camera = shadowOf(audit).getNextStartedActivity();
		// The camera result carries no data, so the picture is read from the file at
		// TestMediaStore.scanned; the PNG bytes are written there before the result is delivered.
		Files.write(new File(TestMediaStore.scanned).toPath(), SupplyTestSupport.PNG);
		shadowOf(audit).receiveResult(camera, Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> Bimp.bmp.size() == 1);
		audit.findViewById(R.id.btn_upload).performClick();
		TestSupport.waitFor(audit::isFinishing);

		SupplyList lists = (SupplyList) TestSupport.send(RequestMaker.getInstance().getSupplyListReq(TestSupport.params("toPage", "1")));
		// The first entry on page 1 must be this give, so its id must equal the one passed to the
		// audit screen.
		SupplyDetail listed = lists.getListb().get(0);
		assertEquals(id, listed.getId());
		assertEquals("主持人大赛", listed.title);
		assertEquals("主持人", listed.trade);
		assertEquals("上海市", listed.area);
		// The listed time is the start date followed by "~", since no end date was set.
		assertEquals(start + "~", listed.time);
		assertEquals(2, listed.files.size());
		// The second file's url must point at the local test server.
		assertTrue(listed.files.get(1).url.startsWith("http://127.0.0.1:"));
	}
}
