/*
 * Drives the news screens end to end under Robolectric against a backend that is started once per
 * class, with a fresh login before every test. Each test seeds data through TestSupport.send or
 * acts through the real activities, then polls for async replies with waitFor. It checks both the
 * visible list rows and what the backend stored. An activity started by another is built from the
 * captured Intent, so extras such as the topic id or item id arrive exactly as the app sends them.
 * The rows and rowText helpers skip header views, so the row indices in assertions count data rows
 * only.
 */
package com.brameria.talent.information;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.information.activity.NewsDetailActivity;
import com.brameria.talent.information.activity.NewsListActivity;
import com.brameria.talent.main.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * News: the old shell's topic page, a topic's paged news list, a news item with its comments, and a comment's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Shared by every test in the class and stopped only after the last one, so data posted by one
	 * test stays on the server for the tests that follow.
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
		// Runs before each test, because comments and replies are posted as the logged-in user.
		TestSupport.login();
	}

	/** Rows of a list without its header and footer. */
	static int rows(ListView list) {
		// Counts data rows only, since the adapter's count includes header and footer views: a
		// refresh header and a load-more footer around ten items give 12, and this returns 10. A
		// list with no adapter yet counts as zero, so waitFor can poll it before the first reply
		// arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String rowText(ListView list, int row, int textId) {
		// Shifts the data row past the header views so that row 0 is the first item, and asks the
		// adapter for a fresh view instead of reading one that may not be laid out yet.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(textId)).getText().toString();
	}

	static Intent open(Class<? extends Activity> screen, String key, int value) {
		// Builds a launch intent with one int extra, the shape the app uses for both the topic id
		// and the news item id.
		return new Intent(SoftApplication.softApplication, screen).putExtra(key, value);
	}

	@Test
	public void topicOpensItsNewsListWhichPages() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.drain(); // the home page's reply arrives first
		main.findViewById(R.id.rb_info).performClick();
		// Runs the fragment switch the radio button posted to the main looper, so the topic list
		// exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView topics = (ListView) main.findViewById(R.id.lv_info);
		waitFor(() -> rows(topics) == 2);
		assertEquals("音乐现场", rowText(topics, 1, R.id.tv_title));

		// performItemClick takes raw adapter positions with the header views included, unlike the
		// data-row indices that rowText takes.
		topics.performItemClick(null, 1, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), started.getComponent().getClassName());
		// The tapped topic's id reaches the news list as the "dissertation" extra.
		assertEquals(1, started.getIntExtra("dissertation", 0));

		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, started).setup().get();
		final ListView news = (ListView) list.findViewById(R.id.lv_info);
		// The first page holds ten items, and the load-more footer stays visible after a full
		// page.
		waitFor(() -> rows(news) == 10);
		View more = news.findViewById(R.id.refresh_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The footer fetches the next page, which adds two items for 12 in all; that short page
		// makes the list hide the footer.
		waitFor(() -> rows(news) == 12);
		assertEquals("电影节新人奖提名揭晓", rowText(news, 11, R.id.tv_title));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void commentOnANewsItemIsStoredAndCountedOnItsRow() throws Exception {
		NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, open(NewsListActivity.class, "dissertation", 2))
				.setup().get();
		final ListView news = (ListView) list.findViewById(R.id.lv_info);
		waitFor(() -> rows(news) == 2);
		assertEquals("0跟帖", rowText(news, 1, R.id.tv_tie));
		news.performItemClick(null, 2, 0);
		// The detail is started for a result, so the list can update this row's comment count when
		// the detail returns.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(202, started.getIntExtra("info_id", 0));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
		final TextView noData = (TextView) detail.findViewById(R.id.tv_noData);
		final TextView title = (TextView) detail.findViewById(R.id.tv_title);
		// Waits for both the title and the no-data text, which together show that the item loaded
		// and its comment request came back empty.
		waitFor(() -> "独立音乐人扶持计划".equals(title.getText().toString()) && noData.getVisibility() == View.VISIBLE);
		EditText input = (EditText) detail.findViewById(R.id.et_comment);
		// Sets the activity's current focus to the input, as a real tap on it would, before
		// sending.
		shadowOf(detail).setCurrentFocus(input);
		detail.findViewById(R.id.btn_sendComment).performClick();
		// An empty comment is rejected on the device with a toast, and no row appears.
		assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
		input.setText("很有帮助");
		detail.findViewById(R.id.btn_sendComment).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.lv_comments);
		waitFor(() -> rows(comments) == 1);
		// The new row carries the logged-in user's name.
		assertEquals("星探小王", rowText(comments, 0, R.id.tvName));

		// Reads the comments back from the server directly: type 3 with cor_id 202 addresses this
		// news item's comments, page 1.
		CommentList stored = (CommentList) send(RequestMaker.getInstance().getCommentsReq(params("type", "3", "cor_id", "202", "toPage", "1")));
		assertEquals(1, stored.getComment().size());
		assertEquals("很有帮助", stored.getComment().get(0).getContent());

		detail.onBackPressed();
		// The result code is RESULT_CANCELED, yet the list still takes the new count from the
		// returned intent and updates the row without a reload.
		shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, shadowOf(detail).getResultIntent());
		assertEquals("1跟帖", rowText(news, 1, R.id.tv_tie));
		// A freshly built list shows the same count, so the count is kept on the server and not
		// only patched into the old adapter.
		NewsListActivity again = Robolectric.buildActivity(NewsListActivity.class, open(NewsListActivity.class, "dissertation", 2))
				.setup().get();
		final ListView reloaded = (ListView) again.findViewById(R.id.lv_info);
		waitFor(() -> rows(reloaded) == 2);
		assertEquals("1跟帖", rowText(reloaded, 1, R.id.tv_tie));
	}

	@Test
	public void afterPostingTheCommentsPageFromTheFirstPageAgain() throws Exception {
		// Seeds eleven numbered comments on item 104 directly on the server, which is one more
		// than a page holds.
		for (int i = 1; i <= 11; i++) {
			send(RequestMaker.getInstance().getSendCommentReq(params("cor_id", "104", "type", "3", "content", "第" + i + "条",
					"user_id", "2")));
		}
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, "info_id", 104))
				.setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.lv_comments);
		// The first page shows ten comments, which leaves the first one posted for page two.
		waitFor(() -> rows(comments) == 10);
		comments.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> rows(comments) == 11);
		// After paging, the last row is the first comment posted, so the list runs newest first.
		assertEquals("第1条", rowText(comments, 10, R.id.tvMsg));

		EditText input = (EditText) detail.findViewById(R.id.et_comment);
		shadowOf(detail).setCurrentFocus(input);
		input.setText("第12条");
		detail.findViewById(R.id.btn_sendComment).performClick();
		// Sending reloads the list from page one: it drops back to ten rows with the new comment
		// on top, instead of adding to the two pages already shown.
		waitFor(() -> rows(comments) == 10 && "第12条".equals(rowText(comments, 0, R.id.tvMsg)));
		comments.findViewById(R.id.refresh_footer_content).performClick();
		waitFor(() -> rows(comments) == 12);
		// With twelve comments stored, the second page holds the two oldest, and the last row is
		// again the first one posted.
		assertEquals("第1条", rowText(comments, 11, R.id.tvMsg));
	}

	@Test
	public void replyGoesToTheCommentAuthorOrToTheTappedReplier() throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		// Posts a comment as user 2 and keeps the comment that comes back, because its id
		// addresses its replies.
		Comment comment = ((CommentList) send(maker.getSendCommentReq(params("cor_id", "101", "type", "3", "content", "期待上映",
				"user_id", "2")))).getComment().get(0);
		String commentId = String.valueOf(comment.getCommentid());
		// Seeds one reply from user 3 to user 2, so the reply screen opens with one row.
		send(maker.getSendReplyReq(params("comment_id", commentId, "receive", "2", "replyer", "3", "content", "我也是")));

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, "info_id", 101))
				.setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.lv_comments);
		waitFor(() -> rows(comments) == 1);
		comments.performItemClick(null, 1, 0);
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentReplyActivity.class.getName(), started.getComponent().getClassName());

		CommentReplyActivity replies = Robolectric.buildActivity(CommentReplyActivity.class, started).setup().get();
		assertEquals("期待上映", ((TextView) replies.findViewById(R.id.tvMsg)).getText().toString());
		final ListView replyList = (ListView) replies.findViewById(R.id.plv_reply);
		waitFor(() -> rows(replyList) == 1);
		EditText input = (EditText) replies.findViewById(R.id.et_reply);
		shadowOf(replies).setCurrentFocus(input);
		input.setText("欢迎常来");
		// A reply sent without tapping a row goes to the comment's author; the stored second reply
		// below has receive "2".
		replies.findViewById(R.id.btn_sendReply).performClick();
		waitFor(() -> rows(replyList) == 2);
		assertEquals("星探小王", rowText(replyList, 1, R.id.tvName));

		// Tapping a reply row addresses the next reply to that row's replier: the input is
		// prefilled with a prefix that names them, and the soft keyboard opens.
		replyList.performItemClick(null, 1, 0);
		assertEquals("回复:阿杰的歌:", input.getText().toString());
		assertTrue(shadowOf((InputMethodManager) replies.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// Appends rather than replaces the text, so the sent reply keeps the prefix, as the stored
		// content shows.
		input.append("谢谢");
		replies.findViewById(R.id.btn_sendReply).performClick();
		waitFor(() -> rows(replyList) == 3);

		// Reads the raw JSON so that replyerid and receive can be compared as the strings the
		// server sent.
		JSONArray stored = JSON.parseObject(raw(maker.getReplyListReq(params("comment_id", commentId)))).getJSONArray("reply");
		// Stored replies run oldest first: index 0 is the seeded reply, index 1 came from user 1
		// to author 2, and index 2 went to replier 3.
		assertEquals("1", stored.getJSONObject(1).getString("replyerid"));
		assertEquals("2", stored.getJSONObject(1).getString("receive"));
		assertEquals("3", stored.getJSONObject(2).getString("receive"));
		assertEquals("回复:阿杰的歌:谢谢", stored.getJSONObject(2).getString("content"));
	}

	/** The reply text as the server sent it. */
	private static String raw(Request request) throws Exception {
		// A one-element array lets the anonymous listener hand the string back to this method.
		final String[] json = new String[1];
		// Sends the request through the application's own path and keeps only the raw result
		// string, ignoring the parsed response.
		SoftApplication.softApplication.requestNetWork(request, new HttpRequestAsyncTask.OnCompleteListener<Object>() {
			@Override
			public void onComplete(Object response, String resultString) {
				json[0] = resultString;
			}
		});
		// Returns only after the listener has stored a string.
		waitFor(() -> json[0] != null);
		return json[0];
	}
}
