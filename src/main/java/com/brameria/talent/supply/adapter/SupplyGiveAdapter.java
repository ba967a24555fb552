/*
 * Reuses the parent's opportunity row, then overwrites the sex, age and area fields for the list
 * of opportunities on offer.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.talent.R;
import com.brameria.talent.supply.bean.SupplyDetail;

import java.util.List;

/**
 * 机会--给机会列表 Adapter：同求机会的行，性别、年龄处改为机会状态和机会时间
 */
public class SupplyGiveAdapter extends SupplyBegAdapter {

	public SupplyGiveAdapter(Context context, List<SupplyDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		SupplyDetail detail = list.get(position);
		// A state of 0 shows 进行中, and any other value shows 已结束. The age field then carries the
		// opportunity's time.
		setText(convertView, R.id.tv_sex, detail.getState() == 0 ? "进行中" : "已结束");
		setText(convertView, R.id.tv_age, detail.time);
		setText(convertView, R.id.tv_area, "机会区域: " + detail.area);
		return convertView;
	}
}
