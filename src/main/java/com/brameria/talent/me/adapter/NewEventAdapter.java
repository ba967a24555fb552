/*
 * Shows UserEvent rows, each with its time range and event text, recycling rows through a
 * ViewHolder tag.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.bean.UserEvent;

import java.util.List;

/**
 * 星路时间轴: 左边时间段 (起~止), 右边事件
 */
public class NewEventAdapter extends MyBaseAdapter<UserEvent> {
	/**
	 * Must not be null, because getCount reads its size without a check.
	 */
	private List<UserEvent> itemList;

	public NewEventAdapter(Context context, List<UserEvent> itemList) {
		super(context, itemList);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_new_event, null);
			vh = new ViewHolder();
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_event = (TextView) convertView.findViewById(R.id.tv_event);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rows follow the list order; nothing is sorted here.
		UserEvent userEvent = itemList.get(position);
		// "2014-01-01~2014-02-01" shows the start over the end.
		vh.tv_time.setText(userEvent.getTime().replace("~", "\n"));
		vh.tv_event.setText(userEvent.getEvent());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_time, tv_event;
	}
}
