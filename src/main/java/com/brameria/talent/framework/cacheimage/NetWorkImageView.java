/*
 * An ImageView that displays a URL through universal-image-loader, using one drawable for loading,
 * empty URL and failure, and optionally drawing the image as a circle.
 */
package com.brameria.talent.framework.cacheimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 显示网络图片的 ImageView：先显示默认图片，加载完成后显示网络图片
 */
public class NetWorkImageView extends ImageView {

	public NetWorkImageView(Context context) {
		super(context);
	}

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadBitmap(String url, int defaultResId) {
		loadBitmap(url, defaultResId, false);
	}

	/**
	 * @param isRound 为 true 时裁成圆形（头像）
	 */
	public void loadBitmap(String url, int defaultResId, boolean isRound) {
		// One resource covers the loading, empty-URI and failed cases, so a null url shows
		// defaultResId; caching in memory and on disk lets recycled list rows show the same image
		// again without a new download.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(true)
				.cacheOnDisk(true);
		if (isRound) {
			builder.displayer(new CircleBitmapDisplayer());
		}
		ImageLoader.getInstance().displayImage(url, this, builder.build());
	}
}
