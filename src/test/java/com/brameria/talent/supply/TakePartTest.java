/*
 * Covers taking part in a give. The main test user posts a give, and another seeded user takes
 * part with a manifesto and a camera shot. The owner then lists the participants, opens the single
 * entry, and chooses it by long press. A second test takes part twice without works and expects
 * the second attempt to be refused, with only one participant stored. loginAs and
 * TestSupport.login switch the current user between steps, so each request runs as whoever logged
 * in last.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.TakePartInDetailActivity;
import com.brameria.talent.supply.activity.TakePartInListActivity;
import com.brameria.talent.supply.activity.TakePartInSupplyActivity;
import com.brameria.talent.supply.bean.SupplyPart;
import com.brameria.talent.supply.bean.SupplyPartList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Job 23: taking part in a give with a manifesto and a work; the owner lists the participants, opens one, chooses one. */
@RunWith(RobolectricTestRunner.class)
public class TakePartTest {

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

	/** Opens the give's detail and taps an entry of its 更多 menu. */
	private static SupplyGiveDetailsActivity fromMenu(int id, int entry) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyGiveDetailsActivity.class).putExtra("id", id)
				.putExtra("userid", "1");
		final SupplyGiveDetailsActivity detail = Robolectric.buildActivity(SupplyGiveDetailsActivity.class, intent).setup().get();
		// The more menu is tapped only once the detail has loaded, which a non-empty title shows.
		TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.tvTitle)).getText().length() > 0);
		detail.findViewById(R.id.btn_more).performClick();
		// The menu is a popup window; the entry is found by id in the latest popup's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return detail;
	}

	/** Takes part with a manifesto only (confirming there are no works) and waits for the answer shown. */
	private static void takePartWithoutWorks(int id, final String answer) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePartInSupplyActivity.class).putExtra("demandId", id);
		TakePartInSupplyActivity take = Robolectric.buildActivity(TakePartInSupplyActivity.class, intent).setup().get();
		((EditText) take.findViewById(R.id.et_manifesto)).setText("请给我机会");
		take.findViewById(R.id.btn_complete).performClick();
		// The negative button of the prompt about having no works is the one that goes on and
		// submits.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The answer comes as a toast and is awaited by its exact text, so the caller passes
		// either the success or the refusal message.
		TestSupport.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void takesPartWithAWorkAndTheOwnerChoosesTheParticipant() throws Exception {
		// The works cache and Bimp start empty and the media store is installed, so
		// attachCameraImage adds exactly one image.
		SupplyWorksCache.clearAll();
		Bimp.clearAll();
		TestMediaStore.install();
		TestSupport.login();
		// An empty url list posts the give with no images.
		int id = SupplyTestSupport.addGive("短片演员招募", 1, "北京市", "");

		// A seeded user other than the owner; this participant's name is later expected to be
		// 舞者丽丽.
		SupplyTestSupport.loginAs("13800000002");
		SupplyGiveDetailsActivity detail = fromMenu(id, R.id.btn_take);
		final TakePartInSupplyActivity take = SupplyTestSupport.<TakePartInSupplyActivity>startNext(detail).get();
		((EditText) take.findViewById(R.id.et_manifesto)).setText("我演过三部短片");
		SupplyTestSupport.attachCameraImage(take, (GridView) take.findViewById(R.id.gv_add_works));
		take.findViewById(R.id.btn_complete).performClick();
		// The take-part screen finishing marks a successful submit.
		TestSupport.waitFor(take::isFinishing);

		// the owner
		TestSupport.login();
		SupplyGiveDetailsActivity own = fromMenu(id, R.id.btn_list);
		Intent toList = shadowOf(own).getNextStartedActivity();
		// The owner's list screen is started with the extra from set to true.
		assertEquals(true, toList.getBooleanExtra("from", false));
		final TakePartInListActivity list = Robolectric.buildActivity(TakePartInListActivity.class, toList).setup().get();
		final ListView people = (ListView) list.findViewById(R.id.lv_list);
		TestSupport.waitFor(() -> people.getAdapter() != null && rows(people).getCount() == 1);

		// Position 1 is the first participant, behind one header view.
		people.performItemClick(null, 1, 0);
		TakePartInDetailActivity person = SupplyTestSupport.<TakePartInDetailActivity>startNext(list).get();
		assertEquals("我演过三部短片", ((TextView) person.findViewById(R.id.tv_menifast)).getText().toString());
		assertEquals("舞者丽丽", ((SupplyPart) rows(people).getItem(0)).getName());
		// One image work: the camera shot attached above.
		assertEquals(1, ((GridView) person.findViewById(R.id.gv_image)).getAdapter().getCount());

		// The long press asks for confirmation, and the positive button chooses the participant.
		people.getOnItemLongClickListener().onItemLongClick(people, null, 1, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "选中成功".equals(ShadowToast.getTextOfLatestToast()));
		SupplyPartList stored = (SupplyPartList) TestSupport.send(RequestMaker.getInstance().getParticipateListReq(
				TestSupport.params("id", id + "")));
		// Opt 1 on the stored participant records that it was chosen.
		assertEquals(1, stored.getList().get(0).getOpt());
	}

	@Test
	public void takingPartTwiceIsRefused() throws Exception {
		// The works cache is emptied so that no works are left over and the no-works prompt
		// appears.
		SupplyWorksCache.clearAll();
		TestSupport.login();
		int id = SupplyTestSupport.addGive("主持人试镜", 3, "北京市", "");
		SupplyTestSupport.loginAs("13800000003");
		takePartWithoutWorks(id, "恭喜您,参与成功");
		// The same user takes part a second time; this must bring the refusal toast.
		takePartWithoutWorks(id, "您已经参与过了");
		SupplyPartList stored = (SupplyPartList) TestSupport.send(RequestMaker.getInstance().getParticipateListReq(
				TestSupport.params("id", id + "")));
		// The refusal leaves the stored list with a single participant.
		assertEquals(1, stored.getList().size());
	}
}
