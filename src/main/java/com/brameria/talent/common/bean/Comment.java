/*
 * Data for one comment: its id, the commenter's id, avatar, name, time and content, plus the
 * errCode, msg and id inherited from BaseResponse.
 */
package com.brameria.talent.common.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * 评论bean，以 "comment" 传给回复页面
 */
public class Comment extends BaseResponse {

	public int commentid;
	public String userid;// 评论人
	public String userhead;
	public String name;
	public String time;
	public String content;

	public int getCommentid() {
		return commentid;
	}

	public String getUserid() {
		return userid;
	}

	public String getUserhead() {
		return userhead;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
