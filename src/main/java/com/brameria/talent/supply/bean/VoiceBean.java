/*
 * Plain holder for a voice entry's title, path and size strings.
 */
package com.brameria.talent.supply.bean;

public class VoiceBean {

	public String title;
	public String path;
	public String size;
}
