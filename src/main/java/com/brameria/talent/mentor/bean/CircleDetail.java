/*
 * Plain data holder extending BaseResponse, with public fields for one entry: author name and
 * head, content, a type code, and praise and reply counts.
 */
package com.brameria.talent.mentor.bean;

import com.brameria.talent.framework.bean.BaseResponse;

public class CircleDetail extends BaseResponse{
	public int id;
	public String userName;
	public String userHead;
	public String corId;
	public String userId;
	public String addtime;
	public String content;
	public int isPraise;
	public int praiseNum;
	public int replyNum;
	public int type;
}
