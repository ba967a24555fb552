/*
 * Checks keyword search from the give tab. One need and two gives are posted.
 * SupplySearchActivity, opened in mode 1, must first refuse an empty keyword with a toast. It must
 * then find only the give whose title contains the keyword. Tapping that result must start the
 * give detail screen with the give's id.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.SupplySearchActivity;
import com.brameria.talent.supply.bean.SupplyDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Job 17: keyword search in the need or give tab. */
@RunWith(RobolectricTestRunner.class)
public class SupplySearchTest {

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

	@Test
	public void findsGivesByKeywordAndAsksForOne() throws Exception {
		TestSupport.login();
		// This need's title also contains the keyword; in mode 1 it must not be listed, so only
		// one row is expected.
		SupplyTestSupport.addNeed("招募舞蹈演员", 1, "北京市", "", "");
		int give = SupplyTestSupport.addGive("舞蹈大赛招募", 3, "北京市", SupplyTestSupport.upload(SupplyTestSupport.image("a.png")));
		// This title lacks the keyword, so it must not be found.
		SupplyTestSupport.addGive("歌手选拔", 2, "北京市", SupplyTestSupport.upload(SupplyTestSupport.image("b.png")));

		// from the give tab of SupplyFragment
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplySearchActivity.class).putExtra("trade_id", 0)
				.putExtra("mode", 1);
		SupplySearchActivity activity = Robolectric.buildActivity(SupplySearchActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_search).performClick();
		// Checked right after the click without waiting, so the empty-keyword toast is shown
		// synchronously.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.et_key)).setText("舞蹈");
		activity.findViewById(R.id.btn_search).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.lv_search);
		TestSupport.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("舞蹈大赛招募", ((SupplyDetail) rows(list).getItem(0)).title);

		// Position 1 skips the one header view and taps the single result.
		list.performItemClick(null, 1, 0);
		Intent toDetail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SupplyGiveDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals(give, toDetail.getIntExtra("id", 0));
	}
}
