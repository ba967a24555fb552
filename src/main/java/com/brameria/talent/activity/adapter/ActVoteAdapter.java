/*
 * Shows vote groups as an expandable list where each group header is a plain title row and each
 * child is a candidate. A candidate row has an avatar, name, vote count, a vote button and a bar
 * sized by that candidate's share of all votes. The shared total is recomputed from the list by
 * initTotalNum whenever a list is supplied, and setTotal raises it by one without rescanning.
 * Tapping the vote button of a not-yet-voted candidate reports its group and child positions to
 * the OnSupportClickListener set through setOnSupportClickListener.
 */
package com.brameria.talent.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.ActVote;
import com.brameria.talent.activity.bean.Person;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.widget.DrawLineChart;

import java.util.List;

/**
 * 给选手投票的adapter
 */
public class ActVoteAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ActVote> list;
	/**
	 * Sum of num over every person in every group, used as the denominator for each bar in
	 * getChildView.
	 */
	public int total = 0;
	private OnSupportClickListener listener;

	/**
	 * Leaves list null, so getGroupCount reports 0 until setList is called.
	 */
	public ActVoteAdapter(Context context) {
		this.context = context;
	}

	public ActVoteAdapter(Context context, List<ActVote> list) {
		this.context = context;
		this.list = list;
		initTotalNum();
	}

	public void setTotal() {
		total++;
	}

	/**
	 * The list must not be null here, because initTotalNum iterates it right away.
	 */
	public void setList(List<ActVote> list) {
		this.list = list;
		initTotalNum();
	}

	/**
	 * Groups whose person list is null add nothing. For example, groups holding nums [3, 5] and
	 * [2] give a total of 10.
	 */
	private void initTotalNum() {
		total = 0;
		for (ActVote vote : list) {
			if (vote.person == null) {
				continue;
			}
			for (Person person : vote.person) {
				total += person.num;
			}
		}
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored; the row height is 50dp
		// converted to pixels, while the padding of 15 is in raw pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(context, 50.0F));
		TextView text = new TextView(context);
		text.setLayoutParams(lp);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text.setBackgroundColor(context.getResources().getColor(R.color.white));
		text.setTextColor(context.getResources().getColor(R.color.black));
		text.setPadding(15, 0, 0, 0);
		text.setTextSize(16);
		text.setText(list.get(groupPosition).title);
		return text;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).person == null ? 0 : list
				.get(groupPosition).person.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).person.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_act_vote, null);
			holder = new ViewHolder();
			holder.niv_avatar = (NetWorkImageView) convertView
					.findViewById(R.id.niv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_support = (TextView) convertView
					.findViewById(R.id.tv_support);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.dc_length = (DrawLineChart) convertView
					.findViewById(R.id.dc_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActVote actVote = list.get(groupPosition);
		List<Person> persons = actVote.person;
		Person person = persons.get(childPosition);
		holder.niv_avatar.loadBitmap(person.userHead, R.drawable.default_avatar);
		holder.tv_name.setText(person.userName);
		// isVote 0 shows 投票 with a listener bound to this row's positions. Any other value shows
		// 已投票 and clears the listener, so a recycled view cannot keep firing for an earlier
		// candidate.
		if (person.isVote == 0) {
			holder.tv_support.setText("投票");
			holder.tv_support.setOnClickListener(new MyOnClickListener(
					groupPosition, childPosition));
		} else {
			holder.tv_support.setText("已投票");
			holder.tv_support.setOnClickListener(null);
		}
		holder.tv_num.setText(person.num + "票");
		// Float division: with a total of 10, a person with 5 votes gets 0.5; with a total of 0
		// the result is NaN rather than an exception.
		holder.dc_length.setPrograss(person.num / (float) total);

		holder.niv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Captures the positions at bind time, so a new instance is made each time a child view is
	 * bound.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int groupPosition;
		private int childPosition;

		public MyOnClickListener(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onSupportClick(groupPosition, childPosition);
			}
		}
	}

	public interface OnSupportClickListener {
		void onSupportClick(int groupPosition, int childPosition);
	}

	private class ViewHolder {
		NetWorkImageView niv_avatar;
		TextView tv_name;
		TextView tv_support;
		TextView tv_num;
		DrawLineChart dc_length;
	}

	public void setOnSupportClickListener(OnSupportClickListener listener) {
		this.listener = listener;
	}

}
