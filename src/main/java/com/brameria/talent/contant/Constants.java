/*
 * Builds the URLs of the sample images for the picture wall from the server address.
 */
package com.brameria.talent.contant;

import com.brameria.talent.application.SoftApplication;

/**
 * 常量
 */
public class Constants {

	/**
	 * 图片墙的示例图片，在服务器的 data 目录下
	 */
	public static final String[] IMAGES = new String[] { sample("wall-1.png"), sample("wall-2.png"), sample("wall-3.png"),
			sample("wall-4.png"), sample("wall-5.png"), sample("wall-6.png") };

	/**
	 * The array is built when Constants is first used, so SoftApplication.onCreate must have run
	 * by then; e.g. "wall-1.png" becomes serverAddress + "/data/wall-1.png".
	 */
	private static String sample(String name) {
		return SoftApplication.softApplication.getAppInfo().serverAddress + "/data/" + name;
	}
}
