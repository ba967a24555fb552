/*
 * Server response that adds a list of events to the errCode and msg of BaseResponse.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 活动列表返回bean
 */
public class ActList extends BaseResponse {

	public List<Act> list;

	public List<Act> getList() {
		return list;
	}
}
