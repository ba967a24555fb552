/*
 * Checks the sliding-menu main screen under Robolectric against a backend that is started once per
 * class. One test walks every menu item in a fixed order and pairs each button with the fragment
 * class expected in the content frame. It then checks the search grid and that the menu slides
 * open. The other test checks that logging out starts the login screen and finishes the main one.
 * Both tests log in first, because the menu shows the logged-in user's head image.
 */
package com.brameria.talent.main;

import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.fragment.ActivityFragment;
import com.brameria.talent.contant.Constants;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.fragment.HomeFragment;
import com.brameria.talent.information.bean.TopicList;
import com.brameria.talent.information.fragment.InforFragment;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.me.fragment.MeFragment;
import com.brameria.talent.mentor.fragment.MentorFragmentNew;
import com.brameria.talent.ranking.fragment.RankingFragment;
import com.brameria.talent.search.SearchFragment;
import com.brameria.talent.setting.fragment.SettingFragment;
import com.brameria.talent.supply.fragment.SupplyFragment;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * The old sliding-menu shell, started by the host: the menu shows the user's head image, switches between its nine
 * pages, and logs out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
	public void menuShowsTheHeadAndSwitchesBetweenItsPages() throws Exception {
		UserInfo user = TestSupport.login();
		// a user whose head image is one the stand-in serves
		user.head = ((TopicList) send(RequestMaker.getInstance().getDissertationReq(new HashMap<String, String>()))).getList().get(0)
				.getCover();
		// The user's head is set before the activity is built, so the menu loads that image when
		// it is created.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.drain(); // the home page's reply arrives first
		assertTrue(page(main) instanceof HomeFragment);
		final ImageView head = (ImageView) main.findViewById(R.id.iv_head);
		// The head image loads asynchronously, and the drawable appears only once the download has
		// finished.
		waitFor(() -> head.getDrawable() != null);

		// items and pages are parallel arrays: index i pairs a menu button with the fragment it
		// must put in the content frame, so the two must change together.
		int[] items = { R.id.rb_rank, R.id.rb_info, R.id.rb_supply, R.id.rb_mentor, R.id.rb_act, R.id.rb_me, R.id.rb_setting,
				R.id.rb_index, R.id.rb_find };
		Class<?>[] pages = { RankingFragment.class, InforFragment.class, SupplyFragment.class, MentorFragmentNew.class,
				ActivityFragment.class, MeFragment.class, SettingFragment.class, HomeFragment.class, SearchFragment.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			// Runs the posted fragment transaction, then drains the network replies the new page
			// asked for, and only then checks that the page is current and resumed.
			shadowOf(Looper.getMainLooper()).idle();
			TestSupport.drain();
			assertEquals(pages[i], page(main).getClass());
			assertTrue(page(main).isResumed());
		}
		// The search page's grid shows one tile for each entry in Constants.IMAGES.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) main.findViewById(R.id.gv_search)).getChildAt(0);
		assertEquals(Constants.IMAGES.length, tiles.getChildCount());
		main.findViewById(R.id.btn_menu).performClick();
		// Advances the clock past the slide animation, so the content frame has moved right to
		// reveal the menu.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertTrue(main.findViewById(R.id.content_frame).getTranslationX() > 0);
	}

	@Test
	public void logOutOpensLogin() throws Exception {
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.drain(); // the home page's reply arrives first
		main.findViewById(R.id.btnLogOut).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// Logging out also finishes the main screen, so the back button cannot return to it.
		assertTrue(main.isFinishing());
	}

	private static android.support.v4.app.Fragment page(MainActivity main) {
		// The current page is whichever fragment sits in the content frame.
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
