/*
 * Feeds a fixed list of fragments to a view pager and takes each page's title from a parallel
 * array.
 */
package com.brameria.talent.supply.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的 Fragment 适配器，标题供 TabPageIndicator 显示
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	private String[] titles;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list alone.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles share their index with the fragments, so the array needs at least as many entries
		// as the list, or this throws an index error.
		return titles[position];
	}
}
