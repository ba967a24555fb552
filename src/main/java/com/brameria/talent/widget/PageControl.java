/*
 * Row of dot indicators. setPageCount rebuilds one ImageView per page, and every setter repaints
 * all dots, giving the current page the active drawable and the rest the inactive one. Because
 * each setter repaints, they can be called in any order.
 */
package com.brameria.talent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图下方的圆点指示器：每页一个点，当前页用选中样式。
 */
public class PageControl extends LinearLayout {

	private Drawable activeDrawable, inactiveDrawable;
	private int currentPage;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** 设置圆点个数 */
	public void setPageCount(int pageCount) {
		removeAllViews();
		// 4dp of padding on each side: at density 2 this is 8px, so neighbouring dots sit 16px
		// apart.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, 0, padding, 0);
			addView(dot);
		}
		updateDots();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		updateDots();
	}

	/** 选中的点的样式 */
	public void setActiveDrawable(Drawable activeDrawable) {
		this.activeDrawable = activeDrawable;
		updateDots();
	}

	/** 未选中的点的样式 */
	public void setInactiveDrawable(Drawable inactiveDrawable) {
		this.inactiveDrawable = inactiveDrawable;
		updateDots();
	}

	/**
	 * A currentPage outside 0..count-1 leaves every dot inactive, and a null drawable leaves its
	 * dots blank.
	 */
	private void updateDots() {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(i == currentPage ? activeDrawable : inactiveDrawable);
		}
	}
}
