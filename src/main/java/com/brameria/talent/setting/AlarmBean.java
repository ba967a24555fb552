/*
 * Serializable alarm record holding a title, content, two time strings, a millisecond time, notify
 * and vibrate flags stored as ints, and a music path. The constructors fill growing subsets of
 * these fields. Any field a constructor skips keeps its default, 0 or null, until a setter changes
 * it.
 */
package com.brameria.talent.setting;

import java.io.Serializable;

/**
 * 闹钟信息bean
 */
public class AlarmBean implements Serializable {
	/**
	 * No constructor sets id, so a new bean reads 0 until setId is called.
	 */
	private int id;
	private String title;// 闹钟标题
	private String content;// 内容
	private int isNotify;// 提醒

	private String time;// 时间
	private String addTime;// 设置的时间
	
	/**
	 * Set independently of time; nothing keeps the two in step.
	 */
	private long timeMil;
	private int isVibrate;// 震动
	private String musicUrl;// 音乐路径
	public AlarmBean() {
	}
	public AlarmBean(String title, String content, int isNotify) {
		super();
		this.title = title;
		this.content = content;
		this.isNotify = isNotify;
	}
	public AlarmBean(String title, String content, int isNotify, String time) {
		super();
		this.title = title;
		this.content = content;
		this.isNotify = isNotify;
		this.time = time;
	}
	public AlarmBean(String title, String content, int isNotify, String time,
			long timeMil) {
		super();
		this.title = title;
		this.content = content;
		this.isNotify = isNotify;
		this.time = time;
		this.timeMil = timeMil;
	}
	/**
	 * Takes musicUrl before isVibrate, the reverse of the field order, so positional calls must
	 * follow this signature.
	 */
	public AlarmBean(String title, String content, int isNotify, String time,
			long timeMil, String musicUrl, int isVibrate) {
		super();
		this.title = title;
		this.content = content;
		this.isNotify = isNotify;
		this.time = time;
		this.timeMil = timeMil;
		this.musicUrl = musicUrl;
		this.isVibrate = isVibrate;
	}
	/**
	 * addTime has no constructor argument and can only be set and read through this getter and
	 * setAddTime.
	 */
	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getIsNotify() {
		return isNotify;
	}
	public void setIsNotify(int isNotify) {
		this.isNotify = isNotify;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getTimeMil() {
		return timeMil;
	}
	public void setTimeMil(long timeMil) {
		this.timeMil = timeMil;
	}
	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public int getIsVibrate() {
		return isVibrate;
	}

	public void setIsVibrate(int isVibrate) {
		this.isVibrate = isVibrate;
	}
	/**
	 * Leaves out addTime, so two beans that differ only there print the same.
	 */
	@Override
	public String toString() {
		return "AlarmBean [id=" + id + ", title=" + title + ", content="
				+ content + ", isNotify=" + isNotify + ", time=" + time
				+ ", timeMil=" + timeMil + ", musicUrl=" + musicUrl
				+ ", isVibrate=" + isVibrate + "]";
	}
}
