/*
 * List with load-more only. The constructor turns off pull refresh, and the XListView listener is
 * adapted so its load-more callback calls onMore.
 */
package com.brameria.talent.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brameria.talent.widget.XListView.XListView;

/**
 * 只上拉加载更多的列表(不下拉刷新)。头部仍占第 0 行，所以 position 要减 1。
 */
public class PullToUpdataListView extends XListView {

	public PullToUpdataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullRefreshEnable(false);
	}

	/** 是否还有更多数据可加载 */
	public void setMoreEnable(boolean enable) {
		setPullLoadEnable(enable);
	}

	public void setOnMoreListener(final OnMoreListener listener) {
		setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新已关闭，不会回调
			}

			@Override
			public void onLoadMore() {
				listener.onMore();
			}
		});
	}

	/** 加载更多结束 */
	public void onMoreComplete() {
		// Call this when a load finishes; it passes on to the list's stopLoadMore.
		stopLoadMore();
	}

	public interface OnMoreListener {
		void onMore();
	}
}
