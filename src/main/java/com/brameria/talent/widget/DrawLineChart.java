/*
 * Draws a horizontal ratio bar.
 */
package com.brameria.talent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 投票比例条：灰色底条上按比例(0~1)画出红色的一段。
 */
public class DrawLineChart extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float prograss;

	public DrawLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置比例，0~1 */
	public void setPrograss(float prograss) {
		this.prograss = prograss;
		// invalidate schedules onDraw, so the bar repaints with the new ratio.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFFE6E6E6);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xFFE8503A);
		// The red width is the width times the ratio: 0.25 on a 200px view fills 50px. The ratio
		// is not clamped to 0..1.
		canvas.drawRect(0, 0, getWidth() * prograss, getHeight(), paint);
	}
}
