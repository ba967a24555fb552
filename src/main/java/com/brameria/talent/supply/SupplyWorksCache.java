/*
 * Static, process-wide store of supply work files. It keeps seven SupplyCacheBean lists shared
 * between screens, which stay filled until clearAll empties all of them at once. It also has a
 * helper that decodes a photo scaled down to at most 1000 pixels per side, and two helpers that
 * return fixed placeholder bitmaps for music and video.
 */
package com.brameria.talent.supply;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brameria.talent.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SupplyWorksCache {

	public static List<SupplyCacheBean> beanList = new ArrayList<SupplyCacheBean>();
	public static List<SupplyCacheBean> nativeImageList = new ArrayList<SupplyCacheBean>();
	public static List<SupplyCacheBean> nativeMusicList = new ArrayList<SupplyCacheBean>();
	public static List<SupplyCacheBean> nativeVideoList = new ArrayList<SupplyCacheBean>();
	public static List<SupplyCacheBean> netImageList = new ArrayList<SupplyCacheBean>();
	public static List<SupplyCacheBean> netMusicList = new ArrayList<SupplyCacheBean>();
	public static List<SupplyCacheBean> netVideoList = new ArrayList<SupplyCacheBean>();

	/**
	 * Decodes twice: first only the bounds, then the pixels, using the smallest power-of-two
	 * inSampleSize that brings both sides to 1000 or less. For example, 3000 by 2000 fails at
	 * shift 0 and at shift 1 (1500 wide), then passes at shift 2 (750 by 500), so inSampleSize is
	 * 4. The file is reopened because the first decode has already read the stream.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
				return bitmap;
			}
			i += 1;
		}
	}

	public static Bitmap decodeMusic(Context context) {
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.heyy);
	}

	public static Bitmap decodeVideo(Context context) {
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.hesp);
	}

	public static void clearAll() {
		beanList.clear();
		nativeImageList.clear();
		nativeMusicList.clear();
		nativeVideoList.clear();
		netImageList.clear();
		netMusicList.clear();
		netVideoList.clear();
	}
}
