/*
 * Checks the ranking tab of the main screen against a BackendServer shared by the class, comparing
 * what the list draws with the hot-user list fetched straight from the server. Before any row is
 * read, the list is measured and laid out by hand on a 1080 by 6000 screen so that every row gets
 * a child view. Child 0 is skipped as the header. Child 1 then shows the top user, and child 2
 * shows the next two users in its first and second slots. The tests cover the order, the trade
 * filter, and praise: a guest is redirected to login, and after login a tap adds one praise and a
 * second tap removes it.
 */
package com.brameria.talent.ranking;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.login.bean.UserList;
import com.brameria.talent.main.activity.MainNewActivity;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * Job 13: the ranking tab's hot users, its trade filter and praising a ranked user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRankingTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts the launcher and opens the ranking tab; returns the hot-user list once it has rows. */
	static ListView openRanking(final MainNewActivity activity) throws Exception {
		// lv_user can only be found once the tab's content has been attached, so the test polls
		// for it after the click.
		activity.findViewById(R.id.rb_ranking).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.lv_user) != null;
			}
		});
		ListView list = (ListView) activity.findViewById(R.id.lv_user);
		// A null name accepts any name, so this only waits until the first ranked row has been
		// drawn.
		waitForRow(list, null);
		return list;
	}

	/** Waits until the first ranked user (the list's row after its header) reads name, or any name when null. */
	static void waitForRow(final ListView list, final String name) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Layout is redone on every poll because the adapter may have changed since the
				// last one, and rows that have not been laid out have no child views.
				layOut(list);
				// Fewer than two children means only the header, or nothing, is drawn yet, so the
				// poll keeps waiting.
				View row = list.getChildCount() > 1 ? list.getChildAt(1) : null;
				return row != null && row.findViewById(R.id.tv_name1) != null
						&& (name == null || name.equals(((TextView) row.findViewById(R.id.tv_name1)).getText().toString()));
			}
		});
	}

	/** Lays the list out on a tall screen, so that every row has its view. */
	static void layOut(ListView list) {
		// An exact height of 6000 pixels leaves room for every row of a short list, so a child
		// view exists for each one.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 6000);
	}

	private static String shownName(ListView list, int row, int id) {
		layOut(list);
		// The offset of one skips the header, so row 0 is child 1 and row 1 is child 2.
		return ((TextView) list.getChildAt(row + 1).findViewById(id)).getText().toString();
	}

	@Test
	public void hotUsersAreRankedByPraiseAndFilteredByTrade() throws Exception {
		MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		ListView list = openRanking(activity);
		UserList hot = (UserList) send(RequestMaker.getInstance().getUserHotListReq(params("trade_id", "", "sex", "", "city", "",
				"lon", "", "lat", "", "length", "")));
		// Server order maps onto the slots: index 0 goes to child 1's first slot, and indexes 1
		// and 2 go to child 2's first and second slots.
		assertEquals(hot.getList().get(0).getName(), shownName(list, 0, R.id.tv_name1));
		assertEquals(hot.getList().get(1).getName(), shownName(list, 1, R.id.tv_name1));
		assertEquals(hot.getList().get(2).getName(), shownName(list, 1, R.id.tv_name2));
		assertEquals(String.valueOf(hot.getList().get(0).getPraiseNum()), shownName(list, 0, R.id.tv_hot1));

		// "演员" is the trade list's second entry, sent as trade_id 1: only 星探小王 works in it
		activity.findViewById(R.id.btn_trade).performClick();
		// The trade picker opens as a popup window; its list is reached through the latest popup
		// the application shows.
		ListView trades = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		trades.performItemClick(trades.getChildAt(1), 1, 1);
		waitForRow(list, "星探小王");
		assertEquals("演员", ((TextView) activity.findViewById(R.id.btn_trade)).getText().toString());
		// The wrapped adapter leaves out the header, so a count of 1 means exactly one user is
		// left after filtering.
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void praisingARankedUserCountsAndAGuestIsSentToLogin() throws Exception {
		MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		ListView list = openRanking(activity);
		layOut(list);
		// A guest's tap on the praise slot must start LoginActivity instead of counting a praise.
		list.getChildAt(1).findViewById(R.id.ll_praise1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login();
		// The target is child 2's second slot, the third-ranked user; its name and count are read
		// before the tap so the change can be checked afterwards.
		final String name = shownName(list, 1, R.id.tv_name2);
		final int before = Integer.parseInt(shownName(list, 1, R.id.tv_hot2));
		layOut(list);
		// The list is laid out again so that child 2 is current before its praise slot is clicked.
		list.getChildAt(2).findViewById(R.id.ll_praise2).performClick();
		final ListView rows = list;
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownName(rows, 1, R.id.tv_hot2).equals(String.valueOf(before + 1));
			}
		});
		UserList hot = (UserList) send(RequestMaker.getInstance().getUserHotListReq(params("trade_id", "", "sex", "", "city", "",
				"lon", "", "lat", "", "length", "")));
		// The praised user is found by name in a freshly fetched server list, and its stored
		// praise count must be the shown count plus one.
		for (UserInfo user : hot.getList()) {
			if (user.getName().equals(name)) {
				assertEquals(before + 1, user.getPraiseNum());
			}
		}
		// a second tap takes the praise back
		layOut(list);
		// The same slot is tapped again, and the shown count must fall back to the value read
		// before the first tap.
		list.getChildAt(2).findViewById(R.id.ll_praise2).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownName(rows, 1, R.id.tv_hot2).equals(String.valueOf(before));
			}
		});
	}
}
