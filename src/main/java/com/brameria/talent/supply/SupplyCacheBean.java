/*
 * One attached work file: server id, grid type, preview bitmap, and path or URL.
 */
package com.brameria.talent.supply;

import android.graphics.Bitmap;

public class SupplyCacheBean {

	public int id;
	public int type;
	public Bitmap bmp;
	public String path;
}
