/*
 * Response whose reply field holds the replies, filled by ReplyParser.
 */
package com.brameria.talent.common.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 回复列表返回bean
 */
public class ReplyList extends BaseResponse {

	public List<Reply> reply;

	public List<Reply> getReply() {
		return reply;
	}
}
