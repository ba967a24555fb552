/*
 * Checks whether external storage is mounted.
 */
package com.brameria.talent.util;

import android.os.Environment;

/**
 * SD卡工具类
 */
public class SDcardUtil {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isHasSdcard() {
		// A read-only mount reports its own separate state, so it returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
