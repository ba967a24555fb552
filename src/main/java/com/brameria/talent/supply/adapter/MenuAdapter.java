/*
 * Adapts a list of strings to a popup menu, giving each entry one plain text row and reusing
 * recycled rows.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;

import java.util.List;

/**
 * 弹出菜单的单行文字列表（行业、省市、距离）
 */
public class MenuAdapter extends MyBaseAdapter<String> {

	public MenuAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
