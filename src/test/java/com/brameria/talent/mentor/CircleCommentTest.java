/*
 * Drives one circle post from the mentor page through a comment, three praise clicks and a reply,
 * then checks that the counts reach the page. The page is opened with
 * MentorDetailNewActivityTest.open and switched to the circle tab. CircleCommentActivity is built
 * from the intent the page started, and the reply screen is built the same way from the comment
 * row's intent. Each change on screen is also read back from the server through RequestMaker. At
 * the end, the comment screen's result is handed to the page with receiveResult so that the page
 * updates its row.
 */
package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.ReplyList;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.mentor.activity.CircleCommentActivity;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.bean.CircleDetail;
import com.brameria.talent.mentor.bean.CircleList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 30: a circle post's comments (type 6) — adding one, replying to it — and its praise (type 5, again to take it
 * back), with the counts handed back to the mentor's page.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleCommentTest {

	/**
	 * One server for the whole class; the follow-up requests in the test read the same state the
	 * screens wrote.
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
	public void aPostIsCommentedRepliedToAndPraised() throws Exception {
		// Logs in first, because MentorDetailNewActivityTest shows that a visitor who is not
		// logged in is sent to LoginActivity instead of seeing the page.
		TestSupport.login();
		String lin = Mentors.find(Mentors.LIN).userid;
		MentorDetailNewActivity page = MentorDetailNewActivityTest.open(lin);
		page.findViewById(R.id.tv_circle).performClick();
		final ListView posts = (ListView) page.findViewById(R.id.lv_mentor_detail);
		// The circle posts load asynchronously, so the test waits until position 2 holds a
		// CircleDetail before it uses that row.
		waitFor(() -> posts.getAdapter().getItem(2) instanceof CircleDetail);
		// 点「回复」直接去评论
		posts.getAdapter().getView(2, null, posts).findViewById(R.id.tv_comment).performClick();
		// The page started the comment screen with flag 1 and the post as "circleDetail". This
		// same intent builds the screen and later routes its result back to the page.
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(1, opened.getIntExtra("flag", 0));
		CircleDetail post = (CircleDetail) opened.getSerializableExtra("circleDetail");

		CircleCommentActivity circle = Robolectric.buildActivity(CircleCommentActivity.class, opened).setup().get();
		final ListView comments = (ListView) circle.findViewById(R.id.lv_circle_comment);
		// Waits for the comment list's adapter to exist, so that the new comment lands in a loaded
		// list.
		waitFor(() -> comments.getAdapter() != null);
		((EditText) circle.findViewById(R.id.et_input)).setText("老师说得对");
		// Gives the input focus the way a tap would, before send is pressed.
		shadowOf(circle).setCurrentFocus(circle.findViewById(R.id.et_input));
		circle.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new comment is read at position 2 of the comment list, and the header's reply label
		// must now count 1.
		assertEquals("老师说得对", Mentors.text(comments, 2, R.id.tvMsg));
		assertEquals("1回复", ((TextView) circle.findViewById(R.id.tv_comment)).getText().toString());

		final TextView praise = (TextView) circle.findViewById(R.id.tv_praise);
		// The three clicks turn praise on, then off, then on again. Each change is awaited on the
		// label before the next click, so the final state is praised with a count of 1.
		praise.performClick();
		waitFor(() -> "1".equals(praise.getText().toString()));
		praise.performClick();
		waitFor(() -> "0".equals(praise.getText().toString()));
		praise.performClick();
		waitFor(() -> "1".equals(praise.getText().toString()));
		// Re-reads the mentor's posts from the server as user 1. The first post must be the one
		// commented, with replyNum 1, praiseNum 1 and isPraise 1. This shows that off-then-on left
		// exactly one praise.
		CircleList stored = (CircleList) send(RequestMaker.getInstance().getCircles(params("by_user_id", lin, "user_id", "1", "toPage", "1")));
		assertEquals(post.id, stored.list.get(0).id);
		assertEquals(1, stored.list.get(0).replyNum);
		assertEquals(1, stored.list.get(0).praiseNum);
		assertEquals(1, stored.list.get(0).isPraise);

		// 点评论进入回复
		comments.performItemClick(null, 2, 2);
		// Clicking the comment row at position 2 must start CommentReplyActivity with that Comment
		// as the "comment" extra.
		Intent replyIntent = shadowOf(circle).getNextStartedActivity();
		assertEquals(CommentReplyActivity.class.getName(), replyIntent.getComponent().getClassName());
		Comment comment = (Comment) replyIntent.getSerializableExtra("comment");
		CommentReplyActivity reply = Robolectric.buildActivity(CommentReplyActivity.class, replyIntent).setup().get();
		((EditText) reply.findViewById(R.id.et_reply)).setText("同意");
		shadowOf(reply).setCurrentFocus(reply.findViewById(R.id.et_reply));
		reply.findViewById(R.id.btn_sendReply).performClick();
		final ReplyList[] replies = new ReplyList[1];
		// The reply is sent asynchronously, so the server's reply list is polled until it holds
		// one reply. The last response is kept in the one-element array so the test can read it
		// after the wait.
		waitFor(() -> {
			replies[0] = (ReplyList) send(RequestMaker.getInstance().getReplyListReq(params("comment_id", comment.getCommentid() + "")));
			return replies[0].getReply().size() == 1;
		});
		assertEquals("同意", replies[0].getReply().get(0).content);

		// 返回时带回评论数和赞数
		circle.onBackPressed();
		// The back press sets the comment screen's result. Delivering it to the page under the
		// original intent must update the post row at position 2 with 1 reply and 1 praise.
		shadowOf(page).receiveResult(opened, shadowOf(circle).getResultCode(), shadowOf(circle).getResultIntent());
		assertEquals("1回复", Mentors.text(posts, 2, R.id.tv_comment));
		assertEquals("1", Mentors.text(posts, 2, R.id.tv_praise));
	}
}
