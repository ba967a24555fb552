/*
 * Bean wrapping the list of comment details for a topic.
 */
package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

public class TopicCommentList extends BaseResponse {

	public List<TopicCommentDetail> list;

}
