/*
 * Builds a dialog from a layout resource and a theme, and can place it at the bottom of the screen
 * at full width.
 */
package com.brameria.talent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 以布局 layout 为内容的对话框；bottom 为 true 时贴底、铺满宽度，用作底部操作菜单。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	public CustomDialog(Context context, int layout, int style, boolean bottom) {
		this(context, layout, style);
		if (bottom) {
			// The dialog's window exists once it is constructed, so its gravity and size can be
			// set here.
			Window window = getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
