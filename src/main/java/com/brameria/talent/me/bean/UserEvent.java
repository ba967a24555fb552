/*
 * One timeline entry from a response: a time range string and its event text.
 */
package com.brameria.talent.me.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 星路历程中的一条事件
 */
public class UserEvent extends BaseResponse {

	public String time;// 开始~结束
	public String event;

	public String getTime() {
		return time;
	}

	public String getEvent() {
		return event;
	}
}
