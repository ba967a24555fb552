/*
 * Shows one user's posted opportunities in the parent's row and replaces the trade field with the
 * kind of post.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.talent.R;
import com.brameria.talent.supply.bean.SupplyDetail;

import java.util.List;

/**
 * 某个用户发布的机会：同求机会的行，分类处显示是求机会还是给机会
 */
public class UserSupplyAdapter extends SupplyBegAdapter {

	public UserSupplyAdapter(Context context, List<SupplyDetail> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Type 1 shows 求机会, and every other value shows 给机会.
		setText(convertView, R.id.tv_class, list.get(position).getType() == 1 ? "求机会" : "给机会");
		return convertView;
	}
}
