/*
 * Checks the mentor tab of MainNewActivity and MentorActSearchActivity. The gallery test clicks
 * the tab and polls the main activity's fragments for MentorFragmentNew until its pager has an
 * adapter and a child page. It then checks that the first page shows the top mentor and opens that
 * mentor's page with "mentor_id". The search test checks the recommended list, a keyword search
 * that replaces the adapter, and a search with no match that shows the empty text.
 */
package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.mentor.activity.MentorActSearchActivity;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.fragment.MentorFragmentNew;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * Job 26: the mentor tab of the main screen (gallery of mentors opening a mentor's page) and the academy-activity
 * search (recommended list, keyword search).
 */
@RunWith(RobolectricTestRunner.class)
public class MentorGalleryTest {

	/**
	 * One server for both tests in the class.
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
	public void galleryOpensTheMentorsPage() throws Exception {
		TestSupport.login();
		String linId = Mentors.find(Mentors.LIN).userid;
		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		main.findViewById(R.id.rb_mentor).performClick();
		// The one-element array lets the polling lambda store the pager it finds, since a lambda
		// can only capture effectively final locals.
		final ViewPager[] pager = new ViewPager[1];
		// The fragment and its pager only appear after the tab switch. The search runs inside the
		// wait, so it is repeated until the pager has an adapter and at least one child page.
		waitFor(() -> {
			for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof MentorFragmentNew) {
					pager[0] = (ViewPager) fragment.getView().findViewById(R.id.pager);
				}
			}
			return pager[0] != null && pager[0].getAdapter() != null && pager[0].getChildCount() > 0;
		});
		// The pager holds three pages; only the first child is inspected.
		assertEquals(3, pager[0].getAdapter().getCount());
		View firstPage = pager[0].getChildAt(0);
		// 热度最高的导师排在第一页
		assertEquals(Mentors.LIN, ((TextView) firstPage.findViewById(R.id.tv_name)).getText().toString());
		// Clicking the page must open the mentor's page with that mentor's id.
		firstPage.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MentorDetailNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(linId, next.getStringExtra("mentor_id"));
	}

	@Test
	public void searchShowsRecommendedThenMatchingActivities() throws Exception {
		// The search screen is opened without logging in, and its recommended list loads when the
		// screen starts.
		MentorActSearchActivity search = Robolectric.buildActivity(MentorActSearchActivity.class).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.lv_search);
		waitFor(() -> list.getAdapter() != null);
		// 推荐的三个活动
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("《青衣》演出票", Mentors.text(list, 0, R.id.tv_title));
		assertEquals("山区艺术课堂", Mentors.text(list, 2, R.id.tv_title));

		shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_key));// 用户点进输入框
		((EditText) search.findViewById(R.id.et_key)).setText("门票");
		search.findViewById(R.id.btn_search).performClick();
		// The search sets a new adapter. The old one is kept so that the wait ends only when it
		// has been replaced.
		final Object before = list.getAdapter();
		waitFor(() -> list.getAdapter() != before);
		// Two activities match the keyword, read at positions 0 and 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("《远方的家》首映票", Mentors.text(list, 1, R.id.tv_title));

		((EditText) search.findViewById(R.id.et_key)).setText("没有这个活动");
		search.findViewById(R.id.btn_search).performClick();
		final TextView noData = (TextView) search.findViewById(R.id.tv_noData);
		// A search with no match makes the empty-text view visible; the test waits for that
		// instead of a row count.
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("暂无记录", noData.getText().toString());
	}
}
