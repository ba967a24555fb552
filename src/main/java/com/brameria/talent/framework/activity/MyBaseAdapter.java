/*
 * Base list adapter that keeps a context and a list, which subclasses read in getView; the list is
 * the caller's own object, so changes to it show after notifyDataSetChanged.
 */
package com.brameria.talent.framework.activity;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类，持有 context 和数据列表
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public MyBaseAdapter(Context context) {
		this.context = context;
	}

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getItemList() {
		return list;
	}

	public void setItemList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, as the one-argument constructor leaves it, counts as zero items.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id, so ids change when the list changes.
		return position;
	}
}
