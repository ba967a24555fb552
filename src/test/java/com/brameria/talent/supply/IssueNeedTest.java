/*
 * Drives the whole publish-a-need flow in Robolectric against a local BackendServer. The supply
 * tab of the main screen starts SupplyIssueNeedActivity. The form is filled in and a camera shot
 * is attached through SupplyTestSupport. Sending must finish the screen with result code 1001.
 * That result is then replayed onto the main activity so the need tab reloads. The newest listed
 * row is checked field by field, and its uploaded file is read back over HTTP and compared byte
 * for byte with the PNG that was written.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.supply.activity.SupplyIssueNeedActivity;
import com.brameria.talent.supply.bean.SupplyDetail;

import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** Job 20: publishing a need with a work from the need tab; the work is uploaded first and the new need is listed. */
@RunWith(RobolectricTestRunner.class)
public class IssueNeedTest {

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
	 * The need list carries header or footer views, so its adapter is a HeaderViewListAdapter.
	 * Items are read from the wrapped adapter, whose index 0 is the first data row.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void select(SupplyIssueNeedActivity issue, int spinner, int position) {
		((Spinner) issue.findViewById(spinner)).setSelection(position);
		// Idling the main looper runs the work that the selection queued on the main thread, such
		// as the item-selected listener, so the form sees the choice before the next step.
		shadowOf(issue.getMainLooper()).idle();
	}

	@Test
	public void uploadsTheWorkThenPublishesAndListsTheNeed() throws Exception {
		// The province spinner reads the address database, so it must be in place before the issue
		// screen is built. The works cache and Bimp's selection are emptied so the one camera shot
		// attached later is the only work.
		SupplyTestSupport.importAddressDb();
		SupplyWorksCache.clearAll();
		Bimp.clearAll();
		// attachCameraImage needs this media store to learn where the camera writes its picture.
		TestMediaStore.install();
		TestSupport.login();
		final MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		main.findViewById(R.id.rb_supply).performClick();
		// The supply fragment is built after the tab click, so waiting for its pager avoids a null
		// lookup.
		TestSupport.waitFor(() -> main.findViewById(R.id.vp_supply) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_supply);
		View needTab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		final ListView needs = (ListView) needTab.findViewById(R.id.lv);

		needTab.findViewById(R.id.ll_issue).performClick();
		// The click only records the intent; the issue screen is built by hand from that same
		// intent so its result can be routed back to main below.
		Intent toIssue = shadowOf(main).getNextStartedActivity();
		final SupplyIssueNeedActivity issue = Robolectric.buildActivity(SupplyIssueNeedActivity.class, toIssue).setup().get();
		((EditText) issue.findViewById(R.id.etTitle)).setText("新人歌手求机会");
		((EditText) issue.findViewById(R.id.etContent)).setText("会唱流行和民谣");
		((RadioButton) issue.findViewById(R.id.rb_girl)).setChecked(true);
		// Position 1 of each spinner is what later shows on the listed need as 歌手 and 上海市.
		select(issue, R.id.sp_trade, 1);
		select(issue, R.id.sp_province, 1);
		SupplyTestSupport.attachCameraImage(issue, (GridView) issue.findViewById(R.id.gv_add_works));

		issue.findViewById(R.id.btnSend).performClick();
		TestSupport.waitFor(issue::isFinishing);
		// The same code 1001 is handed back to the host below to trigger the reload.
		assertEquals(1001, shadowOf(issue).getResultCode());

		// the host hands the result to the supply tab, which reloads the need list
		shadowOf(main).receiveResult(toIssue, 1001, null);
		// The reload is asynchronous, so this waits until the adapter is wrapped, has rows, and
		// the first row is this need.
		TestSupport.waitFor(() -> needs.getAdapter() instanceof HeaderViewListAdapter && rows(needs).getCount() > 0
				&& "新人歌手求机会".equals(((SupplyDetail) rows(needs).getItem(0)).title));
		SupplyDetail need = (SupplyDetail) rows(needs).getItem(0);
		assertEquals("歌手", need.trade);
		assertEquals("上海市", need.area);
		assertEquals("女", need.getSex());
		assertEquals(1, need.files.size());
		// Type 1 is the file type the tests give images elsewhere, matching the attached camera
		// shot.
		assertEquals(1, need.files.get(0).type);
		InputStream stored = new URL(need.files.get(0).url).openStream();
		byte[] bytes = new byte[SupplyTestSupport.PNG.length];
		// A single read must return the full PNG length; the content must then match exactly.
		assertEquals(bytes.length, stored.read(bytes));
		stored.close();
		assertArrayEquals(SupplyTestSupport.PNG, bytes);
	}
}
