/*
 * Checks how CustomPushReceiver routes an opened JPush notification. open() sends the broadcast
 * with the JSON extras, idles the main looper so the receiver runs, and takes the next activity
 * the application started. Each type value must start its own screen with its own extra, and each
 * started intent must carry FLAG_ACTIVITY_NEW_TASK. For type 1, the 文字 notice starts nothing,
 * while the 系统通知 notice starts MainNewActivity only when the activity manager reports no running
 * task of the app.
 */
package com.brameria.talent.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.me.activity.AttOrFunsActivity;
import com.brameria.talent.me.activity.MessageActivity;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push notification opened: the JPush broadcast reaches CustomPushReceiver, which opens the screen of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	/** Delivers the opened notification with these custom extras and returns the screen it started, if any. */
	private static Intent open(String extras) {
		Application app = RuntimeEnvironment.getApplication();
		// setClass makes the broadcast explicit, so it goes straight to CustomPushReceiver.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app, CustomPushReceiver.class)
				.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(push);
		// The broadcast is dispatched on the main looper, so idling it runs the receiver before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// This returns null when the receiver started nothing, which is what the assertNull checks
		// rely on.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The flags are masked so that any other flags the receiver adds do not fail the check.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void eachTypeOpensItsScreen() {
		Intent message = open("{\"type\":2,\"id\":\"2\",\"title\":\"新留言\"}");
		assertOpens(MessageActivity.class, message);
		// For type 2 the id stays a string and is passed on as "user_id".
		assertEquals("2", message.getStringExtra("user_id"));
		// Under type 3, group 1 leads to the need screen and group 2 to the give screen, and the
		// string id "5" arrives as the int extra 5.
		Intent need = open("{\"type\":3,\"group\":1,\"id\":\"5\",\"title\":\"新需求\"}");
		assertOpens(SupplyNeedDetailsActivity.class, need);
		assertEquals(5, need.getIntExtra("id", 0));
		Intent give = open("{\"type\":3,\"group\":2,\"id\":\"6\",\"title\":\"新供给\"}");
		assertOpens(SupplyGiveDetailsActivity.class, give);
		assertEquals(6, give.getIntExtra("id", 0));
		Intent fans = open("{\"type\":5,\"id\":\"3\",\"title\":\"新粉丝\"}");
		assertOpens(AttOrFunsActivity.class, fans);
		// A type 5 notice carries the int "extra" 1; the id "3" from the notice does not appear in
		// this check.
		assertEquals(1, fans.getIntExtra("extra", 0));
		Intent mentor = open("{\"type\":6,\"id\":\"21\",\"title\":\"导师\"}");
		assertOpens(MentorDetailNewActivity.class, mentor);
		// For type 6 the id stays a string as "mentor_id", while for type 7 it becomes the int
		// "act_id".
		assertEquals("21", mentor.getStringExtra("mentor_id"));
		Intent event = open("{\"type\":7,\"id\":\"1\",\"title\":\"活动\"}");
		assertOpens(ActDetailNewActivity.class, event);
		assertEquals(1, event.getIntExtra("act_id", 0));
		assertNull(open("{\"type\":1,\"id\":\"0\",\"title\":\"文字\"}"));
	}

	@Test
	public void systemNoticeStartsTheAppOnlyWhenItIsNotRunning() {
		assertOpens(MainNewActivity.class, open("{\"type\":1,\"id\":\"0\",\"title\":\"系统通知\"}"));

		// A task whose top and base activity are MainNewActivity in the app's package makes the
		// app appear to be running, so the same notice must then start nothing.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.brameria.talent", MainNewActivity.class.getName());
		task.baseActivity = task.topActivity;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		assertNull(open("{\"type\":1,\"id\":\"0\",\"title\":\"系统通知\"}"));
	}
}
