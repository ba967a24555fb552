/*
 * Lists activities as cards half as tall as the screen is wide, each with a cover, title and time,
 * optionally preceded by a header view at position 0. getView maps the list position to an item
 * index by skipping the header, then binds the card. Tapping the cover opens the login screen when
 * no user info is held; otherwise it opens the activity detail screen with the activity's id and
 * image.
 */
package com.brameria.talent.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.main.fragment.BaseFragment;

import java.util.List;

public class ActivityAdapter extends MyBaseAdapter<Act> {

	private List<Act> itemList;
	/**
	 * The constructors cast the given Context to Activity, so passing any other kind of Context
	 * throws ClassCastException.
	 */
	private Activity context;
	private BaseFragment baseFragment;
	private View titleView;
	/**
	 * Item index for the current getView call, recomputed on every call before it is used.
	 */
	private int rightPosition;

	public ActivityAdapter(Context context) {
		super(context);
		this.context = (Activity) context;
	}

	public ActivityAdapter(Context context, List<Act> itemList, BaseFragment baseFragment) {
		super(context, itemList);
		this.context = (Activity) context;
		this.itemList = itemList;
		this.baseFragment = baseFragment;
	}

	public void setTitleView(View titleView) {
		this.titleView = titleView;
	}

	@Override
	public void setItemList(List<Act> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// The header adds one row: five items plus a header give a count of 6.
		return titleView == null ? itemList.size() : itemList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 always gets its own view type, so the header, or the first card when there is
		// no header, is never recycled into other card rows.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (titleView != null) {
			if (position == 0) {
				return titleView;
			}
			rightPosition = position - 1;
		} else {
			rightPosition = position;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_acts, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.niv_cover = (ImageView) convertView.findViewById(R.id.niv_cover);
			holder.rl_activity = (RelativeLayout) convertView.findViewById(R.id.rl_activity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Act act = itemList.get(rightPosition);
		holder.tv_title.setText("活动名称:" + act.title);
		System.out.println("act.image===" + act.image);
		SoftApplication.bitmapUtils.display(holder.niv_cover, act.image);
		holder.tv_time.setText("活动时间:" + act.time);
		// Falls back to the display metrics width when no fragment was given; integer math turns a
		// 1080-pixel width into a 540-pixel card height.
		int screenWidth = baseFragment != null ? baseFragment.getScreenWidth()
				: context.getResources().getDisplayMetrics().widthPixels;
		holder.rl_activity.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				screenWidth * 1 / 2));
		holder.niv_cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SoftApplication.softApplication.getUserInfo() == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, ActDetailNewActivity.class);
					// The final local act is captured rather than rightPosition, so the tap opens
					// the item this view was last bound to.
					intent.putExtra("act_id", act.getId());
					intent.putExtra("image", act.image);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView niv_cover;
		TextView tv_title;
		TextView tv_time;
		RelativeLayout rl_activity;
	}
}
