/*
 * Checks the trade-filtered need list of SupplyClassActivity. Three needs are posted by two users,
 * two of them in trade 2, and the screen opened for trade 2 must list only those two. The distance
 * menu then narrows the list to the logged-in user's own need. Resetting the distance and picking
 * a province and city from the city menu leaves only 广州歌手, and the city button shows 广州市.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.supply.activity.SupplyClassActivity;
import com.brameria.talent.supply.bean.SupplyDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** Job 16: the needs of one trade, filtered by distance and by province and city. */
@RunWith(RobolectricTestRunner.class)
public class SupplyClassTest {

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

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps an entry of the menu that the last tapped button opened. */
	private static void pick(int position) {
		// Both filter buttons show their choices in a popup window; the latest popup's list is the
		// one tapped.
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv);
		menu.performItemClick(null, position, 0);
	}

	@Test
	public void filtersByDistanceAndCity() throws Exception {
		SupplyTestSupport.importAddressDb();
		// A different seeded user posts first, so 广州歌手 belongs to someone other than the user
		// logged in next.
		SupplyTestSupport.loginAs("13800000003");
		SupplyTestSupport.addNeed("广州歌手", 2, "广州市", "", "");
		UserInfo me = TestSupport.login();
		SupplyTestSupport.addNeed("北京歌手", 2, "北京市", "", "");
		// This need is trade 1 and must not appear in the trade 2 list.
		SupplyTestSupport.addNeed("北京演员", 1, "北京市", "", "");

		// the second trade of the grid, as ListFragment1 starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyClassActivity.class).putExtra("trade_id", 2)
				.putExtra("mode", 0);
		SupplyClassActivity activity = Robolectric.buildActivity(SupplyClassActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Two rows are expected, 北京歌手 and 广州歌手, both trade 2.
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);
		assertEquals("北京歌手", ((SupplyDetail) rows(list).getItem(0)).title);
		// Builds the first row's view to check that its age column shows the logged-in poster's
		// age.
		TextView age = (TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_age);
		assertEquals(me.getAge() + "", age.getText().toString());

		// within 500 m of me: only my own need
		activity.findViewById(R.id.btnDistance).performClick();
		// Entry 1 of the distance menu drops 广州歌手, which the other user posted.
		pick(1);
		TestSupport.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("北京歌手", ((SupplyDetail) rows(list).getItem(0)).title);

		// any distance, in 广东省 / 广州市
		activity.findViewById(R.id.btnDistance).performClick();
		pick(0);
		TestSupport.waitFor(() -> rows(list).getCount() == 2);
		activity.findViewById(R.id.btnCity).performClick();
		// Each pick reads whichever popup is latest, so entry 2 picks the province and the
		// following entry 0 picks its city from the menu shown at that moment.
		pick(2);
		pick(0);
		TestSupport.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("广州歌手", ((SupplyDetail) rows(list).getItem(0)).title);
		assertEquals("广州市", ((TextView) activity.findViewById(R.id.btnCity)).getText().toString());
	}
}
