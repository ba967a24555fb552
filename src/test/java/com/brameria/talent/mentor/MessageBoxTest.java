/*
 * Drives the message flow against a BackendServer that is started once for the class and shared by
 * its tests. After TestSupport.login, the send screen is built for a mentor who is looked up by
 * name. An empty message must be rejected and a typed one accepted. The message box for the same
 * user id is then opened to find the new row, and tapping that row must open the reply screen
 * carrying the message. The other test opens the box without logging in and expects the login
 * screen instead.
 */
package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.information.activity.CommentReplyActivity;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.mentor.activity.MessageBoxActivity;
import com.brameria.talent.mentor.activity.SendMessageActivity;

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
 * Job 31: leaving a message for a user (comments type 2) and reading that user's message box.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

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
	public void aMessageIsSentAndShownInTheMessageBox() throws Exception {
		TestSupport.login();
		// The user id is read from the server's mentor list by name, so no id is written into the
		// test.
		String su = Mentors.find("苏雅").userid;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("user_id", su);
		final SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
		// With the content field still empty, send must only raise the prompt toast and leave the
		// screen open.
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入留言内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());

		((EditText) send.findViewById(R.id.et_content)).setText("想跟您学舞蹈");
		send.findViewById(R.id.btn_send).performClick();
		// The accepted send finishes the screen asynchronously, so the test polls until it
		// finishes before it checks the result code.
		waitFor(() -> send.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

		// The box receives the receiving user's id as "cor_id", which is the same id the message
		// was sent to.
		intent = new Intent(RuntimeEnvironment.getApplication(), MessageBoxActivity.class).putExtra("cor_id", su);
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
		final ListView messages = (ListView) box.findViewById(R.id.lv_msg);
		// Rows arrive after the box's own request returns, so the test waits for a visible list
		// that has an adapter before reading position 1.
		waitFor(() -> messages.getVisibility() == View.VISIBLE && messages.getAdapter() != null);
		assertEquals("想跟您学舞蹈", Mentors.text(messages, 1, R.id.tvMsg));
		assertEquals("星探小王", Mentors.text(messages, 1, R.id.tvName));
		// Position 1 and id 1 are passed with no view; the click must start CommentReplyActivity
		// with that row's Comment as "comment".
		messages.performItemClick(null, 1, 1);
		Intent reply = shadowOf(box).getNextStartedActivity();
		assertEquals(CommentReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("想跟您学舞蹈", ((Comment) reply.getSerializableExtra("comment")).getContent());
	}

	@Test
	public void theMessageBoxAsksAVisitorToLogIn() throws Exception {
		// No login has happened in this test, so building the box must start LoginActivity before
		// any messages are loaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageBoxActivity.class).putExtra("cor_id", "8");
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
	}
}
