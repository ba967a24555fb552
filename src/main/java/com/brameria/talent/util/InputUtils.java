/*
 * Hides or shows the soft keyboard for an activity through InputMethodManager.
 */
package com.brameria.talent.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法键盘管理
 */
public class InputUtils {

	/**
	 * 关闭输入法键盘
	 * 
	 * @param context
	 */
	public static void hideSoftKey(Activity context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide is attempted only while some view is active in the input method.
        if (imm.isActive()) {
            try {
            	// getCurrentFocus returns null when nothing has focus; the empty catch makes that
            	// case a no-op.
            	imm.hideSoftInputFromWindow(context.getCurrentFocus()
    					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
        }
		
	}
	/**
	 * 显示输入法键盘
	 * 
	 * @param context
	 */
	public static void showSoftInput(Activity context) {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		
	}

}
