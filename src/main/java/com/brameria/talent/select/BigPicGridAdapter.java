/*
 * GridAdapter variant whose cells are 200dp tall. While a bitmap is given, the add cell shows that
 * bitmap instead of the add icon.
 */
package com.brameria.talent.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.util.DensityUtil;

/**
 * 大图的选图格子：还没选新图时，添加格显示作品原来的图片
 */
public class BigPicGridAdapter extends GridAdapter {

	private Bitmap bitmap;

	public BigPicGridAdapter(Context context, int max, Bitmap bitmap) {
		super(context, max);
		this.bitmap = bitmap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Set on every bind, new or recycled, so every cell keeps the 200dp height.
		convertView.getLayoutParams().height = DensityUtil.dip2px(context, 200f);
		// The add cell sits at index Bimp.bmp.size(). Once max images are loaded that cell no
		// longer exists, so the bitmap is no longer shown.
		if (position == Bimp.bmp.size() && bitmap != null) {
			((ImageView) convertView.findViewById(R.id.iv_image)).setImageBitmap(bitmap);
		}
		return convertView;
	}
}
