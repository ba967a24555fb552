/*
 * Fills a grid with one network image per URL in the given list. No layout is inflated; each cell
 * is a NetWorkImageView built in code.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.util.DensityUtil;

import java.util.ArrayList;

/**
 * 详情页图片九宫格的适配器，每格显示一张网络图片的缩略图，点击由调用者处理
 */
public class MentorNewsImageAdapter extends MyBaseAdapter<String> {

	public MentorNewsImageAdapter(Context context, ArrayList<String> urls) {
		super(context, urls);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NetWorkImageView niv_img = (NetWorkImageView) convertView;
		// A new cell gets full width and a fixed 100dp height converted to pixels, and is cropped
		// to fill. A recycled cell keeps these settings and only loads the new URL, showing the
		// loading drawable until the bitmap arrives.
		if (niv_img == null) {
			niv_img = new NetWorkImageView(context);
			niv_img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 100)));
			niv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		niv_img.loadBitmap(list.get(position), R.drawable.image_loading);
		return niv_img;
	}
}
