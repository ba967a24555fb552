/*
 * Runs one edit of a need from start to finish. It creates the need on BackendServer with two
 * uploaded files, opens its detail as user 1, moves to EditSupplyActivity, deletes one file, adds
 * a camera photo and saves. The edit's result is handed back to the detail by hand. Both the
 * refreshed detail and the need read back from the server are then checked.
 * SupplyWorksCache.beanList, a static list, tracks the works on the edit screen and is cleared
 * first.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.supply.activity.EditSupplyActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;
import com.brameria.talent.supply.bean.SupplyDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.BackendServer;

/** Job 22: the owner edits a need from its detail: fields saved, a server file deleted, a new work added. */
@RunWith(RobolectricTestRunner.class)
public class EditNeedTest {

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
	public void savesFieldsDeletesAFileAndAddsAWork() throws Exception {
		SupplyTestSupport.importAddressDb();
		SupplyWorksCache.clearAll();
		Bimp.clearAll();
		TestMediaStore.install();
		TestSupport.login();
		// Only the second file's url is kept for the final check; the first one is deleted during
		// the edit.
		String kept = SupplyTestSupport.upload(SupplyTestSupport.image("e2.png"));
		// The file urls are passed comma-joined, e1 first and then e2.
		int id = SupplyTestSupport.addNeed("待编辑的机会", 2, "北京市",
				SupplyTestSupport.upload(SupplyTestSupport.image("e1.png")) + "," + kept, "1,1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyNeedDetailsActivity.class).putExtra("id", id)
				.putExtra("userid", "1");
		final SupplyNeedDetailsActivity detail = Robolectric.buildActivity(SupplyNeedDetailsActivity.class, intent).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.tvTitle);
		// The detail loads asynchronously; the edit button is tapped only after the title shows.
		TestSupport.waitFor(() -> title.getText().toString().equals("待编辑的机会"));

		detail.findViewById(R.id.btn_edit).performClick();
		Intent toEdit = shadowOf(detail).getNextStartedActivity();
		final EditSupplyActivity edit = Robolectric.buildActivity(EditSupplyActivity.class, toEdit).setup().get();
		// The trade spinner must already show the stored trade when the edit screen opens.
		assertEquals("歌手", ((Spinner) edit.findViewById(R.id.sp_trade)).getSelectedItem());
		((EditText) edit.findViewById(R.id.etTitle)).setText("编辑后的机会");

		// delete the first file on the server
		GridView works = (GridView) edit.findViewById(R.id.gv_add_works);
		// Position 0 is the first server file; tapping it asks for confirmation, and the positive
		// button deletes it, leaving one work.
		works.performItemClick(null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> SupplyWorksCache.beanList.size() == 1);

		SupplyTestSupport.attachCameraImage(edit, works);
		// The new camera photo brings the list back to two works.
		assertEquals(2, SupplyWorksCache.beanList.size());
		edit.findViewById(R.id.btnSend).performClick();
		TestSupport.waitFor(edit::isFinishing);
		// The edit screen must finish with RESULT_OK for the detail to take its result.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// The result is delivered by the same intent that started the edit; the detail then shows
		// the new title and "图片(2)" for two pictures.
		shadowOf(detail).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("编辑后的机会", title.getText().toString());
		assertEquals("图片(2)", ((TextView) detail.findViewById(R.id.tv_image)).getText().toString());

		SupplyDetail stored = (SupplyDetail) TestSupport.send(RequestMaker.getInstance().getSupplyDetailReq(
				TestSupport.params("id", id + "", "user_id", "1")));
		assertEquals("编辑后的机会", stored.title);
		assertEquals(2, stored.files.size());
		// The kept file is now first, which shows that e1 was the one removed and that the order
		// of the remaining files is preserved.
		assertEquals(kept, stored.files.get(0).url);
		assertEquals("歌手", stored.trade);
	}
}
