/*
 * Robolectric tests that drive the event detail screens against a BackendServer started once for
 * the class, with the seeded user logged in before each test. openDetail opens the new detail
 * screen for an event id and waits until its name line is filled from the network. The tests then
 * check that screen's text, cover, news rows and image, video and music tabs, and read the intents
 * started from its links and media rows. Further tests cover the event's news list and the older
 * detail screen.
 */
package com.brameria.talent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.activity.ActDetailActivity;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.activity.activity.ActivityNewsActivity;
import com.brameria.talent.activity.activity.PlayMediaActivity;
import com.brameria.talent.activity.activity.TopicListActivity;
import com.brameria.talent.activity.activity.VoteListActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * Job 35: the event detail with its text, background, image / video / music tabs and links; job 39: the event news;
 * job 41: the older detail screen, which the host starts by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

	/**
	 * Shared by every test in the class: started before the first test and stopped after the last.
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

	@Before
	public void logIn() throws Exception {
		// Logs in before each test, so every screen opens with a user set on the application.
		TestSupport.login();
	}

	static Intent forEvent(Class<?> screen, int actId) {
		// The event id travels under act_id, the same extra the detail links are checked to pass
		// on.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("act_id", actId);
	}

	static ActDetailNewActivity openDetail(int actId) throws Exception {
		final ActDetailNewActivity detail = Robolectric.buildActivity(ActDetailNewActivity.class,
				forEvent(ActDetailNewActivity.class, actId)).setup().get();
		// The label prefix alone is five characters, so a longer text starting with it means the
		// name has arrived.
		TestSupport.waitFor(() -> text(detail, R.id.tv_name).startsWith("活动名称:") && text(detail, R.id.tv_name).length() > 5);
		return detail;
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The seeded covers are twice as wide as high; the placeholder is square. */
	static boolean showsACover(ImageView view) {
		// Any drawable that is not a bitmap fails; a 400 x 200 bitmap passes and a 200 x 200 one
		// does not.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight();
	}

	@Test
	public void showsTheEventWithItsTabsAndLinks() throws Exception {
		final ActDetailNewActivity detail = openDetail(1);
		assertEquals("才艺比赛", text(detail, R.id.tv_class));
		assertEquals("活动名称:星探之夜才艺大赛", text(detail, R.id.tv_name));
		assertEquals("主办单位:星探文化", text(detail, R.id.tv_sponsor));
		assertEquals("活动地点:北京朝阳区星光剧场", text(detail, R.id.tv_address));
		assertEquals("我要报名", text(detail, R.id.tv_signup));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_more).getVisibility());
		// The cover arrives separately from the text, so it is waited for on its own.
		TestSupport.waitFor(() -> showsACover((ImageView) detail.findViewById(R.id.iv_bg)));
		LinearLayout news = (LinearLayout) detail.findViewById(R.id.ll_container);
		assertEquals(2, news.getChildCount());
		assertEquals("才艺大赛报名开启", ((TextView) news.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		GridView images = (GridView) detail.findViewById(R.id.gv_image);
		assertEquals(View.VISIBLE, images.getVisibility());
		assertEquals(2, images.getAdapter().getCount());

		// The video tab reuses lv_works for its rows.
		detail.findViewById(R.id.ll_act_video).performClick();
		ListView works = (ListView) detail.findViewById(R.id.lv_works);
		assertEquals(View.VISIBLE, works.getVisibility());
		assertTrue("the video row takes room", works.getLayoutParams().height > 0);
		// A click at position 0 with a null view is enough for the screen's item listener, which
		// starts the player with the work's url and cor_id.
		works.performItemClick(null, 0, 0);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayMediaActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("url").endsWith(".mp4"));
		assertEquals(1, play.getIntExtra("cor_id", 0));

		// The music tab refills the same list, and the play button in its row starts a view intent
		// on the audio url instead of the in-app player.
		detail.findViewById(R.id.ll_act_music).performClick();
		assertEquals(1, works.getAdapter().getCount());
		works.getAdapter().getView(0, null, works).findViewById(R.id.btn_play).performClick();
		Intent music = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, music.getAction());
		assertTrue(music.getDataString().endsWith(".mp3"));

		// Both arrays share one order, so each link is matched with its screen and must pass event
		// id 1.
		int[] links = { R.id.tv_topic, R.id.tv_rate, R.id.tv_news };
		Class<?>[] screens = { TopicListActivity.class, VoteListActivity.class, ActivityNewsActivity.class };
		for (int i = 0; i < links.length; i++) {
			detail.findViewById(links[i]).performClick();
			Intent link = shadowOf(detail).getNextStartedActivity();
			assertEquals(screens[i].getName(), link.getComponent().getClassName());
			assertEquals(1, link.getIntExtra("act_id", 0));
		}
	}

	@Test
	public void anEventWithoutNewsOrWorksSaysSo() throws Exception {
		ActDetailNewActivity detail = openDetail(3);
		LinearLayout news = (LinearLayout) detail.findViewById(R.id.ll_container);
		// With no news, the container holds a single TextView instead of news rows.
		assertEquals("暂无相关新闻!", ((TextView) news.getChildAt(0)).getText().toString());
		assertEquals("没有图片作品展示!", text(detail, R.id.tv_noData));
		detail.findViewById(R.id.ll_act_video).performClick();
		// Each tab reuses the same tv_noData view, changing only its text.
		assertEquals("没有视频作品展示!", text(detail, R.id.tv_noData));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_noData).getVisibility());
	}

	@Test
	public void listsTheEventNews() throws Exception {
		final ActivityNewsActivity newsScreen = Robolectric.buildActivity(ActivityNewsActivity.class,
				forEvent(ActivityNewsActivity.class, 1)).setup().get();
		final ListView list = (ListView) newsScreen.findViewById(R.id.lv_general);
		// The adapter counts two rows besides the news items, so two items are expected, and
		// position 2 is the second item after the leading row.
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 2 == 2);
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("初赛名单公布", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) second.findViewById(R.id.tv_comment)).getText().toString().startsWith("星探新闻  2015-05-10"));
	}

	@Test
	public void theOlderDetailShowsTitleTextAndImageAndPlaysTheVideo() throws Exception {
		final ActDetailActivity detail = Robolectric.buildActivity(ActDetailActivity.class, forEvent(ActDetailActivity.class, 2))
				.setup().get();
		// The older screen has no label to wait on, so any title text means it has loaded.
		TestSupport.waitFor(() -> text(detail, R.id.tv_title).length() > 0);
		assertEquals("城市街舞挑战赛", text(detail, R.id.tv_title));
		assertTrue(text(detail, R.id.tv_content).contains("街舞挑战赛"));
		TestSupport.waitFor(() -> showsACover((ImageView) detail.findViewById(R.id.niv_img)));

		// 播放 plays the event's video (event 1 has one)
		final ActDetailActivity withVideo = Robolectric.buildActivity(ActDetailActivity.class, forEvent(ActDetailActivity.class, 1))
				.setup().get();
		TestSupport.waitFor(() -> text(withVideo, R.id.tv_title).length() > 0);
		// btn_play starts PlayMediaActivity with the same url and cor_id extras as the new
		// screen's video row.
		withVideo.findViewById(R.id.btn_play).performClick();
		Intent play = shadowOf(withVideo).getNextStartedActivity();
		assertEquals(PlayMediaActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("url").endsWith(".mp4"));
		assertEquals(1, play.getIntExtra("cor_id", 0));
	}
}
