/*
 * Shows a list of maps as rows of their name and size strings; the list stays empty until setList
 * is given one.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 单选的媒体文件列表: 每行显示 "name" 和 "size", 点击行即选中 (由页面处理)
 */
public class MediaOneAdapter extends MyBaseAdapter<Map<String, Object>> {

	/**
	 * Null until setList is called, which counts as no rows.
	 */
	private List<Map<String, Object>> itemList;

	public MediaOneAdapter(Context context) {
		super(context);
	}

	/**
	 * The list is stored as given; rows change only after notifyDataSetChanged.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.itemList = list;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_media_one, null);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> media = itemList.get(position);
		// Both values are cast to String, so a map holding any other type under name or size
		// throws ClassCastException.
		vh.tv_name.setText((String) media.get("name"));
		vh.tv_size.setText((String) media.get("size"));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_size;
	}
}
