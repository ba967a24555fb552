/*
 * Response whose comment field holds the comments, filled from the server JSON by CommentParser.
 */
package com.brameria.talent.common.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * 评论列表返回bean（获取和发表评论都返回它）
 */
public class CommentList extends BaseResponse {

	public List<Comment> comment;

	public List<Comment> getComment() {
		return comment;
	}
}
