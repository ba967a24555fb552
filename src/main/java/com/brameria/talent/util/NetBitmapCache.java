/*
 * A single static map from string key to Bitmap, shared by the whole process.
 */
package com.brameria.talent.util;

import android.graphics.Bitmap;

import java.util.HashMap;

public class NetBitmapCache {
	public static HashMap<String, Bitmap> extras=new HashMap<String, Bitmap>();
}
