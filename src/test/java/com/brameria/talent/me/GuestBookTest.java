/*
 * Seeds a guest book message from one user to another, then reads it from my page and opens its
 * reply screen. It then sends a new message through the message screen and checks what the server
 * stored. Type 2 with the owner's id as cor_id addresses the guest book, both when seeding and
 * when reading it back.
 */
package com.brameria.talent.me;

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
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.MessageActivity;
import com.brameria.talent.me.activity.WatchMessageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * Job 47: my guest book from my page (WatchMessageActivity), a message opens its replies; MessageActivity (opened by
 * a message push) sends one.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestBookTest {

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
	public void readsOpensAndSends() throws Exception {
		UserInfo guest = Users.register(server, "13910000401", "来客");
		final UserInfo me = Users.register(server, "13910000402", "主人");
		RequestMaker maker = RequestMaker.getInstance();
		// Posts as the guest onto the owner's guest book: type 2, with the owner's id as cor_id.
		send(maker.getSendCommentReq(params("cor_id", me.getUserid(), "type", "2", "content", "来过", "user_id", guest.getUserid())));

		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();
		WorksListTest.list(meActivity); // the first list is in before the page is used
		// The view with id tv_test opens the guest book.
		meActivity.findViewById(R.id.tv_test).performClick();
		Intent toBook = shadowOf(meActivity).getNextStartedActivity();
		WatchMessageActivity book = Robolectric.buildActivity(WatchMessageActivity.class, toBook).setup().get();
		final ListView rows = (ListView) book.findViewById(R.id.lv_message);
		// Three entries hold the single message plus the list's two views that are not data.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// Passes a row view built fresh from the adapter.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		Intent toReplies = shadowOf(book).getNextStartedActivity();
		assertEquals(CommentReplyActivity.class.getName(), toReplies.getComponent().getClassName());
		// The tapped message travels to the reply screen as the serialized "comment" extra.
		assertEquals("来过", ((Comment) toReplies.getSerializableExtra("comment")).getContent());

		// Builds the intent as a push would, carrying the owner's id as "user_id".
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("user_id", me.getUserid());
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, push).setup().get();
		final ListView list = (ListView) message.findViewById(R.id.lv_msg);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		EditText input = (EditText) message.findViewById(R.id.et_input);
		shadowOf(message).setCurrentFocus(input);
		input.setText("谢谢来访");
		message.findViewById(R.id.btn_send).performClick();
		// After sending, the list grows by one, and the sent message sits at adapter position 1.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("谢谢来访", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvMsg)).getText().toString());
		CommentList stored = (CommentList) send(maker.getCommentsReq(params("cor_id", me.getUserid(), "type", "2", "toPage", "1")));
		// The server now holds two guest book entries: the seeded one and the one just sent.
		assertEquals(2, stored.getComment().size());
	}
}
