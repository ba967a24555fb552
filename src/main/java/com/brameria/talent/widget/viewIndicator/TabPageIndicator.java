/*
 * Builds one tab per ViewPager page from tab_indicator_item inside a horizontal scroller, and
 * keeps the selected tab and the pager's page in step. A tab click changes the pager's page. The
 * pager reports page changes back to onPageSelected, which marks the matching tab and scrolls it
 * toward the center.
 */
package com.brameria.talent.widget.viewIndicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;

/**
 * ViewPager 的标签栏：每页一个标签(文字取 getPageTitle)，点标签翻页，翻页时选中对应标签并滚到可见处。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabs;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets a short row of tabs stretch to the scroller's full width.
		setFillViewport(true);
		tabs = new LinearLayout(context);
		addView(tabs, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	public void setViewPager(ViewPager pager) {
		setViewPager(pager, pager.getCurrentItem());
	}

	/** 绑定 pager 并显示第 initialPosition 页 */
	public void setViewPager(final ViewPager pager, int initialPosition) {
		// Replaces any page-change listener the pager already had.
		pager.setOnPageChangeListener(this);
		// Clears the tabs of an earlier binding, so calling this again rebuilds them.
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator_item, tabs, false);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		pager.setCurrentItem(initialPosition);
		// Called directly so the tab is marked even if the pager sends no page-selected event for
		// this position.
		onPageSelected(initialPosition);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
		final View tab = tabs.getChildAt(position);
		// A position with no tab, such as one past the end, only clears the selection.
		if (tab == null) {
			return;
		}
		// Posted so the scroll uses widths from after layout. The offset centers the tab: a 100 px
		// tab at left 500 in a 360 px scroller scrolls to 500 - 130 = 370.
		post(new Runnable() {

			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
