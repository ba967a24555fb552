/*
 * Reports whether any of up to 100 running tasks has both its top and base activity in the app's
 * hard-coded package, using ActivityManager's task list.
 */
package com.brameria.talent.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {
	/**
	 * @Title: isAppRunning 
	 * @Description: 判断app是否在运行
	 * @param context
	 * @return
	 */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE); 
		// Newer Android versions limit getRunningTasks to the caller's own tasks, and this check
		// needs only those.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100); 
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals("com.brameria.talent")
					&& info.baseActivity.getPackageName().equals(
							"com.brameria.talent")) {
				isAppRunning = true;
				break;
			} 
		}
		return isAppRunning;

	}
}
