/*
 * Shows each StaggleInfo as a single ImageView that fills the width. Its height is the item's
 * height in dp converted to pixels, and the image is center-cropped into it.
 */
package com.brameria.talent.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.home.bean.StaggleInfo;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 瀑布流图片墙的适配器：每格显示 url 对应的图片，高度为 height（dp）
 */
public class SearchAdapter extends MyBaseAdapter<StaggleInfo> {

	public SearchAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StaggleInfo info = list.get(position);
		// A recycled view is reused as the ImageView itself. Layout params are reset on every call
		// because heights differ per item.
		ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,
				info.height)));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Padding is in raw pixels, not dp.
		iv.setPadding(4, 4, 4, 4);
		ImageLoader.getInstance().displayImage(info.url, iv, ImageLoaderOpts.commonOpt);
		return iv;
	}
}
