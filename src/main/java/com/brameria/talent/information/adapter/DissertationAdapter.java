/*
 * Lists Topic items in item_news rows with title, intro and cover, hiding the follow-up count and
 * time views. When a titleView is set, it is returned as row 0 with its own view type, and every
 * list index shifts down by one.
 */
package com.brameria.talent.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.information.bean.Topic;

import java.util.List;

/**
 * 资讯专题列表：名称、简介、封面；设置了 titleView 时它占第 0 行
 */
public class DissertationAdapter extends MyBaseAdapter<Topic> {

	private View titleView;

	public DissertationAdapter(Context context, List<Topic> list) {
		super(context, list);
	}

	public void setTitleView(View titleView) {
		this.titleView = titleView;
	}

	@Override
	public int getCount() {
		// For example, 5 topics with a header give 6 rows.
		return titleView != null ? super.getCount() + 1 : super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the header from being handed back as a convertView for topic rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return titleView != null && position == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			return titleView;
		}
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_news, null);
			// Hidden once on inflate; recycled rows keep the views hidden.
			convertView.findViewById(R.id.tv_tie).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
		}
		// With a header, row 3 shows list item 2.
		Topic topic = list.get(titleView != null ? position - 1 : position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(topic.getName());
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(topic.getIntro());
		((NetWorkImageView) convertView.findViewById(R.id.iv)).loadBitmap(topic.getCover(), R.drawable.noimage);
		return convertView;
	}
}
