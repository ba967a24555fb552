/*
 * Robolectric test of the events tab of MainNewActivity against a BackendServer started once for
 * the class. It checks the first page of rows, loads a second page through the footer, then checks
 * that tapping a cover sends a guest to login and a logged-in user to the event detail.
 */
package com.brameria.talent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.main.activity.MainNewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * Job 34: the events tab of the launcher screen lists the events page by page; a cover opens the event, a guest logs in
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The row view showing the list position (0 is the refresh header). */
	private static View row(ListView list, int position) {
		// getChildAt counts only attached rows, so the position is shifted by the first visible
		// one; a row scrolled off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void listsEventsLoadsMoreAndOpensACover() throws Exception {
		final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		main.findViewById(R.id.rb_activity).performClick();
		// The list exists only once the tab's view is created, and more than one child means at
		// least one row is attached besides the header.
		TestSupport.waitFor(() -> main.findViewById(R.id.lv_acts) != null && ((ListView) main.findViewById(R.id.lv_acts)).getChildCount() > 1);
		final ListView list = (ListView) main.findViewById(R.id.lv_acts);
		// XListView's refresh header and load-more footer surround the rows
		assertEquals(10, list.getAdapter().getCount() - 2);
		TextView firstTitle = (TextView) row(list, 1).findViewById(R.id.tv_title);
		assertEquals("活动名称:星探之夜才艺大赛", firstTitle.getText().toString());

		// Jumps to the last adapter position, the footer, so its view is attached and can be
		// clicked.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The click goes through startLoadMore; 12 rows afterwards means the second page added 2.
		list.findViewById(R.id.refresh_footer_content).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == 12);

		// Back to the top so row 1 is attached again.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		row(list, 1).findViewById(R.id.niv_cover).performClick();
		// Nothing has logged in within this test, so the cover click opens the login screen
		// instead of the detail.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Logging in changes what the same cover click does without rebuilding the list.
		TestSupport.login();
		row(list, 1).findViewById(R.id.niv_cover).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ActDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		// The first row is event 1, whose id is passed on as act_id.
		assertEquals(1, detail.getIntExtra("act_id", 0));
	}
}
