/*
 * Exercises the need and give lists of the main screen's supply tab against posted data. Eleven
 * needs fill a first page of ten and a second page of one, newest first. The trade grid and a list
 * row must start the filter and detail screens with the right extras. A need is then ended through
 * the long-press dialog, and the ending is confirmed by asking the server for that need's detail.
 * Last, the give tab is opened and its single row is checked.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.supply.activity.SupplyClassActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.widget.XListView.XListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/** Job 15: the need and give lists of the supply tab, the trade grid, load more, and ending my own need. */
@RunWith(RobolectricTestRunner.class)
public class SupplyListTest {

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
	public void listsPagesOpensAndEndsMyNeed() throws Exception {
		TestSupport.login();
		// Eleven needs are one more than the first page of ten holds, so loading more has exactly
		// one row to add.
		for (int i = 1; i <= 11; i++) {
			SupplyTestSupport.addNeed("列表求机会" + i, 1, "北京市", "", "");
		}
		SupplyTestSupport.addGive("列表给机会", 2, "上海市", SupplyTestSupport.upload(SupplyTestSupport.image("give.png")));

		MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		main.findViewById(R.id.rb_supply).performClick();
		TestSupport.waitFor(() -> main.findViewById(R.id.vp_supply) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_supply);
		final XListView needs = (XListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.lv);
		TestSupport.waitFor(() -> needs.getAdapter() instanceof HeaderViewListAdapter && rows(needs).getCount() == 10);
		// Newest first: the last need posted heads the first page.
		assertEquals("列表求机会11", ((SupplyDetail) rows(needs).getItem(0)).title);

		// load more: the footer shows the next page
		needs.findViewById(R.id.refresh_footer_content).performClick();
		TestSupport.waitFor(() -> rows(needs).getCount() == 11);
		// Index 10 is the eleventh row, the oldest need.
		assertEquals("列表求机会1", ((SupplyDetail) rows(needs).getItem(10)).title);

		// the trade grid opens the filter for the tapped trade
		android.widget.GridView keywords = (android.widget.GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)
				.getView().findViewById(R.id.gv_keywords);
		// Grid position 1 is expected to open trade id 2.
		keywords.performItemClick(null, 1, 0);
		Intent toClass = shadowOf(main).getNextStartedActivity();
		assertEquals(SupplyClassActivity.class.getName(), toClass.getComponent().getClassName());
		assertEquals(2, toClass.getIntExtra("trade_id", 0));

		// a row opens its detail
		SupplyDetail first = (SupplyDetail) rows(needs).getItem(0);
		// ListView positions count the header views; position 2 is expected to be the first data
		// row, the need saved in first.
		needs.performItemClick(null, 2, 0);
		Intent toDetail = shadowOf(main).getNextStartedActivity();
		assertEquals(SupplyNeedDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals(first.getId(), toDetail.getIntExtra("id", 0));

		// long-press on my own need ends it with a reason
		needs.getOnItemLongClickListener().onItemLongClick(needs, null, 2, 0);
		Dialog dialog = SupplyTestSupport.latestDialog();
		((EditText) dialog.findViewById(R.id.et_reason)).setText("已经找到了");
		dialog.findViewById(R.id.btn_ok).performClick();
		final SupplyDetail[] ended = new SupplyDetail[1];
		// Polls the server for the need's detail until its state is 1, the ended state. The
		// one-slot array carries the last reply out of the lambda.
		TestSupport.waitFor(() -> {
			ended[0] = (SupplyDetail) TestSupport.send(RequestMaker.getInstance().getSupplyDetailReq(
					TestSupport.params("id", first.getId() + "", "user_id", "1")));
			return ended[0].getState() == 1;
		});
		assertEquals("已经找到了", ended[0].result);

		// the give tab lists the gives
		main.findViewById(R.id.tv_give).performClick();
		final XListView gives = (XListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.lv);
		TestSupport.waitFor(() -> gives.getAdapter() instanceof HeaderViewListAdapter && rows(gives).getCount() == 1);
		assertEquals("列表给机会", ((SupplyDetail) rows(gives).getItem(0)).title);
		// A give row shows its state in the view with id tv_sex; a newly posted give reads 进行中.
		TextView state = (TextView) rows(gives).getView(0, null, gives).findViewById(R.id.tv_sex);
		assertEquals("进行中", state.getText().toString());
	}
}
