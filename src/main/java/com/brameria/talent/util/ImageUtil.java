/*
 * Helpers for gallery paths and bitmap sizing. getUriString turns a content URI into a file path,
 * and parseBitmapToLittle reads a file with power-of-two downsampling. The other two rescale a
 * bitmap by width or decode a resource in a compact pixel format.
 */
package com.brameria.talent.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具类
 */
public class ImageUtil {

	/**
	 * 压缩后图片的最长边
	 */
	private static final int LITTLE_SIZE = 480;

	/**
	 * 相册返回的 Uri 转为文件路径
	 */
	public static String getUriString(Uri uri, ContentResolver cr) {
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			// With no cursor, the URI's own path is used.
			return uri.getPath();
		}
		try {
			// An empty result also falls back to the URI's path; the cursor is closed on every
			// path out.
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap getBitmapInSize(Bitmap bitmap, int width) {
		// Integer math: a 1000x600 bitmap at width 500 gives a height of 600*500/1000 = 300.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 读取文件并按比例缩小，读不出时返回 null
	 */
	public static Bitmap parseBitmapToLittle(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles until the longest side fits in 480: a 2000x1500 image steps through 2000, 1000
		// and 500, then 250, so the sample size is 8.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > LITTLE_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 uses two bytes per pixel and has no alpha channel.
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
	}
}
