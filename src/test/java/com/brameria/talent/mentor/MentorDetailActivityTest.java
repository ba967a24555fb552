/*
 * Exercises MentorDetailActivity, started directly from an intent, and its fragments. The first
 * test finds BasicInfoFragment, waits for the name and the first works child fragment to load, and
 * follows the mentor, checking the flag on the server. It then opens the fans, teaching and
 * students screens from the intents the page starts. The second test publishes one ticket activity
 * through AddActActivity and a second through RequestMaker, then opens the ticket tab from the
 * intent AddActActivity left. It deletes two rows by long-press and confirmation, then checks that
 * neither remains on the server.
 */
package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.me.activity.AttOrFunsActivity;
import com.brameria.talent.mentor.activity.AddActActivity;
import com.brameria.talent.mentor.activity.MentorDetailActivity;
import com.brameria.talent.mentor.activity.StudentsActivity;
import com.brameria.talent.mentor.activity.TeachingActivity;
import com.brameria.talent.mentor.bean.MentorActivitiesList;
import com.brameria.talent.mentor.bean.MentorActivity;
import com.brameria.talent.mentor.bean.MentorDetail;
import com.brameria.talent.mentor.fragment.BasicInfoFragment;
import com.brameria.talent.mentor.fragment.TicketInfoFragment;

import java.util.ArrayList;
import java.util.List;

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

