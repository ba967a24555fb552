/*
 * Shows each string of the given list as a row with one text view, using the row position as the
 * item id.
 */
package com.brameria.talent.ranking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.talent.R;

import java.util.List;

/**
 * 筛选弹窗的文字列表 (行业或分类)
 */
public class PopAdapter extends BaseAdapter {
	private Context context;
	private List<String> itemList;

	public PopAdapter(Context context, List<String> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// Expects a non-null list. The list is read on every call, so later changes to it appear
		// after the next refresh.
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated. The text is looked up and set on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_pop_text, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(itemList.get(position));
		return convertView;
	}
}
