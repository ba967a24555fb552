/*
 * Tests SupplyGiveDetailsActivity against BackendServer, both as a participant and as the give's
 * owner. It covers the picture pager, posting a comment, the popup menu behind btn_more, ending
 * the give, and paging comments. open starts the screen and waits until the title and the comment
 * list are loaded; menu, comments and comment are shortcuts that the tests chain together. Who is
 * logged in decides what the btn_take entry offers, so the login is switched before each open.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.TakePartInListActivity;
import com.brameria.talent.supply.activity.TakePartInSupplyActivity;
import com.brameria.talent.supply.activity.ViewPagerActivity;
import com.brameria.talent.supply.bean.SupplyDetail;

import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Job 19: a give's detail: its pictures, comments, taking part or the participants, and ending it as its owner. */
@RunWith(RobolectricTestRunner.class)
public class GiveDetailTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static SupplyGiveDetailsActivity open(int id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyGiveDetailsActivity.class).putExtra("id", id)
				.putExtra("userid", "1");
		final SupplyGiveDetailsActivity detail = Robolectric.buildActivity(SupplyGiveDetailsActivity.class, intent).setup().get();
		// Both the title text and the list adapter must be set before returning, because
		// comments() unwraps that adapter.
		TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tvTitle)).getText().length() > 0
				&& ((ListView) detail.findViewById(R.id.lvMsg)).getAdapter() != null);
		return detail;
	}

	/** The entry of the 更多 menu. */
	private static Button menu(SupplyGiveDetailsActivity detail, int id) {
		// Each call opens the popup again, and the button is taken from the latest popup window.
		detail.findViewById(R.id.btn_more).performClick();
		return (Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static ListAdapter comments(SupplyGiveDetailsActivity detail) {
		// The list's adapter is a HeaderViewListAdapter; its wrapped adapter counts and returns
		// only the comments.
		return ((HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.lvMsg)).getAdapter()).getWrappedAdapter();
	}

	private static void comment(SupplyGiveDetailsActivity detail, String text) {
		EditText box = (EditText) detail.findViewById(R.id.etMsg);
		// the user taps into the box (Robolectric keeps the activity's focus apart from the views')
		box.requestFocus();
		shadowOf(detail).setCurrentFocus(box);
		box.setText(text);
		// Sends the text; callers then wait for the list to change.
		detail.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void showsPicturesCommentsAndTheMenuThenTheOwnerEndsIt() throws Exception {
		TestSupport.login();
		// Two uploaded pictures, comma-joined, give the album two pages, so its title ends with
		// "/2".
		int id = SupplyTestSupport.addGive("广告模特招募", 5, "北京市", SupplyTestSupport.upload(SupplyTestSupport.image("g1.png"))
				+ "," + SupplyTestSupport.upload(SupplyTestSupport.image("g2.png")));

		// Viewed by a second user, the btn_take entry offers taking part rather than ending.
		SupplyTestSupport.loginAs("13800000002");
		final SupplyGiveDetailsActivity detail = open(id);
		assertEquals("广告模特招募", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("未结束", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pager).getVisibility());
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.vp);
		// Tapping the first pager page opens ViewPagerActivity.
		pictures.getChildAt(0).performClick();
		ViewPagerActivity album = SupplyTestSupport.<ViewPagerActivity>startNext(detail).get();
		assertEquals(true, ((TextView) album.findViewById(R.id.tvTitle)).getText().toString().endsWith("/2"));

		comment(detail, "我想试试");
		TestSupport.waitFor(() -> comments(detail).getCount() == 1);
		assertEquals("我想试试", ((Comment) comments(detail).getItem(0)).content);

		// For a participant the entry reads "我要参与" and starts TakePartInSupplyActivity with this
		// give's id as demandId.
		Button take = menu(detail, R.id.btn_take);
		assertEquals("我要参与", take.getText().toString());
		take.performClick();
		Intent toTake = shadowOf(detail).getNextStartedActivity();
		assertEquals(TakePartInSupplyActivity.class.getName(), toTake.getComponent().getClassName());
		assertEquals(id, toTake.getIntExtra("demandId", 0));
		menu(detail, R.id.btn_list).performClick();
		Intent toList = shadowOf(detail).getNextStartedActivity();
		assertEquals(TakePartInListActivity.class.getName(), toList.getComponent().getClassName());
		// The list entry passes from=false; the default of true makes a missing extra fail the
		// check.
		assertEquals(false, toList.getBooleanExtra("from", true));

		// the owner ends it
		TestSupport.login();
		// Opened again as the owner, the same btn_take entry reads "结束机会" and opens a dialog
		// asking for a reason.
		SupplyGiveDetailsActivity own = open(id);
		Button end = menu(own, R.id.btn_take);
		assertEquals("结束机会", end.getText().toString());
		end.performClick();
		Dialog dialog = SupplyTestSupport.latestDialog();
		((EditText) dialog.findViewById(R.id.et_reason)).setText("人已招满");
		dialog.findViewById(R.id.btn_ok).performClick();
		final SupplyDetail[] stored = new SupplyDetail[1];
		// Polls the stored detail until its state is 1, keeping the last reply in stored so the
		// reason can be checked after the wait.
		TestSupport.waitFor(() -> {
			stored[0] = (SupplyDetail) TestSupport.send(RequestMaker.getInstance().getSupplyDetailReq(
					TestSupport.params("id", id + "", "user_id", "1")));
			return stored[0].getState() == 1;
		});
		assertEquals("人已招满", stored[0].result);
	}

	@Test
	public void afterACommentTheNextPageFollowsTheFirst() throws Exception {
		TestSupport.login();
		int id = SupplyTestSupport.addGive("评论很多的机会", 1, "北京市", "");
		// Eleven comments are posted directly to the server, one more than the first page shows.
		for (int i = 1; i <= 11; i++) {
			TestSupport.send(RequestMaker.getInstance().getSendCommentReq(
					TestSupport.params("cor_id", id + "", "type", "4", "content", "评论" + i, "user_id", "1")));
		}
		final SupplyGiveDetailsActivity detail = open(id);
		// The first page holds 10 of the 11 comments.
		TestSupport.waitFor(() -> comments(detail).getCount() == 10);
		comment(detail, "评论12");
		// The new twelfth comment appears at the top of the list.
		TestSupport.waitFor(() -> "评论12".equals(((Comment) comments(detail).getItem(0)).content));

		// Loading the next page after a new comment must neither repeat nor skip entries: the
		// count must be 12, and a set of 12 distinct contents shows there are no duplicates.
		detail.findViewById(R.id.refresh_footer_content).performClick();
		TestSupport.waitFor(() -> comments(detail).getCount() > 10);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < comments(detail).getCount(); i++) {
			shown.add(((Comment) comments(detail).getItem(i)).content);
		}
		assertEquals(12, comments(detail).getCount());
		assertEquals(12, shown.size());
	}
}
