/*
 * Tests the launcher's home tab under Robolectric against a BackendServer started once for the
 * class. startApp starts MainNewActivity with a launcher intent and waits until the ranking
 * section shows names; section finds a section by its title tile, and names reads its five name
 * slots. Each test compares what the tab shows with the home data fetched directly from the
 * backend, or taps entries and checks the intent, extras and counts that follow. publishNeed
 * creates one need per class run through the same request the app sends, and its id is kept in a
 * static field.
 */
package com.brameria.talent.home;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.bean.HomeDataResponse;
import com.brameria.talent.home.bean.HomeDemand;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.bean.MentorDetail;
import com.brameria.talent.setting.activity.SettingActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
 * Job 10: the home tab of the launcher, filled from /user_home of the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Shared by all tests: created before the first and stopped after the last.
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

	/** Starts the launcher as Android does and waits until the home tab has its data. */
	static MainNewActivity startApp() throws Exception {
		// Built as Android builds a launcher intent, with ACTION_MAIN and the launcher category.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainNewActivity.class);
		final MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class, launch).setup().get();
		// Home data loads asynchronously; the wait is over once the first name of the ranking
		// section is non-empty.
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					return !names(section(activity, "星  榜")).get(0).isEmpty();
				} catch (AssertionError notYetShown) {
					return false;
				}
			}
		});
		return activity;
	}

	/** The home section whose title tile reads title (the sections share their child ids). */
	static View section(Activity activity, String title) {
		// Sections reuse the same child ids, so a plain findViewById on the activity would only
		// find the first section; the title tile identifies the section instead.
		List<View> titles = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), titles);
		for (View view : titles) {
			// The comparison is exact, so titles must be given with their inner double spaces.
			if (title.equals(((TextView) view).getText().toString())) {
				// Climbs from the title tile to the first ancestor that holds niv_5, which is
				// taken as the whole section.
				while (view.findViewById(R.id.niv_5) == null) {
					view = (View) view.getParent();
				}
				return view;
			}
		}
		// Thrown when no title tile carries that text; startApp relies on this while data is still
		// loading.
		throw new AssertionError("no section " + title);
	}

	private static void collect(View view, List<View> titles) {
		// Walks the tree depth-first, parent before children, so titles are collected in layout
		// order.
		if (view.getId() == R.id.tv_class) {
			titles.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), titles);
			}
		}
	}

	static List<String> names(View section) {
		List<String> names = new ArrayList<String>();
		// Always reads all five slots; a section missing one of these ids would make the cast or
		// getText fail.
		for (int id : new int[] { R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4, R.id.tv_name5 }) {
			names.add(((TextView) section.findViewById(id)).getText().toString());
		}
		return names;
	}

	/** The first entries of the stand-in's answer, padded with "" to the five slots. */
	private static List<String> slots(List<String> entries) {
		// Lists of five or more are kept whole, so the comparison with the five shown names passes
		// only when the backend returns at most five entries.
		List<String> slots = new ArrayList<String>(entries);
		while (slots.size() < 5) {
			slots.add("");
		}
		return slots;
	}

	/**
	 * Zero means no need has been published yet; once set, later tests in the class reuse the same
	 * need.
	 */
	private static int needId;

	/** A need that user 2 published, as SupplyIssueNeedActivity sends it (needs are only made by the app). */
	static int publishNeed() throws Exception {
		if (needId == 0) {
			// Published as user 2, so its detail is expected to name userid 2.
			needId = send(RequestMaker.getInstance().getAddNeedSupplyReq(params("user_id", "2", "title", NEED, "content",
					"短片拍摄，需要一位女主角", "area", "上海", "trade_id", "1", "sex", "女"), "", "")).getId();
		}
		return needId;
	}

	private static final String NEED = "招募短片女主角";

	@Test
	public void homeTabShowsTheNeedsEventsHotUsersAndMentorsTheStandInHolds() throws Exception {
		publishNeed();
		MainNewActivity activity = startApp();
		// Fetched directly with user_id 0 to get the lists the screen was filled from.
		HomeDataResponse home = (HomeDataResponse) send(RequestMaker.getInstance().getHomeData(params("user_id", "0")));

		List<String> events = new ArrayList<String>();
		for (Act act : home.activity) {
			events.add(act.title);
		}
		assertEquals("星探之夜才艺大赛", events.get(0));
		// The first event is checked by title, then all five slots against the backend's list
		// padded with empty strings.
		assertEquals(slots(events), names(section(activity, "活  动")));

		List<String> users = new ArrayList<String>();
		for (UserInfo user : home.user) {
			users.add(user.getUsername());
		}
		assertEquals("陈雨", users.get(0));
		assertEquals(slots(users), names(section(activity, "星  榜")));
		// The ranking's first count tile shows the first user's praise count.
		assertEquals(String.valueOf(home.user.get(0).getPraiseNum()),
				((TextView) section(activity, "星  榜").findViewById(R.id.tv_hot1)).getText().toString());

		List<String> needs = new ArrayList<String>();
		for (HomeDemand demand : home.demand) {
			needs.add(demand.title);
		}
		// Only contains is checked, since the published need need not be first in the list.
		assertTrue(needs.contains(NEED));
		assertEquals(slots(needs), names(section(activity, "星  探")));
		List<String> mentors = new ArrayList<String>();
		for (MentorDetail mentor : home.tutor) {
			mentors.add(mentor.name);
		}
		assertEquals("林峰", mentors.get(0));
		assertEquals(slots(mentors), names(section(activity, "星俱乐")));
	}

	@Test
	public void aGuestWhoOpensAnEntryIsSentToLogin() throws Exception {
		MainNewActivity activity = startApp();
		// No login happens in this test, so tapping the first event leads to LoginActivity.
		section(activity, "活  动").findViewById(R.id.niv_1).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		int need = publishNeed();
		TestSupport.login();
		MainNewActivity activity = startApp();
		HomeDataResponse home = (HomeDataResponse) send(RequestMaker.getInstance().getHomeData(params("user_id", "1")));

		View supply = section(activity, "星  探");
		// The published need's slot is found by title; the same index picks the tile to tap and
		// the visit count to read.
		int slot = names(supply).indexOf(NEED);
		supply.findViewById(new int[] { R.id.niv_1, R.id.niv_2, R.id.niv_3, R.id.niv_4, R.id.niv_5 }[slot]).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SupplyNeedDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(need, detail.getIntExtra("id", 0));
		assertEquals("2", detail.getStringExtra("userid"));
		// back from the detail screen the need's visit count goes up by one
		TextView visits = (TextView) supply.findViewById(new int[] { R.id.tv_visit1, R.id.tv_visit2, R.id.tv_visit3,
				R.id.tv_visit4, R.id.tv_visit5 }[slot]);
		int shown = Integer.parseInt(visits.getText().toString());
		// Returning from the detail, even cancelled, raises that need's visit count by one, e.g.
		// from 3 to 4.
		shadowOf(activity).receiveResult(detail, Activity.RESULT_CANCELED, null);
		assertEquals(String.valueOf(shown + 1), visits.getText().toString());

		section(activity, "活  动").findViewById(R.id.niv_1).performClick();
		detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		// The event tile passes the event id as act_id, the user tile the user id as by_user_id,
		// and the mentor tile the id as mentor_id.
		assertEquals(home.activity.get(0).id, detail.getIntExtra("act_id", 0));

		section(activity, "星  榜").findViewById(R.id.niv_1).performClick();
		detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OtherInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(home.user.get(0).getUserid(), detail.getStringExtra("by_user_id"));

		section(activity, "星俱乐").findViewById(R.id.niv_1).performClick();
		detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MentorDetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(home.tutor.get(0).userid, detail.getStringExtra("mentor_id"));
	}

	@Test
	public void followingAMentorAfterPraisingAUserCountsOnTheMentor() throws Exception {
		UserInfo me = TestSupport.login();
		MainNewActivity activity = startApp();
		// The third ranking entry's praise count; tapping it praises that user and the wait is for
		// any change of the shown number.
		final TextView praises = (TextView) section(activity, "星  榜").findViewById(R.id.tv_hot3);
		final String praised = praises.getText().toString();
		praises.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !praises.getText().toString().equals(praised);
			}
		});
		final String userCount = praises.getText().toString();

		View mentors = section(activity, "星俱乐");
		final TextView fans = (TextView) mentors.findViewById(R.id.tv_hot1);
		final int before = Integer.parseInt(fans.getText().toString());
		// Tapping the first mentor's icon follows the mentor, and the fan count goes up by one.
		mentors.findViewById(R.id.iv_hot1).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fans.getText().toString().equals(String.valueOf(before + 1));
			}
		});
		// The earlier praise count is unchanged by the follow, so the two counters are kept apart.
		assertEquals(userCount, praises.getText().toString());
		AttFunList follows = (AttFunList) send(RequestMaker.getInstance().getFunsListReq(params("by_user_id", me.getUserid(),
				"type", "1", "toPage", "1")));
		String mentorId = ((HomeDataResponse) send(RequestMaker.getInstance().getHomeData(params("user_id", "1")))).tutor.get(0).userid;
		// With type 1 the follow list's first entry carries the followed mentor's id in its fans
		// field.
		assertEquals(mentorId, String.valueOf(follows.getList().get(0).getFans()));

		// A second tap unfollows: the count returns to its start and the follow list is empty.
		mentors.findViewById(R.id.iv_hot1).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fans.getText().toString().equals(String.valueOf(before));
			}
		});
		follows = (AttFunList) send(RequestMaker.getInstance().getFunsListReq(params("by_user_id", me.getUserid(), "type", "1",
				"toPage", "1")));
		assertTrue(follows.getList().isEmpty());
		// followed meanwhile from elsewhere: the server refuses the tap and the count stays
		send(RequestMaker.getInstance().getAddAttentionReq(params("user_id", me.getUserid(), "by_user_id", mentorId)));
		mentors.findViewById(R.id.iv_hot1).performClick();
		// The next tap is refused with the already-followed toast and the shown count is left as
		// it was.
		TestSupport.waitFor(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(before), fans.getText().toString());
		// Tapping the praise again takes it back, restoring the original count.
		praises.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return praises.getText().toString().equals(praised);
			}
		});
	}

	@Test
	public void theTitleMenuOpensMyPageAfterLoginAndTheSettings() throws Exception {
		MainNewActivity activity = startApp();
		View title = activity.findViewById(R.id.btn_menu);
		title.performClick();
		// The menu popup is held on the application object, so the test reaches it through
		// SoftApplication rather than the activity.
		assertTrue(SoftApplication.softApplication.pop.isShowing());
		SoftApplication.softApplication.pop.getContentView().findViewById(R.id.ll_me).performClick();
		// Before login the my-page item leads to LoginActivity; after login the same item opens
		// MeActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login();
		title.performClick();
		SoftApplication.softApplication.pop.getContentView().findViewById(R.id.ll_me).performClick();
		assertEquals(MeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		title.performClick();
		SoftApplication.softApplication.pop.getContentView().findViewById(R.id.ll_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Choosing an item dismisses the popup.
		assertFalse(SoftApplication.softApplication.pop.isShowing());
	}

	@Test
	public void praisingAHotUserCountsOnceAndTheSecondTapTakesItBack() throws Exception {
		UserInfo me = TestSupport.login();
		MainNewActivity activity = startApp();
		View ranking = section(activity, "星  榜");
		String name = ((TextView) ranking.findViewById(R.id.tv_name2)).getText().toString();
		final TextView hot = (TextView) ranking.findViewById(R.id.tv_hot2);
		final int before = Integer.parseInt(hot.getText().toString());
		hot.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hot.getText().toString().equals(String.valueOf(before + 1));
			}
		});
		// The backend's count must match the screen, read back through praiseNum.
		assertEquals(before + 1, praiseNum(me, name));

		hot.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hot.getText().toString().equals(String.valueOf(before));
			}
		});
		// A second tap takes the praise back, both on the screen and in the backend.
		assertEquals(before, praiseNum(me, name));
	}

	/** The praise count the stand-in holds for the hot user of that name. */
	private static int praiseNum(UserInfo me, String username) throws Exception {
		// Looks the user up by name in fresh home data, since the ranking may reorder after a
		// praise.
		HomeDataResponse home = (HomeDataResponse) send(RequestMaker.getInstance().getHomeData(params("user_id", me.getUserid())));
		for (UserInfo user : home.user) {
			if (user.getUsername().equals(username)) {
				return user.getPraiseNum();
			}
		}
		// Thrown when the name is no longer among the hot users the backend returns.
		throw new AssertionError(username + " is no longer a hot user");
	}
}
