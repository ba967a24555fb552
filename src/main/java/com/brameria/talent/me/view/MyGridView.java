package com.brameria.talent.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView: 放在ScrollView或列表头里时按内容撑开, 显示全部行
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size lets the grid measure every row instead of one screen.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifted by 2 because a MeasureSpec keeps its mode in the top two bits, leaving 30 bits
		// for the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
