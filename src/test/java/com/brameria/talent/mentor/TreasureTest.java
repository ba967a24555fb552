/*
 * Exercises the treasure shop and its detail screen against a BackendServer shared by the class.
 * After login, the shop for the mentor found by name is opened and polled until both its list and
 * its hot carousel have content. A carousel page and list position 4 are then each opened. On the
 * detail screen a comment is sent and the share icon is tapped. The resulting counts are checked
 * in three places: on the detail screen, in the treasure list fetched straight from the server,
 * and in the shop's row once the detail's result has been handed back.
 */
package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.activity.MentorTreasureActivity;
import com.brameria.talent.mentor.activity.TreasureDetailActivity;
import com.brameria.talent.mentor.bean.MentorTreasuresResponse;
import com.brameria.talent.mentor.bean.TreasureDetailResponse;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 33: the treasure shop — list with the hot carousel, a treasure's detail with its image pager, comments, and
 * sharing through the ShareSDK stand-in counted by the stand-in (with no location stored yet).
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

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
	public void aTreasureIsCommentedAndShared() throws Exception {
		TestSupport.login();
		String lin = Mentors.find(Mentors.LIN).userid;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorTreasureActivity.class).putExtra("user_id", lin);
		MentorTreasureActivity shop = Robolectric.buildActivity(MentorTreasureActivity.class, intent).setup().get();
		final ListView list = (ListView) shop.findViewById(R.id.lv_general);
		final ViewPager hot = (ViewPager) shop.findViewById(R.id.vp);
		// Both views fill from asynchronous requests; a count above 5 guarantees that position 4,
		// read below, exists.
		waitFor(() -> list.getAdapter().getCount() > 5 && hot.getChildCount() > 0);
		// 热门轮播只有热门宝贝
		hot.getChildAt(0).performClick();
		// A carousel page starts the detail screen with the treasure as the "detail" extra; either
		// title is accepted because the test does not fix which one comes first.
		String hotTitle = ((TreasureDetailResponse) shadowOf(shop).getNextStartedActivity().getSerializableExtra("detail")).title;
		assertTrue(Arrays.asList("签名剧本", "表演教材").contains(hotTitle));
		assertEquals("签名剧本", Mentors.text(list, 4, R.id.tv_title));
		assertEquals("￥199", Mentors.text(list, 4, R.id.tv_price));

		// The detail activity is built from the exact intent the shop started, so it receives the
		// same "detail" extra the row put there.
		list.performItemClick(null, 4, 4);
		Intent opened = shadowOf(shop).getNextStartedActivity();
		TreasureDetailActivity detail = Robolectric.buildActivity(TreasureDetailActivity.class, opened).setup().get();
		final ViewPager images = (ViewPager) detail.findViewById(R.id.vp);
		// An adapter on the image pager is taken as the sign that the detail has loaded.
		waitFor(() -> images.getAdapter() != null);
		assertEquals("签名剧本", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

		detail.findViewById(R.id.iv_comment).performClick();
		((EditText) detail.findViewById(R.id.etMsg)).setText("想要一本");
		detail.findViewById(R.id.btnSend).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
		// A count above 2 means the new comment has arrived; it must sit at position 1, and the
		// detail's comment counter must read "1".
		waitFor(() -> comments.getAdapter().getCount() > 2);
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("想要一本", Mentors.text(comments, 1, R.id.tv_content));
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());

		// 还没有定位时也能分享；分享平台答复完成后记一次分享
		detail.findViewById(R.id.iv_share).performClick();
		final TextView shares = (TextView) detail.findViewById(R.id.tv_share);
		waitFor(() -> "1".equals(shares.getText().toString()));
		// The server's own list for this mentor is fetched so the stored counts can be checked;
		// index 2 of normalList is expected to hold this treasure.
		MentorTreasuresResponse stored = (MentorTreasuresResponse) send(
				RequestMaker.getInstance().getMentorTreasures(params("toPage", "1", "user_id", lin)));
		assertEquals(1, stored.normalList.get(2).shareNum);
		assertEquals(1, stored.normalList.get(2).commentNum);

		detail.onBackPressed();
		// The two activities were built separately, so the detail's result code and intent are
		// passed to the shop by hand; the shop's row 4 must then show both new counts.
		shadowOf(shop).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("评论 1", Mentors.text(list, 4, R.id.tv_comment));
		assertEquals("分享 1", Mentors.text(list, 4, R.id.tv_share));
	}
}
