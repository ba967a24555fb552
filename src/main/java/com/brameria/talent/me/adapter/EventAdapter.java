/*
 * Shows a list of user events as alternating left and right rows, each with the event's time and
 * text. Even positions use one layout and odd positions the other. The view type reported to the
 * list follows the same split, so a recycled row always comes back with the layout its position
 * needs.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.bean.UserEvent;

import java.util.List;

public class EventAdapter extends MyBaseAdapter<UserEvent> {
	private Context context;
	private List<UserEvent> itemList;

	public EventAdapter(Context context, List<UserEvent> itemList) {
		super(context, itemList);
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}
	
	@Override
	public int getViewTypeCount() {
		// There is one view type per layout, and it must stay in step with the position % 2 split
		// used in getItemViewType and getView.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 3 gives type 1, so for that position the list only hands back a convertView
		// that was inflated from the right-hand layout.
		return position % 2;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserEvent userEvent = itemList.get(position);
		ViewHolder vh;
		// A recycled view carries its holder as a tag, and because its view type matches this
		// position, the holder's fields fit this layout.
		if (convertView == null) {
			vh = new ViewHolder();
			switch (position % 2) {
			case 0:
				convertView = View.inflate(context, R.layout.item_event_left, null);
				vh.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				// Only the holder for the left-hand layout gets this extra view.
				vh.view = convertView.findViewById(R.id.view);
				break;
			case 1:
				convertView = View.inflate(context, R.layout.item_event_right, null);
				vh.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				break;
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		switch (position % 2) {
		case 0:
			// The time and the event are joined with a newline, so each sits on its own line in
			// the single text view.
			vh.tv1.setText(userEvent.getTime()+"\n"+userEvent.getEvent());
			break;
		case 1:
			vh.tv1.setText(userEvent.getTime()+"\n"+userEvent.getEvent());
			break;
		}
		return convertView;
	}
	private class ViewHolder {
		TextView tv1;
		View view;
	}
}
