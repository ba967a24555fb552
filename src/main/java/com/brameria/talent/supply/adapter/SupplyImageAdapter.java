/*
 * Shows work images as a thumbnail grid, loading each cell's picture from its item's URL with the
 * shared common display options.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片作品的缩略图格子
 */
public class SupplyImageAdapter extends MyBaseAdapter<CommonFiles> {

	public SupplyImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
		}
		// This runs on every bind, recycled or not, so each cell is pointed at its current item's
		// URL.
		ImageLoader.getInstance().displayImage(list.get(position).url, (ImageView) convertView.findViewById(R.id.iv_image),
				ImageLoaderOpts.commonOpt);
		return convertView;
	}
}
