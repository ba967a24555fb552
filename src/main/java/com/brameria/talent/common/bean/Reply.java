/*
 * Data for one reply to a comment: the replier's id and name, its content and time, plus the
 * fields of BaseResponse.
 */
package com.brameria.talent.common.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 评论的回复bean
 */
public class Reply extends BaseResponse {

	public String replyerid;// 回复人
	public String replyername;
	public String content;
	public String time;

	public String getReplyerid() {
		return replyerid;
	}

	public String getReplyername() {
		return replyername;
	}
}
