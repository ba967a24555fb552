/*
 * Shows ringtone names, one per row, in the platform simple_list_item_1 layout, whose root is a
 * TextView.
 */
package com.brameria.talent.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.framework.activity.MyBaseAdapter;

import java.util.ArrayList;

/**
 * 系统铃声列表，每行一个铃声名称
 */
public class SystemAlarmAdapter extends MyBaseAdapter<String> {

	public SystemAlarmAdapter(Context context) {
		super(context);
	}

	public void setList(ArrayList<String> list) {
		// Only swaps the list reference; the caller must call notifyDataSetChanged afterwards.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and only its text is replaced.
			convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
