/*
 * Feeds a list of text choices to a dialog list and appends one extra final row as a cancel entry.
 * The count, item lookup and view binding all treat position size() as that cancel row. Rows are
 * plain TextViews built in code, not inflated from a layout.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends BaseAdapter {

	private Context ctx;

	private List<String> dicItemList = new ArrayList<String>();

	public DialogAdapter(Context ctx, List<String> dicItemList) {
		this.ctx = ctx;
		this.dicItemList = dicItemList;
	}

	@Override
	public int getCount() {
		// The count is one more than the data: three choices give four rows, and position 3 is
		// cancel.
		return dicItemList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the cancel row, so callers must check for it before using the value.
		if (position == getCount() - 1) {
			return null;
		}
		return dicItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = createTextView();
		}

		// A recycled view can serve either kind of row, so its text and background are reset on
		// every call.
		if (position == getCount() - 1) {
			((TextView) view).setText("取消");
			view.setBackgroundResource(R.drawable.bg_dialog_cancle);
		} else {
			((TextView) view).setText(dicItemList.get(position));
			view.setBackgroundResource(R.drawable.bg_replace_item_divider);
		}

		return view;
	}

	private TextView createTextView() {
		TextView view = new TextView(ctx);
		// Rows fill the width and are 50dp high, converted to pixels for this device.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(ctx, 50f));
		view.setLayoutParams(params);
		view.setTextColor(Color.BLACK);
		view.setTextSize(15f);
		view.setGravity(Gravity.CENTER);
		view.setText("ABCD");
		view.setBackgroundResource(R.drawable.bg_replace_item_divider);
		return view;
	}

	class ViewHolder {
		TextView tv;
	}

}
