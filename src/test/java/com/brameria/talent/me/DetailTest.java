/*
 * Runs each kind of work detail screen through one shared routine: post a comment, praise the
 * work, go back, and check the result handed to the caller. Each test registers its own user,
 * seeds works through Users, and opens my page. It then picks a list through the works popup and
 * builds the detail from the intent that list fires. The stored comment is read back from the
 * server with type 9 and the work's id.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.ImageTextDetailActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.MineVideoDetaiActivity;
import com.brameria.talent.me.activity.TextDetailsActivity;
import com.brameria.talent.me.bean.Works;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * Job 49: a work's detail opened from my lists (ImageTextDetailActivity, TextDetailsActivity, MineVideoDetaiActivity
 * for music and video): its comments (type 9), adding one, praising; back hands the counts to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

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
	public void commentsAndPraisesImageTextAndWords() throws Exception {
		// Each test uses a different phone number, so registrations do not collide on the shared
		// server.
		UserInfo me = Users.register(server, "13910000701", "图文作者");
		Users.addRelease(me, "1", "海边", Users.jpeg());
		Users.addWords(me, "短文");
		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();

		ListView images = WorksListTest.list(meActivity);
		// The count includes the list's header and footer views, so position 1 below is the single
		// seeded work.
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 3);
		images.performItemClick(null, 1, 0);
		Intent toDetail = shadowOf(meActivity).getNextStartedActivity();
		commentPraiseAndLeave(Robolectric.buildActivity(ImageTextDetailActivity.class, toDetail).setup().get(), "好看");

		meActivity.findViewById(R.id.ll_works).performClick();
		// Switches my page to the words list through the works popup.
		MePageTest.popup().getContentView().findViewById(R.id.tv_word).performClick();
		ListView words = WorksListTest.list(meActivity);
		waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 3);
		words.performItemClick(null, 1, 0);
		toDetail = shadowOf(meActivity).getNextStartedActivity();
		commentPraiseAndLeave(Robolectric.buildActivity(TextDetailsActivity.class, toDetail).setup().get(), "写得好");
	}

	@Test
	public void commentsAndPraisesMusicAndVideo() throws Exception {
		UserInfo me = Users.register(server, "13910000702", "音乐人");
		Users.addRelease(me, "3", "夜曲", Users.file("night.mp3", 1024));
		Users.addRelease(me, "2", "街舞", Users.file("dance.mp4", 1024));
		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();

		WorksListTest.list(meActivity); // the first list is in before the page is used
		meActivity.findViewById(R.id.ll_works).performClick();
		MePageTest.popup().getContentView().findViewById(R.id.tv_voice).performClick();
		ListView music = WorksListTest.list(meActivity);
		waitFor(() -> music.getAdapter() != null && music.getAdapter().getCount() == 3);
		// Music and video rows open their detail from the row's comment button, not from a row
		// tap, so the button is clicked on a freshly built row view.
		music.getAdapter().getView(1, null, music).findViewById(R.id.tv_comment).performClick();
		Intent toDetail = shadowOf(meActivity).getNextStartedActivity();
		MineVideoDetaiActivity detail = Robolectric.buildActivity(MineVideoDetaiActivity.class, toDetail).setup().get();
		// The same activity serves both music and video, and its title shows which kind the intent
		// asked for.
		assertEquals("音乐详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		commentPraiseAndLeave(detail, "好听");

		meActivity.findViewById(R.id.ll_works).performClick();
		MePageTest.popup().getContentView().findViewById(R.id.tv_video).performClick();
		ListView videos = WorksListTest.list(meActivity);
		waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 3);
		videos.getAdapter().getView(1, null, videos).findViewById(R.id.tv_comment).performClick();
		toDetail = shadowOf(meActivity).getNextStartedActivity();
		detail = Robolectric.buildActivity(MineVideoDetaiActivity.class, toDetail).setup().get();
		assertEquals("视频详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		commentPraiseAndLeave(detail, "跳得好");
	}

	/** Adds a comment and a praise on the detail screen, checks what the stand-in stored, then goes back. */
	private static void commentPraiseAndLeave(final Activity detail, String comment) throws Exception {
		// The work arrives as the serialized "worksDetail" extra, and its id addresses its
		// comments on the server.
		Works work = (Works) detail.getIntent().getSerializableExtra("worksDetail");
		final TextView comments = (TextView) detail.findViewById(R.id.tv_comment);
		final TextView praise = (TextView) detail.findViewById(R.id.tv_praise);
		final ListView list = (ListView) detail.findViewById(R.id.lv_comment);
		// Waits until the comment list is set up before posting.
		waitFor(() -> list.getAdapter() != null);
		EditText input = (EditText) detail.findViewById(R.id.et_content);
		// Requests focus on the view and also sets it as the activity's current focus before
		// sending.
		input.requestFocus();
		shadowOf(detail).setCurrentFocus(input);
		input.setText(comment);
		detail.findViewById(R.id.btn_send).performClick();
		// The comment label changes to a count of one only after the server accepts the comment.
		waitFor(() -> "评论(1)".equals(comments.getText().toString()));
		CommentList stored = (CommentList) send(RequestMaker.getInstance().getCommentsReq(
				params("type", "9", "cor_id", String.valueOf(work.getId()), "toPage", "1")));
		assertEquals(comment, stored.getComment().get(0).getContent());
		// the refresh header, the work's header, the comment, the footer
		assertEquals(4, list.getAdapter().getCount());

		// Praise is counted the same way, through its own label.
		praise.performClick();
		waitFor(() -> "赞(1)".equals(praise.getText().toString()));
		detail.onBackPressed();
		// Back sets result code 1000 and returns the new counts as "replyNum" and "praiseNum".
		assertEquals(1000, shadowOf(detail).getResultCode());
		assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("replyNum", 0));
		assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("praiseNum", 0));
	}
}
