/*
 * Tests the follows list reached from my page. Two users are registered through Users, the first
 * mentor is taken from the mentor list, and "me" follows both through direct server requests
 * before any screen opens. MeActivity then shows the follow count and opens AttOrFunsActivity,
 * whose rows are inspected by asking the list adapter for views directly. Unfollowing by long
 * press goes through a confirm dialog and is checked against the adapter count and the server's
 * own index numbers.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.AttOrFunsActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.bean.MentorDetail;
import com.brameria.talent.mentor.bean.MentorListResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.BackendServer;

/**
 * Job 46: my follows list from my page (/user_getAttention), a row opens the user's page (a mentor's page for a
 * mentor), a long press unfollows.
 */
@RunWith(RobolectricTestRunner.class)
public class AttOrFunsTest {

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
	public void listsOpensAndUnfollows() throws Exception {
		UserInfo friend = Users.register(server, "13910000301", "朋友");
		UserInfo me = Users.register(server, "13910000302", "我");
		// The first mentor of page 1 gives a followed user whose row must open the mentor page
		// instead.
		MentorDetail mentor = ((MentorListResponse) send(RequestMaker.getInstance().getMentorList(params("toPage", "1", "user_id", "0")))).list.get(0);
		RequestMaker maker = RequestMaker.getInstance();
		send(maker.getAddAttentionReq(params("user_id", me.getUserid(), "by_user_id", friend.getUserid())));
		send(maker.getAddAttentionReq(params("user_id", me.getUserid(), "by_user_id", mentor.userid)));

		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();
		final TextView attention = (TextView) meActivity.findViewById(R.id.tv_attention);
		// The count is loaded asynchronously; "(2)" counts the friend and the mentor.
		waitFor(() -> attention.getText().toString().contains("(2)"));
		attention.performClick();
		Intent toList = shadowOf(meActivity).getNextStartedActivity();
		final AttOrFunsActivity activity = Robolectric.buildActivity(AttOrFunsActivity.class, toList).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_funs);
		// The adapter reports 4 for two follows, and the followed users sit at positions 1 and 2,
		// so it counts two rows besides them.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("关注的人", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

		// getView with a null convertView builds a fresh row without the list having to be laid
		// out.
		View friendRow = list.getAdapter().getView(1, null, list);
		assertEquals("朋友", ((TextView) friendRow.findViewById(R.id.tv_name)).getText().toString());
		// An ordinary user's head opens their page with by_user_id, while the mentor's head below
		// opens the mentor page with mentor_id.
		friendRow.findViewById(R.id.niv_head).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(friend.getUserid(), opened.getStringExtra("by_user_id"));
		list.getAdapter().getView(2, null, list).findViewById(R.id.niv_head).performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(MentorDetailNewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(mentor.userid, opened.getStringExtra("mentor_id"));

		// Position 1 is the friend's row; the id argument is not used by the test.
		list.getOnItemLongClickListener().onItemLongClick(list, friendRow, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// With the friend gone, the mentor moves up to position 1.
		assertEquals(mentor.name, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
		UserIndexInfo index = (UserIndexInfo) send(maker.getIndexInfoReq(params("user_id", me.getUserid(), "by_user_id", me.getUserid())));
		// The server's own count confirms the unfollow, not just the list.
		assertEquals(1, index.getAttentionNum());

		// unfollowing the last one leaves an empty list that the list view is told of
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Position 1 now holds the mentor, the last followed user; no row view is passed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> activity.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
		// A fresh layout after the data change makes the children reflect the empty adapter,
		// leaving no data rows.
		list.layout(0, 0, 480, 640);
		assertEquals(0, list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
