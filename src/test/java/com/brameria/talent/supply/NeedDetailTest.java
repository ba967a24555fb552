/*
 * Checks a need's detail screen end to end. A need with two images and one music file is posted
 * through the app's requests, and SupplyNeedDetailsActivity is opened for it by its owner. The
 * test checks the title, the state and the work counts. It opens the image list and the second
 * image full screen, then posts a comment and waits for it in the list. Finally it ends the need
 * through the reason dialog, after which the state text, the result text and the end button's
 * visibility change.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.supply.activity.ShowImageActivity;
import com.brameria.talent.supply.activity.ShowWorksActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Job 18: a need's detail with its works, comments, and ending it as its owner. */
@RunWith(RobolectricTestRunner.class)
public class NeedDetailTest {

	/**
	 * Shared by the class: started once before its tests and stopped once after them.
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
	 * Reads a TextView's current text; the waits use it because the screen fills in only after its
	 * request returns.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsWorksTakesACommentAndEnds() throws Exception {
		TestSupport.login();
		String image1 = SupplyTestSupport.upload(SupplyTestSupport.image("n1.png"));
		String image2 = SupplyTestSupport.upload(SupplyTestSupport.image("n2.png"));
		// The file holds PNG bytes too; only the file type passed to addNeed marks it as music.
		String music = SupplyTestSupport.upload(SupplyTestSupport.image("song.mp3"));
		// The file types pair one by one with the comma-joined urls: 1 for each image and 3 for
		// the music, which gives the counts 2 and 1 checked below.
		int id = SupplyTestSupport.addNeed("寻找演出机会", 1, "北京市", image1 + "," + image2 + "," + music, "1,1,3");

		// The owner panel is expected to be visible, so this userid has to match the logged-in
		// user who posted the need.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyNeedDetailsActivity.class).putExtra("id", id)
				.putExtra("userid", "1");
		final SupplyNeedDetailsActivity detail = Robolectric.buildActivity(SupplyNeedDetailsActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> text(detail, R.id.tvTitle).equals("寻找演出机会"));
		assertEquals("未结束", text(detail, R.id.tv_state));
		assertEquals("图片(2)", text(detail, R.id.tv_image));
		assertEquals("音乐(1)", text(detail, R.id.tv_music));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_owner).getVisibility());

		// the images, then the second one full screen
		detail.findViewById(R.id.tv_image).performClick();
		// startNext builds whatever activity the detail screen started last, so each click must
		// come right before its startNext.
		ShowWorksActivity works = SupplyTestSupport.<ShowWorksActivity>startNext(detail).get();
		((GridView) works.findViewById(R.id.gv_images)).performItemClick(null, 1, 0);
		ShowImageActivity image = SupplyTestSupport.<ShowImageActivity>startNext(works).get();
		assertEquals("2/2", text(image, R.id.tvTitle));

		// a comment
		((EditText) detail.findViewById(R.id.etMsg)).setText("期待你的表演");
		detail.findViewById(R.id.btnSend).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.lvMsg);
		// The comment list is set up only after the send round trip. Counting the wrapped adapter
		// leaves out the list's header views.
		TestSupport.waitFor(() -> comments.getAdapter() != null
				&& ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 1);
		assertEquals("期待你的表演", ((Comment) ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getItem(0)).content);

		// the owner ends it
		detail.findViewById(R.id.btn_end).performClick();
		// The reason dialog is fetched as the most recently shown Dialog.
		Dialog dialog = SupplyTestSupport.latestDialog();
		((EditText) dialog.findViewById(R.id.et_reason)).setText("已签约");
		dialog.findViewById(R.id.btn_ok).performClick();
		// Ending completes only after the server answers, so the state text is awaited before the
		// result line and the hidden end button are checked.
		TestSupport.waitFor(() -> text(detail, R.id.tv_state).equals("已经结束"));
		assertEquals("已签约", text(detail, R.id.tv_result));
		assertTrue(detail.findViewById(R.id.btn_end).getVisibility() == View.GONE);
	}
}
