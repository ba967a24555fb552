/*
 * Shows strings as checkbox rows and keeps the ticked row positions in a set held by the adapter,
 * not in the items. Each click updates that set first and then tells the optional
 * OnItemSelectListener the position and the new state.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可勾选的标题列表，勾选变化通过 OnItemSelectListener 回调
 */
public class TitleAdapter extends MyBaseAdapter<String> {

	/**
	 * Keyed by row position. setList here does not clear it, so ticks stay on the same positions
	 * after the list changes.
	 */
	private Set<Integer> checked = new HashSet<Integer>();

	private OnItemSelectListener onItemSelectListener;

	public TitleAdapter(Context context, List<String> list) {
		super(context, list);
	}

	public void setList(List<String> list) {
		setItemList(list);
	}

	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_title_check, null);
		}
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
		cb.setText(list.get(position));
		// The tick is restored from the set because the row view may be recycled from another
		// position.
		cb.setChecked(checked.contains(position));
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked is the new state.
				if (cb.isChecked()) {
					checked.add(position);
				} else {
					checked.remove(position);
				}
				if (onItemSelectListener != null) {
					// The listener is told after the set is updated, so it sees a consistent
					// selection.
					onItemSelectListener.onSelect(position, cb.isChecked());
				}
			}
		});
		return convertView;
	}

	/**
	 * position 为列表中的行号（不含列表头）
	 */
	public interface OnItemSelectListener {
		void onSelect(int position, boolean isChecked);
	}
}
