package com.brameria.talent.select;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片：drr 是图片路径，bmp 是按同样顺序加载好的缩略图
 */
public class Bimp {

	/**
	 * Static and shared across screens; index i of drr matches index i of bmp. clearAll empties
	 * both.
	 */
	public static List<String> drr = new ArrayList<String>();

	/**
	 * Filled by GridAdapter.update(); it lags behind drr until the loading thread catches up.
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static void clearAll() {
		drr.clear();
		bmp.clear();
	}
}
