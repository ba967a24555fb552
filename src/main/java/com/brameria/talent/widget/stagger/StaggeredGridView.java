/*
 * Lays out an adapter's item views in two columns inside a vertical scroll view, putting each
 * item, in adapter order, under whichever column is currently shortest. Every adapter change
 * rebuilds all child views through fill. Grid's onMeasure computes each child's left and top, and
 * onLayout places the children at those stored positions. An optional fast-scroll mode turns a
 * drag along the right edge into a jump to the matching fraction of the content.
 */
package com.brameria.talent.widget.stagger;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * 瀑布流：把 ListAdapter 的每一项依次放进当前最矮的一列，各项保持自己的高度。
 */
public class StaggeredGridView extends ScrollView {

	/**
	 * Column width is the grid width divided by this, and integer division drops any remainder.
	 */
	private static final int COLUMN_COUNT = 2;

	private final Grid grid;
	private ListAdapter adapter;
	private boolean fastScrollEnabled;
	private boolean fastScrolling;
	/**
	 * Both change and invalidation rebuild every child from scratch; no view is recycled.
	 */
	private final DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		grid = new Grid(context);
		addView(grid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The new adapter must be non-null, as it is registered and filled at once.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	/** 开启后滚动条常显，按住右边缘拖动可快速定位 */
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;
		setScrollbarFadingEnabled(!enabled);
	}

	private void fill() {
		// Removing first leaves the grid with exactly adapter.getCount() children, each built with
		// a null convertView.
		grid.removeAllViews();
		for (int position = 0; position < adapter.getCount(); position++) {
			grid.addView(adapter.getView(position, null, grid));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture, on ACTION_DOWN: at density 1 on a 360 px wide view, a
			// touch beyond x = 336 starts fast scrolling.
			fastScrolling = fastScrollEnabled && ev.getX() > getWidth() - 24 * getResources().getDisplayMetrics().density;
		}
		// Intercepting sends the rest of the gesture to onTouchEvent below instead of to the
		// children.
		return fastScrolling || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!fastScrolling) {
			return super.onTouchEvent(ev);
		}
		// Maps the finger's Y to a scroll offset: on a 1000 px view over a 3000 px grid, Y = 500
		// scrolls to (3000 - 1000) * 500 / 1000 = 1000.
		scrollTo(0, (int) ((grid.getHeight() - getHeight()) * ev.getY() / getHeight()));
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Cleared at gesture end, so the next gesture is judged afresh on its ACTION_DOWN.
			fastScrolling = false;
		}
		return true;
	}

	/** 按列摆放子项的容器 */
	private static class Grid extends ViewGroup {

		/**
		 * Filled by onMeasure and read by onLayout, indexed by child, so layout depends on a
		 * measure pass made with the current children.
		 */
		private int[] lefts = new int[0], tops = new int[0];

		Grid(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int columnWidth = width / COLUMN_COUNT;
			int[] heights = new int[COLUMN_COUNT];
			lefts = new int[getChildCount()];
			tops = new int[getChildCount()];
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Width is forced to the column width, while height follows the child's own layout
				// height with no parent limit, so WRAP_CONTENT children keep their natural height.
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().height));
				// Ties go to the lower column: heights {200, 200} put the item in column 0, and
				// the next item then goes to column 1.
				int shortest = 0;
				for (int column = 1; column < COLUMN_COUNT; column++) {
					if (heights[column] < heights[shortest]) {
						shortest = column;
					}
				}
				lefts[i] = shortest * columnWidth;
				tops[i] = heights[shortest];
				heights[shortest] += child.getMeasuredHeight();
			}
			// The grid is as tall as its tallest column; columns of 900 and 750 give 900.
			int height = 0;
			for (int columnHeight : heights) {
				height = Math.max(height, columnHeight);
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
			}
		}
	}
}
