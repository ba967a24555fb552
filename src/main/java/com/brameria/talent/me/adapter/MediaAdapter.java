/*
 * Shows a checkable list of media entries, each a map holding a name, a size and an isChecked
 * flag, and keeps a running list of the checked maps. getView binds a row and wires its checkbox
 * back to this adapter. onCheckedChanged writes the new state into the map and adds the map to the
 * selection or removes it. getSelectList hands out that selection as the live list.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaAdapter extends MyBaseAdapter<Map<String, Object>> implements CompoundButton.OnCheckedChangeListener {

	private List<Map<String, Object>> itemList;
	private ArrayList<Map<String, Object>> selectList = new ArrayList<Map<String, Object>>();

	public MediaAdapter(Context context, List<Map<String, Object>> itemList) {
		super(context, itemList);
	}
	
	public MediaAdapter(Context context) {
		super(context);
	}
	
	public void setList(List<Map<String, Object>> list) {
		// Only this method sets the list that getCount and getView read; until it is called, the
		// count is 0.
		this.itemList = list;
	}
	
	public ArrayList<Map<String, Object>> getSelectList() {
		return selectList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_music, null);
			vh = new ViewHolder();
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			vh.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> song = itemList.get(position);
		vh.tv_name.setText((String)song.get("name"));
		vh.tv_size.setText((String)song.get("size"));
		// The tag is set before setChecked so that on a recycled row, the checked-change callback
		// fired by setChecked updates this row's map and not the previous row's.
		vh.cb_check.setTag(song);
		vh.cb_check.setOnCheckedChangeListener(this);
		// isChecked must be present as a Boolean, because a missing value fails when it is
		// unboxed.
		vh.cb_check.setChecked((Boolean)song.get("isChecked"));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_size;
		CheckBox cb_check;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Map<String, Object> song = (Map<String, Object>) buttonView.getTag();
		song.put("isChecked", isChecked);
		if (isChecked) {
			// contains and remove compare by Map equality, so two maps with equal entries count as
			// a single selection.
			if (!selectList.contains(song)) {
				selectList.add(song);
			}
		} else {
			if (selectList.contains(song)) {
				selectList.remove(song);
			}
		}
	}
}
