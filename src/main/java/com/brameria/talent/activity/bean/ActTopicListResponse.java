/*
 * Bean wrapping the list of activity topics returned by the server.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 活动主题列表
 */
public class ActTopicListResponse extends BaseResponse {

	public List<ActTopicResponse> list;
}
