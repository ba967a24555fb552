// Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface): push settings kept in memory.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.util.Log;

/**
 * 极光推送接口：别名、标签和推送开关只保存在内存中；推送由发给接收器的广播（下面的ACTION_*与EXTRA_*）送达。
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

	private static boolean pushStopped;
	private static String alias;
	private static Set<String> tags;

	public static void init(Context context) {
		// Only logs: JPush's init starts the push service and registers the device, but here
		// nothing connects, no ACTION_REGISTRATION_ID broadcast follows, and stopPush and
		// resumePush below only flip a flag.
		log("init, alias " + alias + ", tags " + tags + ", stopped " + pushStopped);
	}

	/** Sets the alias and tags this device is pushed to; null leaves that one as it was. */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		alias = newAlias == null ? alias : newAlias;
		tags = newTags == null ? tags : newTags;
		log("alias " + alias + ", tags " + tags);
	}

	public static void stopPush(Context context) {
		pushStopped = true;
		log("push stopped");
	}

	public static void resumePush(Context context) {
		pushStopped = false;
		log("push resumed");
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	/** Usage statistics: the page shown. */
	public static void onResume(Context context) {
		log("resume " + context.getClass().getSimpleName());
	}

	/** Usage statistics: the page left. */
	public static void onPause(Context context) {
		log("pause " + context.getClass().getSimpleName());
	}

	private static void log(String message) {
		Log.d("JPush", message);
	}
}
