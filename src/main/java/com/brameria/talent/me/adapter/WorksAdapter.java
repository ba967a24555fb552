/*
 * Shows works as tiles, each with an image and a title, and falls back to sample tiles while there
 * is no data. When the list is null or empty, getCount reports ten rows, and getView fills them
 * from three fixed pairs of image and title.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.me.bean.Works;

import java.util.List;

public class WorksAdapter extends MyBaseAdapter {

	private List itemList;

	public WorksAdapter(Context context, List itemList) {
		super(context, itemList);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// Returns ten placeholder rows when there is nothing to show, and the real item count
		// otherwise.
		return (itemList == null || itemList.size() == 0) ? 10 : itemList
				.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_me_works, null);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.niv_works = (NetWorkImageView) convertView
					.findViewById(R.id.niv_work);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (itemList != null && itemList.size() != 0) {
			// Each item is cast to Works, so a non-empty list must hold only Works.
			Works works = (Works) itemList.get(position);
		} else {
			// placeholder entries shown while there is no data
			switch (position % 3) {
			// The three samples repeat every three rows. Position 4 gives 4 % 3 = 1, the second
			// pair, and the tenth row, at position 9, gives 0, the first pair.
			case 0:
				vh.niv_works.loadBitmap("", R.drawable.ic_launcher);
				vh.tv_title.setText("德玛西亚之歌");
				break;
			case 1:
				vh.niv_works.loadBitmap("", R.drawable.default_avatar);
				vh.tv_title.setText("论捧逗");
				break;
			case 2:
				vh.niv_works.loadBitmap("", R.drawable.p1_1);
				vh.tv_title.setText("广场舞");
				break;
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		NetWorkImageView niv_works;
		TextView tv_title;
	}
}
