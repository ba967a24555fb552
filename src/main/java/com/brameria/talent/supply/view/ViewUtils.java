package com.brameria.talent.supply.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让放在 ScrollView 里的 ListView / GridView 按内容撑开高度
 */
public class ViewUtils {

	/**
	 * Measures every row and sets the list's height to their sum plus the dividers.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height, not
			// one bounded by the list's width.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, e.g. 3 rows of 50 with divider 2 give 150 + 4 = 154. An
		// empty list gets 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Sets the grid's height to the tallest cell of each row, summed over the rows.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// getNumColumns can be -1 (AUTO_FIT) before layout, and a step below 1 would never advance
		// the loop.
		int columns = Math.max(gridView.getNumColumns(), 1);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			int rowHeight = 0;
			for (int j = i; j < i + columns && j < adapter.getCount(); j++) {
				View item = adapter.getView(j, null, gridView);
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			height += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// No vertical spacing is added; e.g. 7 cells in 3 columns count as 3 rows.
		params.height = height;
		gridView.setLayoutParams(params);
	}
}
