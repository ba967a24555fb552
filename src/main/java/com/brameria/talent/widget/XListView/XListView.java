/*
 * Wraps a ListView with a pull-down refresh header at row 0 and a load-more footer at the last
 * row, and reports both gestures to one IXListViewListener. Touch moves made while row 0 is
 * visible feed the header's pull, and lifting the finger asks the header whether to refresh. A
 * page load starts from a footer click or when scrolling stops with the footer on screen.
 * pullLoading blocks a second start until stopLoadMore or setPullLoadEnable clears it; the caller
 * ends a refresh with stopRefresh.
 */
package com.brameria.talent.widget.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.widget.RefreshHeader;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 刷新头部占第 0 行，所以点击回调里的 position 要减 1；底部“查看更多”点击或滑到底时加载下一页。
 */
public class XListView extends ListView {

	private final RefreshHeader header;
	private final View footerContent, footerProgress;
	private final TextView footerHint;
	private IXListViewListener listener;
	private boolean enablePullRefresh = true;
	/**
	 * Off until setPullLoadEnable(true); while false the footer content stays hidden and
	 * startLoadMore does nothing.
	 */
	private boolean enablePullLoad;
	/**
	 * Set by startLoadMore and cleared only in stopLoadMore, so repeated triggers during one page
	 * load are ignored.
	 */
	private boolean pullLoading;
	/**
	 * -1 means no gesture is in progress; onTouchEvent then takes the next event's raw Y as the
	 * starting point.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(context);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added before any adapter, so it is position 0 and the adapter's rows start at position
		// 1.
		addHeaderView(header, null, false);

		View footer = inflate(context, R.layout.refresh_footer, null);
		footerContent = footer.findViewById(R.id.refresh_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.refresh_footer_hint);
		footerProgress = footer.findViewById(R.id.refresh_footer_progress);
		// Only the footer's content is hidden; the footer view stays in the list, so getCount
		// always counts it.
		footerContent.setVisibility(GONE);
		footerContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停在最底部(底部栏可见)时自动加载下一页
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					// startLoadMore still checks enablePullLoad, pullLoading and the listener, so
					// repeated idle stops at the bottom request at most one page at a time.
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			header.reset();
		}
	}

	/** 是否还有下一页：显示或隐藏底部栏，并结束正在进行的加载 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Resets the footer text and spinner before the footer is shown or hidden, ending any load
		// in progress.
		stopLoadMore();
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		header.reset();
	}

	public void stopLoadMore() {
		pullLoading = false;
		footerHint.setText(R.string.refresh_footer_more);
		footerProgress.setVisibility(GONE);
	}

	/** 头部显示的上次更新时间设为现在 */
	public void setRefreshTime() {
		header.setRefreshTime();
	}

	private void startLoadMore() {
		// Does nothing when there is no next page, a load is already running, or no listener would
		// receive it.
		if (!enablePullLoad || pullLoading || listener == null) {
			return;
		}
		pullLoading = true;
		footerHint.setText(R.string.refresh_loading);
		footerProgress.setVisibility(VISIBLE);
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Also covers a gesture whose ACTION_DOWN never arrived here: with lastY at -1 the first
		// event seen becomes the baseline, giving a zero delta.
		if (lastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Raw screen Y keeps the delta independent of the list scrolling under the finger;
			// moving from 300 to 340 passes +40 to the header.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only when row 0 is on screen and the header accepts the pull are selection pinned to
			// row 0 and the event consumed, so the list does not scroll while the header grows.
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && header.pull(deltaY)) {
				setSelection(0);
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			// ACTION_CANCEL is handled like a lift; onRefresh fires only when release() returns
			// true and a listener is set.
			if (enablePullRefresh && header.release() && listener != null) {
				listener.onRefresh();
			}
		}
		// Events not consumed above still reach ListView for normal scrolling and item clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
