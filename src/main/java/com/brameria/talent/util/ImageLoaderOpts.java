package com.brameria.talent.util;

import com.brameria.talent.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @ClassName: ImageLoaderOpts 
 * @Description: 图片配置文件
 */
public class ImageLoaderOpts {

	/**
	 * 默认通用配置
	 */
	public static DisplayImageOptions commonOpt = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.noimage)
			.showImageOnFail(R.drawable.noimage)
			.showImageOnLoading(R.drawable.image_loading)
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * 用户头像显示配置
	 */
	public static DisplayImageOptions avatarOpt = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.showImageOnLoading(R.drawable.default_avatar)
			.cacheInMemory(true).cacheOnDisc(true).build();

	/**
	 * 背景图片显示配置
	 */
	public static DisplayImageOptions bgOpt = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_bg_me)
			.showImageOnFail(R.drawable.default_bg_me)
			.showImageOnLoading(R.drawable.default_bg_me).cacheInMemory(true)
			.cacheOnDisc(true).build();
	/**
	 * 背景图片显示配置
	 */
	public static DisplayImageOptions backGroundOpt = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.flower_bg)
			.showImageOnFail(R.drawable.flower_bg)
			.showImageOnLoading(R.drawable.flower_bg).cacheInMemory(true)
			.cacheOnDisc(true).build();
	
	
	
}
