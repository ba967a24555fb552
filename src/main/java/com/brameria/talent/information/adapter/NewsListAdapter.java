/*
 * Lists NewsInfo items in item_news rows with title, reply count and image, hiding the description
 * and time views. A set titleView takes row 0 with its own view type, so list indices become
 * position minus one.
 */
package com.brameria.talent.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.information.bean.NewsInfo;

import java.util.List;

/**
 * 专题下的星闻列表：标题、跟帖数、图片；设置了 titleView 时它占第 0 行
 */
public class NewsListAdapter extends MyBaseAdapter<NewsInfo> {

	private View titleView;

	public NewsListAdapter(Context context, List<NewsInfo> list) {
		super(context, list);
	}

	public void setList(List<NewsInfo> list) {
		// Only swaps the backing list. Nothing here notifies observers, so the list view shows the
		// new data only after a data-set change is signalled.
		this.list = list;
	}

	public void setTitleView(View titleView) {
		this.titleView = titleView;
	}

	@Override
	public int getCount() {
		return titleView != null ? super.getCount() + 1 : super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is the header alone, so recycled item rows are never the header view.
		return titleView != null && position == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			return titleView;
		}
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_news, null);
			convertView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_time).setVisibility(View.GONE);
		}
		NewsInfo newsInfo = list.get(titleView != null ? position - 1 : position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(newsInfo.title);
		((TextView) convertView.findViewById(R.id.tv_tie)).setText(newsInfo.num + "跟帖");
		((NetWorkImageView) convertView.findViewById(R.id.iv)).loadBitmap(newsInfo.imgUrl, R.drawable.noimage);
		return convertView;
	}
}
