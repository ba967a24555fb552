/*
 * Pairs a URL string with an integer height, both set by the constructor.
 */
package com.brameria.talent.home.bean;

public class StaggleInfo {

	public StaggleInfo(String url, int height) {
		super();
		this.url = url;
		this.height = height;
	}

	public String url;
	public int height;

}
