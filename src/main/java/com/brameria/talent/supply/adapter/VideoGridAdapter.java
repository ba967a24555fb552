/*
 * Grid of local videos waiting for upload, bound to SupplyWorksCache.nativeVideoList.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;

import com.brameria.talent.supply.SupplyWorksCache;

/**
 * 选择视频界面的格子：本地待上传的视频，后面总有一个添加格
 */
public class VideoGridAdapter extends SupplyWorkAdapter {

	public VideoGridAdapter(Context context) {
		// A max of Integer.MAX_VALUE is never reached, so the add cell always shows.
		super(context, SupplyWorksCache.nativeVideoList, Integer.MAX_VALUE);
	}
}
