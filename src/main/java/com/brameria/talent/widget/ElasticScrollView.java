/*
 * Scroll view with pull to refresh. It wraps its content in a vertical LinearLayout whose first
 * child is a RefreshHeader. Moves made at the top scroll position go to the header so it grows; on
 * release the header decides whether to refresh, and if it does, the listener is called. The
 * caller must call onRefreshComplete afterwards to record the time and collapse the header.
 */
package com.brameria.talent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView。内容放在一个竖直的 LinearLayout 里，第 0 个是刷新头部，
 * 调用方用 addChild(view, 1..n) 依次放入内容(布局里不要再写子控件)。
 */
public class ElasticScrollView extends ScrollView {

	private final LinearLayout inner;
	private final RefreshHeader header;
	private OnRefreshListener listener;
	/**
	 * -1 means no touch is being tracked; up and cancel reset it.
	 */
	private float lastY = -1;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		header = new RefreshHeader(context);
		inner.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(inner, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** 在内容的第 index 个位置放入 child(0 是刷新头部) */
	public void addChild(View child, int index) {
		inner.addView(child, index);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 刷新结束：记下更新时间并收起头部 */
	public void onRefreshComplete() {
		header.setRefreshTime();
		header.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This also covers a move with no prior down, so the first delta is zero rather than taken
		// from a stale point.
		if (lastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the very top; once the header takes the pull, the scroll view does not
			// scroll for that move.
			if (getScrollY() == 0 && header.pull(deltaY)) {
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			// release returns true only when the header was pulled past its full height.
			if (header.release() && listener != null) {
				listener.onRefresh();
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
