// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): image loading, handed on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片显示：交给ImageLoader加载并显示。
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public void display(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view);
	}
}
