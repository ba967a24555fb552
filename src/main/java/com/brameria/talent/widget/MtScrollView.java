/*
 * Plain ScrollView subclass that has only the layout constructor and adds no behavior.
 */
package com.brameria.talent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 注册第二步表单外层的 ScrollView。
 */
public class MtScrollView extends ScrollView {

	public MtScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
