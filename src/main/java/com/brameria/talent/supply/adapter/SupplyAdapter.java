/*
 * Lists opportunity posts, binding each SupplyDetail's poster avatar, name, age, sex, post time,
 * title and content into a recycled row. The mode given at construction picks which area label is
 * shown. Tapping an avatar opens either the current user's own page or another user's profile.
 */
package com.brameria.talent.supply.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现--机会 Adapter
 * 
 */
@SuppressLint("InflateParams")
public class SupplyAdapter extends MyBaseAdapter<Object> {

	private List<SupplyDetail> list;

	/**
	 * 机会类型
	 */
	private int mode;

	public SupplyAdapter(Context context, int mode, List<SupplyDetail> list) {
		super(context);
		this.mode = mode;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the adapter reports no rows after setList(null).
		return list != null ? list.size() : 0;
	}

	/**
	 * Only swaps the reference; the caller must refresh the list view before the change appears.
	 */
	public void setList(List<SupplyDetail> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SupplyDetail supplyDetail = list.get(position);

		ViewHolder holder;
		// Views are looked up once per new row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_chance, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(supplyDetail.getHead(), holder.iv_head, ImageLoaderOpts.avatarOpt);
		holder.tv_title.setText(supplyDetail.title);
		holder.tv_name.setText(supplyDetail.getUsername());

		holder.tv_age.setText(supplyDetail.getAge() + "");
		holder.tv_sex.setText(supplyDetail.getSex());
		// Keeps only the first 11 characters of uptime, so uptime must be at least that long or
		// substring throws.
		holder.tv_time.setText(supplyDetail.uptime.substring(0, 11));
		holder.tv_content.setText(supplyDetail.content);

		// Modes 0 and 1 both show the trade as the class and differ only in the area label. A null
		// area falls back to a fixed default place name.
		switch (mode) {
			case 0:
				holder.tv_class.setText(supplyDetail.trade);
				holder.tv_area.setText("探星地点 : " + (supplyDetail.area == null ? "北京" : supplyDetail.area));
				break;
	
			case 1:
				holder.tv_class.setText(supplyDetail.trade);
				holder.tv_area.setText("机会区域: " + (supplyDetail.area == null ? "北京" : supplyDetail.area));
				break;
		}
		holder.iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				// Compares the poster's id with the logged-in user's id. A match opens MeActivity;
				// otherwise OtherInfoActivity opens and receives the poster's id under by_user_id.
				if (supplyDetail.getUserid().equals(SoftApplication.softApplication.getUserInfo().getUserid())) {
					intent = new Intent(context, MeActivity.class);
				} else {
					intent = new Intent(context, OtherInfoActivity.class);
					intent.putExtra("by_user_id", supplyDetail.getUserid());
				}
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private static class ViewHolder {

		ImageView iv_head;

		TextView tv_title;

		TextView tv_class;

		TextView tv_name;

		TextView tv_sex;

		TextView tv_age;

		TextView tv_time;

		TextView tv_area;

		TextView tv_content;
	}
}
