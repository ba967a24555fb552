/*
 * Grid of local music waiting for upload, bound to SupplyWorksCache.nativeMusicList.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;

import com.brameria.talent.supply.SupplyWorksCache;

/**
 * 选择音乐界面的格子：本地待上传的音乐，后面总有一个添加格
 */
public class VoiceGridAdapter extends SupplyWorkAdapter {

	public VoiceGridAdapter(Context context) {
		// A max of Integer.MAX_VALUE is never reached, so the add cell always shows.
		super(context, SupplyWorksCache.nativeMusicList, Integer.MAX_VALUE);
	}
}
