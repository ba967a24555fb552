/*
 * Response wrapper carrying the returned topics in its list field.
 */
package com.brameria.talent.information.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 专题列表返回bean
 */
public class TopicList extends BaseResponse {

	public List<Topic> list;

	public List<Topic> getList() {
		return list;
	}
}
