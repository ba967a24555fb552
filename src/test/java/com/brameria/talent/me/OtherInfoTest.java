/*
 * Tests another user's page, opened with the by_user_id extra, against a backend server shared by
 * the class. The page loads its name and counts asynchronously, so each step waits on text before
 * asserting, and follow changes are checked both on screen and through the server's index info.
 * Sending a message goes through SendMessageActivity, whose result is handed back by hand with
 * receiveResult, and the works are reached through a popup that opens the words fragment in the
 * page's container.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.me.fragment.WordsFragment;
import com.brameria.talent.mentor.activity.SendMessageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 45: another user's page (OtherInfoActivity): counts, follow and unfollow (the fans count follows), leaving a
 * message, their works.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoTest {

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
	public void followsLeavesAMessageAndListsTheirWorks() throws Exception {
		// He gets one written work, so his works list has exactly one post to show.
		final UserInfo him = Users.register(server, "13910000201", "他人");
		Users.addWords(him, "他的文字");
		Users.register(server, "13910000202", "访客");
		// The by_user_id extra picks whose page opens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("by_user_id", him.getUserid());
		final OtherInfoActivity activity = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.tv_name);
		final TextView funs = (TextView) activity.findViewById(R.id.tv_funs);
		final TextView attention = (TextView) activity.findViewById(R.id.tv_attention);
		final TextView follow = (TextView) activity.findViewById(R.id.btn_addAtt);
		final TextView message = (TextView) activity.findViewById(R.id.tv_test);
		// Name and message count both arrive from the server, so both are awaited before the
		// counts are read.
		waitFor(() -> "他人".equals(name.getText().toString()) && message.getText().toString().contains("(0)"));
		assertEquals("粉丝\n(0)", funs.getText().toString());
		assertEquals("加关注", follow.getText().toString());

		follow.performClick();
		// After following, the button text flips and his fans count goes to 1, while his own
		// follow count stays 0.
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("粉丝\n(1)", funs.getText().toString());
		assertEquals("关注\n(0)", attention.getText().toString());
		// The server's index agrees with the screen, and returns to 0 after unfollowing.
		assertEquals(1, index(him).getFansNum());
		follow.performClick();
		waitFor(() -> "加关注".equals(follow.getText().toString()));
		assertEquals("粉丝\n(0)", funs.getText().toString());
		assertEquals(0, index(him).getFansNum());

		activity.findViewById(R.id.btn_sendMes).performClick();
		Intent toSend = shadowOf(activity).getNextStartedActivity();
		final SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, toSend).setup().get();
		((EditText) send.findViewById(R.id.et_content)).setText("你好，他人");
		send.findViewById(R.id.btn_send).performClick();
		waitFor(() -> send.isFinishing());
		// Robolectric does not deliver results between activities on its own, so the send screen's
		// result code is passed back to the page, which then shows one message.
		shadowOf(activity).receiveResult(toSend, shadowOf(send).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertEquals("留言\n(1)", message.getText().toString());

		activity.findViewById(R.id.ll_works).performClick();
		// Opening the works popup and picking the words entry puts the words fragment in the
		// container.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_word).performClick();
		waitFor(() -> true);
		WordsFragment words = (WordsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contener);
		final ListView list = (ListView) words.getView().findViewById(R.id.lv_pnews);
		// The adapter count is 3 for his one post, which sits at position 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString().contains("他的文字"));

		// the long-press menu is offered here too, but the stand-in deletes only one's own works
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
		// Chooses delete in the dialog opened by the long press.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves the list as it was, and the server still lists his one work.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(1, WorksListTest.release(him, "4").getList().size());
	}

	/**
	 * Fetches the user's index as seen by the user, with user_id and by_user_id both set to the
	 * same id.
	 */
	private static UserIndexInfo index(UserInfo user) throws Exception {
		return (UserIndexInfo) send(RequestMaker.getInstance().getIndexInfoReq(params("user_id", user.getUserid(), "by_user_id", user.getUserid())));
	}
}
