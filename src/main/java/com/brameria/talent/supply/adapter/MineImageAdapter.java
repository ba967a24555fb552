/*
 * Shows the user's images as a grid of checkable cells and tracks which ones are picked. Each cell
 * loads its picture by URL, and its checkbox mirrors the item's isSelected flag. A click updates
 * that flag and the public map keyed by URL. The map entry is added at once, and its bitmap is
 * filled in only after the image has loaded.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的图片：可勾选的图片格子
 */
public class MineImageAdapter extends MyBaseAdapter<CommonFiles> {

	/**
	 * 已勾选的图片：地址 → 缩略图
	 */
	public Map<String, Bitmap> map = new HashMap<String, Bitmap>();

	public MineImageAdapter(Context context, List<CommonFiles> list) {
		super(context, list);
	}

	public void setList(List<CommonFiles> list) {
		setItemList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_image, parent, false);
		}
		final CommonFiles file = list.get(position);
		ImageLoader.getInstance().displayImage(file.url, (ImageView) convertView.findViewById(R.id.iv_image), ImageLoaderOpts.commonOpt);
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
		// The tick comes from the item rather than the recycled view, so a reused cell shows its
		// current item's state.
		cb.setChecked(file.isSelected);
		// The listener is replaced on every bind, so a recycled cell acts on its current item and
		// not on the one it was first made for.
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				file.isSelected = cb.isChecked();
				if (file.isSelected) {
					// The pick is kept at once; its bitmap follows when loaded.
					map.put(file.url, null);
					ImageLoader.getInstance().loadImage(file.url, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The flag is checked again because the box may have been unticked
							// before loading finished; that entry was already removed and must not
							// come back.
							if (file.isSelected) {
								map.put(file.url, loadedImage);
							}
						}
					});
				} else {
					// Unticking drops the URL even when its bitmap is still loading, and the check
					// in the load callback keeps it out.
					map.remove(file.url);
				}
			}
		});
		return convertView;
	}
}
