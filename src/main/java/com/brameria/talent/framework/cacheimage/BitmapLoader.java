/*
 * Loads network images through the universal-image-loader singleton with memory and disk caching.
 * loadBitmap answers at once only from the memory cache; otherwise it starts a background load and
 * reports the bitmap later through OnBitmapLoadFinishedListener. loadFromFileCache decodes a file
 * already in the disk cache. The instance is created on the first getInstance call, and the
 * context argument is not stored.
 */
package com.brameria.talent.framework.cacheimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.brameria.talent.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 网络图片加载：先取内存缓存，没有则后台加载（universal-image-loader），完成后在主线程回调
 */
public class BitmapLoader {
	private static BitmapLoader bitmapLoader;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Both caches are on, so later calls for the same URL can be served by MemoryCacheUtils or
	 * DiskCacheUtils.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	private BitmapLoader() {
	}

	public static BitmapLoader getInstance(Context context) {
		if (bitmapLoader == null) {
			bitmapLoader = new BitmapLoader();
		}
		return bitmapLoader;
	}

	/**
	 * 返回内存中已有的图片，没有时返回 null 并开始加载，加载成功后回调 listener（可为 null）
	 */
	public Bitmap loadBitmap(String url, final OnBitmapLoadFinishedListener listener) {
		if (StringUtil.isNullOrEmpty(url)) {
			return null;
		}
		// The memory cache can hold several sizes for one URI; the first one found is returned.
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, imageLoader.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A load that yields no bitmap produces no callback, so the listener only ever
				// receives a bitmap.
				if (listener != null && loadedImage != null) {
					listener.onBitmapLoadFinished(loadedImage, imageUri);
				}
			}
		});
		return null;
	}

	/**
	 * 从磁盘缓存读取图片，没有时返回 null
	 */
	public Bitmap loadFromFileCache(String url) {
		File file = DiskCacheUtils.findInCache(url, imageLoader.getDiskCache());
		// The file is decoded at full size on each call, and the result is not added to the memory
		// cache.
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	public interface OnBitmapLoadFinishedListener {
		void onBitmapLoadFinished(Bitmap bitmap, String url);
	}
}