/**
 * Job 32: the old mentor page that nothing in the app opens (started by the host) — basic info with follow, the
 * mentor's works, students, teaching and fans; adding an academy activity and deleting it from the ticket tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MentorDetailActivityTest {

	/**
	 * One server for the class, shared by both tests.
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
	 * Returns the first fragment that is an instance of the given class, or null if none is.
	 * Callers use the result directly, so a missing fragment shows up as a NullPointerException.
	 */
	private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
		for (Fragment fragment : fragments) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	@Test
	public void basicInfoShowsTheMentorAndFollowsHim() throws Exception {
		TestSupport.login();
		final String lin = Mentors.find(Mentors.LIN).userid;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorDetailActivity.class).putExtra("mentor_id", lin);
		MentorDetailActivity page = Robolectric.buildActivity(MentorDetailActivity.class, intent).setup().get();
		// The basic info fragment holds the name, counts, follow button and links; its view is
		// searched instead of the activity's.
		final BasicInfoFragment info = fragment(page.getSupportFragmentManager().getFragments(), BasicInfoFragment.class);
		final TextView name = (TextView) info.getView().findViewById(R.id.tv_name);
		// The name loads asynchronously; endsWith allows text shown before the mentor's name.
		waitFor(() -> name.getText().toString().endsWith(Mentors.LIN));
		assertEquals("学员:2", ((TextView) info.getView().findViewById(R.id.tv_student)).getText().toString());
		// 第一个作品页是导师的图文
		waitFor(() -> {
			// The first child fragment of the info fragment is the works list. Its adapter is a
			// HeaderViewListAdapter, so the count of 2 is taken from the wrapped adapter and
			// excludes header and footer rows.
			Fragment works = info.getChildFragmentManager().getFragments().get(0);
			ListView list = (ListView) works.getView().findViewById(R.id.lv_pnews);
			return list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2;
		});

		info.getView().findViewById(R.id.btn_attention).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The follow is confirmed on the server: isAttentionNum is 1 when user 1 views this
		// mentor.
		MentorDetail stored = (MentorDetail) send(RequestMaker.getInstance().getMentorDetail(params("by_user_id", lin, "user_id", "1")));
		assertEquals(1, stored.isAttentionNum);

		info.getView().findViewById(R.id.tv_funs).performClick();
		// Each link click starts one activity, taken next from the page's started queue. The fans
		// intent must carry the mentor's id and name.
		Intent fans = shadowOf(page).getNextStartedActivity();
		assertEquals(AttOrFunsActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(lin, fans.getStringExtra("by_user_id"));
		assertEquals(Mentors.LIN, fans.getStringExtra("hisName"));

		info.getView().findViewById(R.id.tv_teach).performClick();
		Intent teaching = shadowOf(page).getNextStartedActivity();
		assertEquals(TeachingActivity.class.getName(), teaching.getComponent().getClassName());
		// TeachingActivity is only set up, which checks that it starts from the intent the page
		// built.
		Robolectric.buildActivity(TeachingActivity.class, teaching).setup();

		info.getView().findViewById(R.id.tv_student).performClick();
		Intent studentsIntent = shadowOf(page).getNextStartedActivity();
		assertEquals(lin, studentsIntent.getStringExtra("by_user_id"));
		StudentsActivity students = Robolectric.buildActivity(StudentsActivity.class, studentsIntent).setup().get();
		final ListView list = (ListView) students.findViewById(R.id.plv_stus);
		waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		// Only the rows between the list's header views and footer views are students. For
		// example, with 1 header, 1 footer and 4 adapter rows, i runs from 1 to 2 and collects two
		// names.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(Mentors.text(list, i, R.id.tv_name));
		}
		assertEquals("[星探小王, 舞者丽丽]", names.toString());
	}

	@Test
	public void addedTicketActivitiesAreDeletedFromTheTicketTab() throws Exception {
		TestSupport.login();
		final AddActActivity add = Robolectric.buildActivity(AddActActivity.class).setup().get();
		((Spinner) add.findViewById(R.id.spinner)).setSelection(3);// 票务
		// Idles the main looper so the spinner's selection is handled before the fields are filled
		// and the form is sent.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) add.findViewById(R.id.et_title)).setText("学员汇报演出票");
		((EditText) add.findViewById(R.id.et_content)).setText("年终汇报演出门票");
		add.findViewById(R.id.btn_issue).performClick();
		// The activity finishes after a successful publish. The intent it started opens
		// MentorDetailActivity with type 3, the same type the second ticket is sent with below.
		waitFor(() -> add.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Intent tab = shadowOf(add).getNextStartedActivity();
		assertEquals(MentorDetailActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals(3, tab.getIntExtra("type", 0));
		// 再发一张，列表为：第二张、第一张、两张导师的票
		send(RequestMaker.getInstance().getAddActReq(params("user_id", "1", "title", "第二场汇报演出票", "content", "加场", "type", "3")));

		// Built from the intent AddActActivity started, so the page opens on the ticket tab.
		MentorDetailActivity page = Robolectric.buildActivity(MentorDetailActivity.class, tab).setup().get();
		// The ticket fragment's list is the one the deletions act on.
		final TicketInfoFragment tickets = fragment(page.getSupportFragmentManager().getFragments(), TicketInfoFragment.class);
		final ListView list = (ListView) tickets.getView().findViewById(R.id.lv_pnews);
		// 列表自带刷新头，第一行在位置 1
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 2);
		assertEquals("第二场汇报演出票", Mentors.text(list, 1, R.id.tv_title));

		deleteRow(list, 1);
		// After the first deletion, the second ticket is gone and the first published ticket moves
		// up to position 1.
		waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		assertEquals("学员汇报演出票", Mentors.text(list, 1, R.id.tv_title));
		// 删除后列表换成了回复里的，再删第一行删的是它
		deleteRow(list, 1);
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("《青衣》演出票", Mentors.text(list, 1, R.id.tv_title));

		// Reads every academy activity with empty params. No title may contain the phrase shared
		// by both published tickets, which shows that they were deleted on the server and not only
		// from the list.
		MentorActivitiesList left = (MentorActivitiesList) send(RequestMaker.getInstance().getMentorActivityReq(params()));
		for (MentorActivity activity : left.getList()) {
			assertTrue(!activity.getTitle().contains("汇报演出"));
		}
	}

	/** 长按一行，在提醒框里点「确定」 */
	private static void deleteRow(ListView list, int position) {
		// Calls the long-click listener directly with a freshly built row view, passing the
		// position as the row id too. The latest dialog is then taken as the one this long-click
		// opened.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
