/*
 * Robolectric tests of works lists: paging, praising and deleting words on my page, and
 * publishing, opening, editing and deleting a link shown on the mentor page. Works are seeded
 * through Users helpers or a publish screen, the page is built and clicked, and each step is
 * checked in the list and on the server. list, title and release are used by the other two test
 * classes. A works list holds its works between two extra rows, so positions run from 1 and the
 * count is works plus two.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.AddTextActivity;
import com.brameria.talent.me.activity.EditWorksActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.mentor.activity.MentorDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * Job 48: the works lists on my page (words here; the other kinds in PublishTest), load more, praise, delete; and the
 * link works (WorksFragment on the old mentor page): publish, open, edit (job 51), delete.
 */
@RunWith(RobolectricTestRunner.class)
public class WorksListTest {

	/**
	 * Shared by every test in the class; each test registers its own user.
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

	@Test
	public void pagesPraisesAndDeletesWords() throws Exception {
		UserInfo me = Users.register(server, "13910000501", "写字的人");
		// Eleven words, one more than the first page holds.
		for (int i = 1; i <= 11; i++) {
			Users.addWords(me, "第" + i + "篇");
		}
		MeActivity activity = Robolectric.buildActivity(MeActivity.class).setup().get();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contener) != null);
		activity.findViewById(R.id.ll_works).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_word).performClick();
		final ListView list = list(activity);
		// Ten works plus the two extra rows gives 12, newest first, so position 1 is the eleventh.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals("第11篇", title(list, 1));

		// The footer click loads the next page; the oldest work arrives at position 11 and the
		// count becomes 13.
		list.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("第1篇", title(list, 11));

		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_praise).performClick();
		waitFor(() -> "赞(1)".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_praise)).getText().toString()));
		// The server records the praise on the newest words work.
		assertEquals(1, release(me, "4").getList().get(0).praiseNum);

		// The long click is fired through the listener, which opens the dialog with the delete
		// button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		// After deleting, the next newest work moves up to position 1.
		waitFor(() -> "第10篇".equals(title(list, 1)));
		assertEquals("第10篇", release(me, "4").getList().get(0).title);
	}

	@Test
	public void publishesOpensEditsAndDeletesALink() throws Exception {
		UserInfo me = Users.register(server, "13910000502", "分享的人");
		// The "from" extra set to 4 is what this test pairs with a link, which brings in the
		// et_url field filled below.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), AddTextActivity.class).putExtra("from", 4);
		AddTextActivity addText = Robolectric.buildActivity(AddTextActivity.class, add).setup().get();
		((EditText) addText.findViewById(R.id.et_title)).setText("我的博客");
		((EditText) addText.findViewById(R.id.et_content)).setText("常更新");
		((EditText) addText.findViewById(R.id.et_url)).setText("http://example.com/blog");
		addText.findViewById(R.id.btn_issue).performClick();
		waitFor(() -> addText.isFinishing());

		Intent page = new Intent(RuntimeEnvironment.getApplication(), MentorDetailActivity.class).putExtra("mentor_id", me.getUserid());
		MentorDetailActivity mentorPage = Robolectric.buildActivity(MentorDetailActivity.class, page).setup().get();
		waitFor(() -> mentorPage.findViewById(R.id.tv_tab5) != null);
		// tab5 shows the link works inside fl_contener; its list is looked up there.
		mentorPage.findViewById(R.id.tv_tab5).performClick();
		waitFor(() -> mentorPage.findViewById(R.id.fl_contener).findViewById(R.id.lv_pnews) != null);
		final ListView list = (ListView) mentorPage.findViewById(R.id.fl_contener).findViewById(R.id.lv_pnews);
		// One link plus the two extra rows gives 3.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Clicking the link starts ACTION_VIEW on its URL.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent opened = shadowOf(mentorPage).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://example.com/blog"), opened.getData());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
		// The edit entry starts EditWorksActivity, which must show the URL field for a link.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit).performClick();
		Intent toEdit = shadowOf(mentorPage).getNextStartedActivity();
		final EditWorksActivity edit = Robolectric.buildActivity(EditWorksActivity.class, toEdit).setup().get();
		EditText url = (EditText) edit.findViewById(R.id.et_url);
		assertEquals(View.VISIBLE, url.getVisibility());
		url.setText("http://example.com/new");
		edit.findViewById(R.id.btn_issue).performClick();
		waitFor(() -> edit.isFinishing());
		// The server stores the link's URL as the work's first file.
		WorksList links = (WorksList) send(RequestMaker.getInstance().getUserWorksReq(
				params("by_user_id", me.getUserid(), "toPage", "1", "user_id", me.getUserid())));
		assertEquals("http://example.com/new", links.getList().get(0).files.get(0).url);

		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		// Once the only link is deleted the list is hidden, not just emptied.
		waitFor(() -> list.getVisibility() != View.VISIBLE);
		links = (WorksList) send(RequestMaker.getInstance().getUserWorksReq(
				params("by_user_id", me.getUserid(), "toPage", "1", "user_id", me.getUserid())));
		assertEquals(0, links.getList().size());
	}

	/** Coming back to the music list (any resume) starts again at page 1, and loading more then brings page 2. */
	@Test
	public void loadsTheNextPageAfterComingBack() throws Exception {
		UserInfo me = Users.register(server, "13910000503", "唱歌的人");
		for (int i = 1; i <= 11; i++) {
			// Eleven songs of 100 bytes each, one more than the first page holds.
			Users.addRelease(me, "3", "第" + i + "首", Users.file("song" + i + ".mp3", 100));
		}
		ActivityController<MeActivity> controller = Robolectric.buildActivity(MeActivity.class).setup();
		MeActivity activity = controller.get();
		// Waits for the first list before switching tabs.
		list(activity); // the first list is in before the page is used
		activity.findViewById(R.id.ll_works).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_voice).performClick();
		final ListView list = list(activity);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		// A one-element array, because the observer cannot assign to a local variable.
		final int[] changes = new int[1];
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Pausing and resuming reloads page 1, and the waiting until the observer has seen a
		// change shows that the reload happened.
		controller.pause().resume();
		waitFor(() -> changes[0] > 0);
		list.findViewById(R.id.refresh_footer_content).performClick();
		// The oldest song sits just before the last extra row; a count of 13 shows the footer
		// brought page 2 after the reload.
		waitFor(() -> "第1首".equals(title(list, list.getAdapter().getCount() - 2)));
		assertEquals(13, list.getAdapter().getCount());
	}

	static ListView list(MeActivity activity) throws Exception {
		// Waits until a fragment sits in the container, then returns its lv_pnews whichever
		// fragment it is.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contener) != null);
		return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.contener).getView().findViewById(R.id.lv_pnews);
	}

	static String title(ListView list, int position) {
		// Builds the row at the position with no view to reuse and reads its tv_title.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * Asks the server for the user's own releases of one type, first page, with the user as both
	 * viewer and owner.
	 */
	static WorksList release(UserInfo user, String type) throws Exception {
		return (WorksList) send(RequestMaker.getInstance().getUserReleaseReq(
				params("user_id", user.getUserid(), "by_user_id", user.getUserid(), "type", type, "toPage", "1")));
	}
}
