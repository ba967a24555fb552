package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.mentor.activity.MentorCourseActivity;
import com.brameria.talent.mentor.activity.MentorCourseDetailActivity;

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
 * Job 29: a mentor's courses (/tutor_getMaster) and a course's detail, whose video the device's player plays.
 */
@RunWith(RobolectricTestRunner.class)
public class MentorCourseTest {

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
	public void aCourseIsOpenedAndPlayed() throws Exception {
		// The course screens are opened after logging in as the test user.
		TestSupport.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MentorCourseActivity.class)
				.putExtra("cor_id", Mentors.find(Mentors.LIN).userid);
		MentorCourseActivity courses = Robolectric.buildActivity(MentorCourseActivity.class, intent).setup().get();
		final ListView list = (ListView) courses.findViewById(R.id.lv_mentor_works);
		// Courses load asynchronously; the test waits for more than three rows so that positions 1
		// and 2 can be read.
		waitFor(() -> list.getAdapter().getCount() > 3);
		assertEquals("台词训练", Mentors.text(list, 1, R.id.tv_title));
		assertEquals("表演基础课", Mentors.text(list, 2, R.id.tv_title));

		// Position 2 is the course with a video. Its detail must show the title and a praise count
		// of 12 from the server's data.
		list.performItemClick(null, 2, 2);
		Intent opened = shadowOf(courses).getNextStartedActivity();
		MentorCourseDetailActivity detail = Robolectric.buildActivity(MentorCourseDetailActivity.class, opened).setup().get();
		assertEquals("表演基础课", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("赞(12)", ((TextView) detail.findViewById(R.id.tv_praise)).getText().toString());
		detail.findViewById(R.id.btn_play).performClick();
		// The play button hands the video to the device's player through an intent. Only its type
		// and the .mp4 ending of its url are checked.
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals("video/*", play.getType());
		assertTrue(play.getDataString().endsWith(".mp4"));

		// 没有视频的课程只提示
		list.performItemClick(null, 1, 1);
		// Builds the detail of the course at position 1 from the next started intent. Pressing
		// play must start no activity and leave only the toast.
		MentorCourseDetailActivity noVideo = Robolectric
				.buildActivity(MentorCourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
		noVideo.findViewById(R.id.btn_play).performClick();
		assertNull(shadowOf(noVideo).getNextStartedActivity());
		assertEquals("该课程暂无视频!", ShadowToast.getTextOfLatestToast());
	}
}
