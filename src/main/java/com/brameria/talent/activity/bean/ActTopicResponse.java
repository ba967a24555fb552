/*
 * Bean for one activity topic: its id, name, text, image and creation time.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 活动主题
 */
public class ActTopicResponse extends BaseResponse {

	public int id;
	public String content;
	public String name;
	public String image;
	public String createtime;//创建时间
}
