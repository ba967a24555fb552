/*
 * Robolectric tests of my page, in MeActivity and in the older MeFragment inside the sliding
 * shell, run against a stub backend that is started once for the class. Each test registers fresh
 * users under its own phone numbers on that shared server and seeds follows, comments or posts by
 * sending RequestMaker requests directly. It then builds the screen, clicks views and polls with
 * waitFor until the asynchronous replies show, checking both the views and what the server itself
 * returns. Menus here are popup windows, so each click on an anchor view comes before popup()
 * fetches the popup to pick an entry. popup and shown are also used by PublishTest.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.me.activity.UploadImageActivity;
import com.brameria.talent.me.activity.UploadVideoActivity;
import com.brameria.talent.me.activity.UploadVoiceActivity;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.me.fragment.MeFragment;
import com.brameria.talent.me.fragment.MusicFragment;
import com.brameria.talent.me.fragment.StarRoadFragment;
import com.brameria.talent.me.fragment.SupplyFragment;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * My page: job 42, MeActivity with its counts from /user_index, the message count, praising myself, the works / star
 * road / supply tabs and the publish menu (the launcher's way to it is in HomeTest); job 43, the background; job 53, my
 * supply posts; job 54, the old page MeFragment in the sliding shell.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

	/**
	 * Shared by every test in the class; it is static because the BeforeClass and AfterClass
	 * methods that own it are static.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Nothing resets the server between tests, so each test registers users under phone
		// numbers no other test uses.
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void showsCountsPraisesAndSwitchesTabs() throws Exception {
		// The fan is registered first and "me" last, and the page that opens below shows the name
		// "me" was registered with.
		UserInfo fan = Users.register(server, "13910000002", "粉丝甲");
		UserInfo me = Users.register(server, "13910000001", "我自己");
		RequestMaker maker = RequestMaker.getInstance();
		// The fan follows "me", so my fans count should become (1) while my own follow count stays
		// (0).
		send(maker.getAddAttentionReq(params("user_id", fan.getUserid(), "by_user_id", me.getUserid())));
		// A comment aimed at my user id from the fan; this is what the message count in tv_test
		// should reflect once it reads (1).
		send(maker.getSendCommentReq(params("cor_id", me.getUserid(), "type", "2", "content", "你好", "user_id", fan.getUserid())));

		final MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
		final TextView funs = (TextView) activity.findViewById(R.id.tv_funs);
		final TextView message = (TextView) activity.findViewById(R.id.tv_test);
		// Both counts come from asynchronous replies, so the test polls until both have arrived
		// before it asserts anything else.
		waitFor(() -> funs.getText().toString().contains("(1)") && message.getText().toString().contains("(1)"));
		assertEquals("关注\n(0)", ((TextView) activity.findViewById(R.id.tv_attention)).getText().toString());
		assertEquals("我自己", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

		final TextView praiseNum = (TextView) activity.findViewById(R.id.tv_praiseNum);
		assertEquals("0", praiseNum.getText().toString());
		// Praising on my own page; the count should go from 0 to 1 and the server should record
		// it.
		activity.findViewById(R.id.ll_praise).performClick();
		waitFor(() -> "1".equals(praiseNum.getText().toString()));
		UserIndexInfo index = (UserIndexInfo) send(maker.getIndexInfoReq(params("user_id", me.getUserid(), "by_user_id", me.getUserid())));
		assertEquals(1, index.getPraiseNum());
		assertEquals(1, index.isPraise);

		activity.findViewById(R.id.ll_works).performClick();
		// The works anchor opens a popup; its voice entry swaps MusicFragment into the container
		// and retitles the tab.
		popup().getContentView().findViewById(R.id.tv_voice).performClick();
		assertTrue(shown(activity) instanceof MusicFragment);
		assertEquals("作品(音乐)", ((TextView) activity.findViewById(R.id.tv_works)).getText().toString());

		activity.findViewById(R.id.ll_road).performClick();
		assertTrue(shown(activity) instanceof StarRoadFragment);

		activity.findViewById(R.id.ll_supply).performClick();
		// The supply anchor's popup has two entries; tv_need gives SupplyFragment and the tab
		// label checked below.
		popup().getContentView().findViewById(R.id.tv_need).performClick();
		assertTrue(shown(activity) instanceof SupplyFragment);
		assertEquals("探星", ((TextView) activity.findViewById(R.id.tv_supply)).getText().toString());

		activity.findViewById(R.id.btn_upload).performClick();
		// On this page the music entry of the publish menu starts UploadVoiceActivity; the old
		// page maps the same id to UploadImageActivity.
		popup().getContentView().findViewById(R.id.btn_music).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UploadVoiceActivity.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * Job 43: pick a picture from the gallery (the run hands in the picked file), crop (the run hands in the cropped
	 * bitmap), upload to /user_editSkin; the page keeps the new skin. Coming back from a publish screen afterwards does
	 * not crop again.
	 */
	@Test
	public void changesTheBackground() throws Exception {
		UserInfo me = Users.register(server, "13910000003", "换背景");
		final MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
		// Waiting for the first fragment lets the page's initial loading finish before the
		// background is touched.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contener) != null);

		activity.findViewById(R.id.ll_bg).performClick();
		// The ll_bg click opens a dialog; its tv_video entry must start a gallery pick, as the
		// next assertion checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The pick result is handed in by hand as a file Uri to a JPEG, because Robolectric does
		// not run the gallery.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Users.jpeg())));

		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 320 by 245 bitmap under "data"; its width is checked on iv_bg
		// below.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 245, Bitmap.Config.ARGB_8888)));
		// The skin on the app-wide user info is set only once the upload reply has come in, so the
		// test polls on it.
		waitFor(() -> !TextUtils.isEmpty(SoftApplication.softApplication.getUserInfo().getSkin()));
		UserIndexInfo index = (UserIndexInfo) send(RequestMaker.getInstance().getIndexInfoReq(
				params("user_id", me.getUserid(), "by_user_id", me.getUserid())));
		// The server's index and the local user info must agree on the new skin.
		assertEquals(SoftApplication.softApplication.getUserInfo().getSkin(), index.getSkin());
		assertEquals(320, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_bg)).getDrawable()).getBitmap().getWidth());

		activity.findViewById(R.id.btn_upload).performClick();
		popup().getContentView().findViewById(R.id.btn_words).performClick();
		Intent publish = shadowOf(activity).getNextStartedActivity();
		// A cancelled publish screen delivers a result too; no new activity may start, which shows
		// it is not mistaken for a crop result.
		shadowOf(activity).receiveResult(publish, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Job 53: my supply posts on my page (me.fragment.SupplyFragment, /demand_demandByUser), each opening its detail. */
	@Test
	public void listsMySupplyPostsAndOpensThem() throws Exception {
		UserInfo me = Users.register(server, "13910000004", "招募者");
		RequestMaker maker = RequestMaker.getInstance();
		// A need post for "me"; it should show under the tv_need tab.
		send(maker.getAddNeedSupplyReq(params("user_id", me.getUserid(), "title", "求演出机会", "content", "会唱歌",
				"area", "北京", "trade_id", "2", "sex", "女"), "", ""));
		// A give post; its id is kept so that a proof can be attached to it next.
		int give = send(maker.getAddGiveSupplyReq(params("user_id", me.getUserid(), "title", "招歌手", "org", "星光",
				"content", "周末演出", "area", "北京", "trade_id", "2", "time", "2030-01-01~"), "", "")).getId();
		// The proof is attached before the page opens, so the give post is complete when the list
		// loads.
		send(maker.uploadDementProve(params("id", String.valueOf(give), "urls", "http://127.0.0.1/proof.png"),
				"http://127.0.0.1/proof.png", ""));
		final MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
		// Waits until the first fragment is in, so the tab clicks below act on a loaded page.
		WorksListTest.list(activity); // the first list is in before the page is used

		// Each row holds the tab label expected after the click, the post's title and the detail
		// screen a click on the post must start.
		String[][] tabs = { { "探星", "求演出机会", SupplyNeedDetailsActivity.class.getName() },
				{ "机会", "招歌手", SupplyGiveDetailsActivity.class.getName() } };
		for (String[] tab : tabs) {
			activity.findViewById(R.id.ll_supply).performClick();
			// The popup entry is chosen from the label: tv_need for one tab, tv_give for the
			// other.
			popup().getContentView().findViewById("探星".equals(tab[0]) ? R.id.tv_need : R.id.tv_give).performClick();
			assertEquals(tab[0], ((TextView) activity.findViewById(R.id.tv_supply)).getText().toString());
			final ListView list = (ListView) shown(activity).getView().findViewById(R.id.lv_pnews);
			// A list holds its posts plus two extra rows, one at position 0 and one at the end, so
			// one post gives a count of 3.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
			// Position 1 is the first real post, just past the extra row at position 0.
			list.performItemClick(null, 1, 0);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(tab[2], opened.getComponent().getClassName());
			// The detail screen gets the poster's id under "userid".
			assertEquals(me.getUserid(), opened.getStringExtra("userid"));
		}
	}

	/** Job 54: the old my page (MeFragment) from the sliding shell's menu, with its counts, tabs and publish menu. */
	@Test
	public void showsTheOldMyPageInTheSlidingShell() throws Exception {
		UserInfo fan = Users.register(server, "13910000005", "老粉丝");
		UserInfo me = Users.register(server, "13910000006", "老页面");
		// The fan follows the old page's owner, so the old page's fans count should read 1.
		send(RequestMaker.getInstance().getAddAttentionReq(params("user_id", fan.getUserid(), "by_user_id", me.getUserid())));
		// Logs in as the owner before the shell is built, so the shell opens on this user's data.
		Users.login("13910000006");
		final MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home page loads first in the shell; its reply is drained before switching to my
		// page.
		TestSupport.drain(); // the home page's reply arrives first
		waitFor(() -> shell.findViewById(R.id.rb_me) != null);
		shell.findViewById(R.id.rb_me).performClick();
		waitFor(() -> shell.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MeFragment);
		final View page = shell.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		// The old page shows a count as the label, a newline and the bare number, without the
		// parentheses the new page uses.
		waitFor(() -> "粉丝\n1".equals(((TextView) page.findViewById(R.id.tv_funs)).getText().toString()));
		assertEquals("老页面", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
		// The first tab's list has to exist before switching tabs, or the tab click could race the
		// initial load.
		waitFor(() -> page.findViewById(R.id.contener).findViewById(R.id.lv_pnews) != null);
		page.findViewById(R.id.tv_tab2).performClick();
		final Fragment oldPage = shell.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// MeFragment keeps its tabs in its child fragment manager, so the tab's fragment is looked
		// up there, not in the shell's manager.
		waitFor(() -> oldPage.getChildFragmentManager().findFragmentById(R.id.contener) instanceof MusicFragment);

		page.findViewById(R.id.btn_upload).performClick();
		// On the old page the music entry starts UploadImageActivity.
		popup().getContentView().findViewById(R.id.btn_music).performClick();
		assertEquals(UploadImageActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
		// The publish menu is opened again so that popup() returns a fresh popup for the video
		// entry.
		page.findViewById(R.id.btn_upload).performClick();
		popup().getContentView().findViewById(R.id.btn_video).performClick();
		assertEquals(UploadVideoActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
	}

	static PopupWindow popup() {
		// Returns the most recent popup shown anywhere in the application, so it must be called
		// right after the click that opens the wanted popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static Fragment shown(MeActivity activity) throws Exception {
		// The condition is already true; the call only gives a fragment swap started by the
		// preceding click the chance to be in place before the lookup.
		waitFor(() -> true);
		return activity.getSupportFragmentManager().findFragmentById(R.id.contener);
	}
}
