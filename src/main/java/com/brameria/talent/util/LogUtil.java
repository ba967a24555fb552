/*
 * Routes messages to android.util.Log by level under a given tag; the one-argument form logs at
 * INFO under the default tag, and the isLog constant gates every call.
 */
package com.brameria.talent.util;

import android.util.Log;

/**
 * Log管理类 在发布的时候，把isLog设为false即可
 * 该类通过调用log(msg)输出日志
 */
public class LogUtil {
	
	private static final String DEFAULT_TAG = "callback";	//FilterTag	Lable	
	private static final boolean isLog = true;
	
    
	public static void log(String tag, int level, String msg, Throwable tr) {
		if(!isLog) return ;
		// Only the five levels from VERBOSE to ERROR print; any other level, such as Log.ASSERT,
		// falls to default and is dropped.
		switch (level) {
		case Log.VERBOSE:
			if(tr == null)
				Log.v(tag, msg);
			else
				Log.v(tag, msg, tr);
			break;
		case Log.DEBUG:
			if(tr == null)
				Log.d(tag, msg);
			else
				Log.d(tag, msg, tr);
			break;
		case Log.INFO:
			if(tr == null)
				Log.i(tag, msg);
			else
				Log.i(tag, msg, tr);
			break;
		case Log.WARN:
			if(tr == null)
				Log.w(tag, msg);
			else
				Log.w(tag, msg, tr);
			break;
		case Log.ERROR:
			if(tr == null)
				Log.e(tag, msg, tr);
			else
				Log.e(tag, msg, tr);
			break;

		default:
			break;
		}
	}

    public static void log(String tag, int level, String msg) {
        log(tag, level, msg, null);
    }
    
	public static void log(String msg) {
        log(DEFAULT_TAG, Log.INFO, msg, null);
    }
    
}
