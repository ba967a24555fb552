/*
 * Checks MentorDetailNewActivity: following and unfollowing, the links to the mentor's other
 * screens, the circle tab, and sending a visitor who is not logged in to LoginActivity. The shared
 * open helper, also used by CircleCommentTest and MentorWorksTest, builds the page for a mentor id
 * and waits until its data has loaded. The follow state is checked both on the button and on the
 * server through getMentorDetail.
 */
package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.mentor.activity.CircleCommentActivity;
import com.brameria.talent.mentor.activity.MentorCourseActivity;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.activity.MentorImageActivity;
import com.brameria.talent.mentor.activity.MentorMusicActivity;
import com.brameria.talent.mentor.activity.MentorTreasureActivity;
import com.brameria.talent.mentor.activity.MentorVideoActivity;
import com.brameria.talent.mentor.activity.MessageBoxActivity;
import com.brameria.talent.mentor.activity.SendMessageActivity;
import com.brameria.talent.mentor.bean.CircleDetail;
import com.brameria.talent.mentor.bean.MentorDetail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * Job 27: a mentor's page — follow and unfollow, the links to the mentor's works, courses, treasure shop and
 * messages, and the circle posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MentorDetailNewActivityTest {

	/**
	 * One server for all three tests in the class.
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
	 * Package-visible so that the other mentor tests reach the page the same way.
	 */
	static MentorDetailNewActivity open(String mentorId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorDetailNewActivity.class).putExtra("mentor_id", mentorId);
		final MentorDetailNewActivity page = Robolectric.buildActivity(MentorDetailNewActivity.class, intent).setup().get();
		final TextView name = (TextView) page.findViewById(R.id.tv_name);
		final ListView list = (ListView) page.findViewById(R.id.lv_mentor_detail);
		// Waits for both the name and more than four list rows. Callers can then click rows at
		// fixed positions straight away.
		waitFor(() -> name.getText().length() > 0 && list.getAdapter().getCount() > 4);
		return page;
	}

	@Test
	public void followsAndUnfollowsTheMentor() throws Exception {
		// Logs in, since without it the page starts LoginActivity instead, as the last test shows.
		TestSupport.login();
		final String lin = Mentors.find(Mentors.LIN).userid;
		MentorDetailNewActivity page = open(lin);
		assertEquals(Mentors.LIN, ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		final Button follow = (Button) page.findViewById(R.id.btn_attention);
		// Before following, the button offers to follow.
		assertEquals("加关注", follow.getText().toString());

		follow.performClick();
		// The label changes only after the server answers. The fans count then reads 1, and the
		// server reports isAttentionNum and fansNum of 1 for user 1.
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("粉丝 1", ((TextView) page.findViewById(R.id.tv_fans)).getText().toString());
		MentorDetail stored = (MentorDetail) send(RequestMaker.getInstance().getMentorDetail(params("by_user_id", lin, "user_id", "1")));
		assertEquals(1, stored.isAttentionNum);
		assertEquals(1, stored.fansNum);

		// A second click unfollows; only isAttentionNum is checked again on the server.
		follow.performClick();
		waitFor(() -> "加关注".equals(follow.getText().toString()));
		stored = (MentorDetail) send(RequestMaker.getInstance().getMentorDetail(params("by_user_id", lin, "user_id", "1")));
		assertEquals(0, stored.isAttentionNum);
	}

	@Test
	public void linksOpenTheMentorsScreens() throws Exception {
		TestSupport.login();
		String lin = Mentors.find(Mentors.LIN).userid;
		MentorDetailNewActivity page = open(lin);
		// Each entry is a link view id, the screen it must start, and the extra that must carry
		// the mentor id. Courses and the message box use "cor_id"; every other link uses
		// "user_id".
		Object[][] links = { { R.id.tv_image, MentorImageActivity.class, "user_id" }, { R.id.tv_video, MentorVideoActivity.class, "user_id" },
				{ R.id.tv_music, MentorMusicActivity.class, "user_id" }, { R.id.tv_course, MentorCourseActivity.class, "cor_id" },
				{ R.id.tv_treasure, MentorTreasureActivity.class, "user_id" }, { R.id.tv_msg_box, MessageBoxActivity.class, "cor_id" },
				{ R.id.tv_send_msg, SendMessageActivity.class, "user_id" } };
		for (Object[] link : links) {
			// Each click is followed at once by taking the started intent, so every link is
			// checked against the activity it started itself.
			page.findViewById((Integer) link[0]).performClick();
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
			assertEquals(lin, next.getStringExtra((String) link[2]));
		}

		// 圈子动态：新的在前，点开进入评论
		page.findViewById(R.id.tv_circle).performClick();
		final ListView list = (ListView) page.findViewById(R.id.lv_mentor_detail);
		// The circle tab reloads the same list with posts; the test waits until position 2 holds a
		// CircleDetail.
		waitFor(() -> list.getAdapter().getItem(2) instanceof CircleDetail);
		ListAdapter rows = list.getAdapter();
		assertEquals("谢谢林老师的指导", Mentors.text(list, 2, R.id.tv_content));
		assertEquals("舞者丽丽", Mentors.text(list, 2, R.id.tv_name));
		// Row 3 is the older post. Clicking it must start CircleCommentActivity with that post as
		// "circleDetail".
		list.performItemClick(rows.getView(3, null, list), 3, 3);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(CircleCommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("今天的表演课大家都很棒！", ((CircleDetail) next.getSerializableExtra("circleDetail")).content);
	}

	@Test
	public void aVisitorWhoIsNotLoggedInIsSentToLogIn() throws Exception {
		// No login happens in this test. The page must start LoginActivity and finish itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorDetailNewActivity.class).putExtra("mentor_id", "7");
		MentorDetailNewActivity page = Robolectric.buildActivity(MentorDetailNewActivity.class, intent).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
