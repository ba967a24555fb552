/*
 * Fills a list of ten rows. The first row can be a header view supplied by the caller. Every other
 * row is an item_mentor layout filled with one of three fixed sample entries. The two kinds of row
 * have separate view types, so the list recycles header and item views apart. Each item row is
 * bound from its position alone rather than from a data list.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.util.ImageUtil;

public class MentorAdapter extends MyBaseAdapter<Object> {
	/**
	 * Kept as a field but rewritten on every getView call, so it only refers to the holder of the
	 * row being bound at that moment.
	 */
	ViewHolder holder;
	private View titleView;

	public MentorAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// The count is fixed at the header plus nine sample rows, whatever data the base adapter
		// holds.
		return 10;
	}

	public void setTitleView(View view) {
		titleView = view;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// If no header was set, position 0 falls through and is drawn as an ordinary item row.
		if (position == 0 && titleView != null) {
			return titleView;
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mentor, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tv_tie = (TextView) convertView.findViewById(R.id.tv_tie);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The sample entry repeats every three rows. For position 4, 4 % 3 = 1 picks the
			// second entry and its test_mentor_item_1 image. The default branch is never reached
			// for a non-negative position, since the remainder is always 0 to 2.
			switch (position % 3) {
			case 0:
				holder.tv_title.setText("著名音乐导师韩红");
				holder.tv_desc.setText("韩红 西藏昌都人，中国著名女歌手，创作型唱将，全国政协委员，全国青联常委...");
				holder.tv_tie.setText("15万");
				holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_mentor_3));
				break;
			case 1:
				holder.tv_title.setText("陈坤，中国一线男演员、歌手");
				holder.tv_desc.setText("陈坤，中国一线男演员、歌手，是中国影坛兼具偶像号召力和实力的代表人物之一...");
				holder.tv_tie.setText("14万");
				holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_mentor_item_1));
				break;
			case 2:
				holder.tv_title.setText("韩庚，中国男歌手、演员、舞者、商人");
				holder.tv_desc.setText("韩国出道的第一位外国艺人，曾是组合Super Junior中唯一的中国成员及其子组合SJ-M的队长...");
				holder.tv_tie.setText("10万");
				holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_mentor_item_2));
				break;

			default:
				break;
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView iv;
		TextView tv_title, tv_desc, tv_tie;
	}
}
