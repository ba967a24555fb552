package com.brameria.talent.select;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 压缩后待上传的图片存放在 SDPATH 下，文件名为原图名加 ".jpeg"
 */
public class FileUtils {

	/**
	 * Resolved once, when the class loads.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/talent/formats/";

	/**
	 * Writes the bitmap as SDPATH + name + ".jpeg", the path the upload screens read back.
	 */
	public static void saveBitmap(Bitmap bm, String name) throws IOException {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A file with the same name is overwritten, so two images with the same base name share
		// one file.
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpeg"));
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * 删除压缩的图片
	 */
	public static void deleteDir() {
		// listFiles is null when the directory is missing. Only entries inside are deleted; the
		// directory stays.
		File[] files = new File(SDPATH).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			file.delete();
		}
	}
}
