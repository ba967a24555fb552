/*
 * Shows cached works as a grid of bitmaps, with an extra add cell at the end while there are fewer
 * than max items. The public constructor binds to the shared SupplyWorksCache.beanList, so the
 * grid shows whatever that list holds when it is redrawn.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;

import java.util.List;

/**
 * 作品格子：显示缓存里每个作品的缩略图，最后一格是添加按钮（已满 max 个时不显示）
 */
public class SupplyWorkAdapter extends MyBaseAdapter<SupplyCacheBean> {

	/**
	 * The item count at which the add cell disappears.
	 */
	private int max;

	public SupplyWorkAdapter(Context context, int max) {
		this(context, SupplyWorksCache.beanList, max);
	}

	/**
	 * For the pickers that show one of the other cache lists the same way.
	 */
	protected SupplyWorkAdapter(Context context, List<SupplyCacheBean> list, int max) {
		super(context, list);
		this.max = max;
	}

	@Override
	public int getCount() {
		// With max 9, 3 items give 4 cells (the last is the add cell), and 9 items give 9 cells
		// with no add cell.
		return list.size() < max ? list.size() + 1 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
		// A position equal to the size occurs only when getCount added the extra cell, so this
		// cell is the add button.
		if (position == list.size()) {
			iv.setImageResource(R.drawable.icon_addpic);
		} else {
			iv.setImageBitmap(list.get(position).bmp);
		}
		return convertView;
	}
}
