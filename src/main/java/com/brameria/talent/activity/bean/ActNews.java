package com.brameria.talent.activity.bean;

import com.brameria.talent.framework.bean.BaseResponse;

/**
 * One activity message; isShow uses 1 for shown and 2 for hidden, not 0/1.
 */
public class ActNews extends BaseResponse {
	public int id;// 编号
	public String title;// 标题
	public String content;// 内容
	public String addtime;// 发布时间
	public String uptime;
	public int isShow;// 是否显示1是 2 否
	public int isDel;
	public int activityId;//活动编号
	
	public String imgUrl;// 消息图片地址
	public String source;// 消息来源
	public String width;// 图片宽度
	public String length;// 图片高度
	public int replyNum;// 回复数量
}
