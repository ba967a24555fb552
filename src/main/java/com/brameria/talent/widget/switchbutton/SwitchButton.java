/*
 * Draws a two-state toggle itself: a rounded track with a white circular knob, redrawn whenever
 * the checked state is set. A click toggles it through CompoundButton.
 */
package com.brameria.talent.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换开/关，开时滑块在右、底色为绿，关时滑块在左、底色为灰。
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The drawing depends on isChecked, so every state change forces a redraw.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Asks for 52 x 30 dp, which resolveSize trims to whatever the parent's spec allows.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth(), height = getHeight(), radius = height / 2;
		paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob's center sits one radius from the chosen end, and its radius is 2 dp less than
		// half the height, leaving a rim of track around it.
		canvas.drawCircle(isChecked() ? width - radius : radius, radius, radius - 2 * density, paint);
	}
}
