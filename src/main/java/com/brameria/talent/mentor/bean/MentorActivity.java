/*
 * Response bean for one mentor activity: id, title, content, image URL, update time, type code and
 * recommend flag. Every field except id has a read-only getter.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 导师活动bean
 */
public class MentorActivity extends BaseResponse {

	public int id;
	public String title;
	public String content;
	public String url;// 图片地址
	public String uptime;
	public int type;// 1公益 2品牌 3票务 4活动
	public int isRecommend;// 1是推荐

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getUptime() {
		return uptime;
	}

	public int getType() {
		return type;
	}

	public int getIsRecommend() {
		return isRecommend;
	}
}
