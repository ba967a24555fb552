/*
 * Binds a list of rows, each holding one or two activity topics, to a two-cell item layout and
 * forwards taps on a topic cover to an external listener. getView reads rows from the list passed
 * to setList. It fills the first cell, either fills or hides the second, and stores each topic as
 * the tag of its cover image. OnTopicClickListener reads that tag back at tap time and hands the
 * topic to the OnTopicItemClickListener registered through setOnTopicItemClickListener, if there
 * is one.
 */
package com.brameria.talent.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.ActTopicResponse;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动主题adapter<br>
 * 加载每个项目的View
 * 
 */

public class ActTopicAdapter extends MyBaseAdapter<List<ActTopicResponse>> {

	/**
	 * Outer list is rows and inner list is the topics of one row; getView reads this field, which
	 * only setList assigns, not the constructor.
	 */
	private List<List<ActTopicResponse>> list;
	private Context context;
	private OnTopicItemClickListener listener;

	public ActTopicAdapter(Context context, List<List<ActTopicResponse>> list) {
		super(context, list);
		this.context = context;

	}

	public void setList(List<List<ActTopicResponse>> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_act_topic, null);
			holder = new ViewHolder();
			holder.fl_1 = (FrameLayout) convertView.findViewById(R.id.fl_1);
			holder.fl_2 = (FrameLayout) convertView.findViewById(R.id.fl_2);
			holder.iv_cover1 = (ImageView) convertView.findViewById(R.id.iv_cover1);
			holder.iv_cover2 = (ImageView) convertView.findViewById(R.id.iv_cover2);
			holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
			holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row other than the last must hold at least two topics, because the two-topic
		// branch reads index 1. For example, five topics split as [[a,b],[c,d],[e]] make position
		// 2 the last row with size 1, so it takes the single-topic branch.
		List<ActTopicResponse> topicList = list.get(position);
		// 如果是最后一个项目,有可能会只有一个主题
		if (position + 1 == list.size() && topicList.size() == 1) {
			ActTopicResponse actTopicResponse = topicList.get(0);
			// INVISIBLE rather than GONE keeps the empty second slot's space in the layout; a
			// recycled view may have shown that slot before, so the two-topic branch sets it back
			// to VISIBLE.
			holder.fl_2.setVisibility(View.INVISIBLE);
			holder.tv_name1.setText(actTopicResponse.name);
			holder.tv_time1.setText(actTopicResponse.createtime);
			ImageLoader.getInstance().displayImage(actTopicResponse.image, holder.iv_cover1,
					ImageLoaderOpts.commonOpt);
			// The topic rides on the cover's tag so the click handler finds whichever topic is
			// currently bound, even after the view is recycled for another row.
			holder.iv_cover1.setTag(actTopicResponse);
			holder.iv_cover1.setOnClickListener(new OnTopicClickListener());

		} else {
			ActTopicResponse actTopicResponse1 = topicList.get(0);
			ActTopicResponse actTopicResponse2 = topicList.get(1);
			holder.fl_2.setVisibility(View.VISIBLE);
			holder.tv_name1.setText(actTopicResponse1.name);
			holder.tv_time1.setText(actTopicResponse1.createtime);
			holder.tv_name2.setText(actTopicResponse2.name);
			holder.tv_time2.setText(actTopicResponse2.createtime);
			ImageLoader.getInstance().displayImage(actTopicResponse1.image, holder.iv_cover1,
					ImageLoaderOpts.commonOpt);
			ImageLoader.getInstance().displayImage(actTopicResponse2.image, holder.iv_cover2,
					ImageLoaderOpts.commonOpt);
			holder.iv_cover1.setTag(actTopicResponse1);
			holder.iv_cover1.setOnClickListener(new OnTopicClickListener());
			holder.iv_cover2.setTag(actTopicResponse2);
			holder.iv_cover2.setOnClickListener(new OnTopicClickListener());
		}
		return convertView;
	}

	/**
	 * 给主题添加点击事件
	 * 
	 */
	public class OnTopicClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the topic bound to the tapped cover; with no listener registered the tap does
			// nothing.
			ActTopicResponse actTopic = (ActTopicResponse) v.getTag();
			if (listener != null) {
				listener.onTopicItemClick(actTopic);
			}
		}
	}

	public interface OnTopicItemClickListener {
		void onTopicItemClick(ActTopicResponse actTopic);
	}

	private class ViewHolder {
		FrameLayout fl_1;
		FrameLayout fl_2;
		ImageView iv_cover1;
		ImageView iv_cover2;
		TextView tv_name1;
		TextView tv_time1;
		TextView tv_name2;
		TextView tv_time2;
	}

	public void setOnTopicItemClickListener(OnTopicItemClickListener listener) {
		this.listener = listener;
	}
}
