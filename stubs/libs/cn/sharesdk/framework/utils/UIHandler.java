// Stand-in for ShareSDK (cn.sharesdk.framework.utils.UIHandler): hands messages to a callback on the main thread.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程把消息交给回调处理。
 */
public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return new Handler(Looper.getMainLooper()).post(() -> callback.handleMessage(msg));
	}
}
