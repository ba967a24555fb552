/*
 * Response bean for one published work: author, timestamps, title, content, counters, praise state
 * and attached files, all held in public fields that callers read and change directly.
 */
package com.brameria.talent.me.bean;

import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.supply.bean.CommonFiles;

import java.util.List;

/**
 * 作品bean
 * 
 */
public class Works extends BaseResponse {

	public String userid;
	public String uptime;
	public String addtime;
	public String title;
	public String content;
	public String username;// 用户名

	public int type;
	public int hot;
	public int praiseNum;// 点赞数
	public int replyNum;// 回复数
	public int isPraise;

	public List<CommonFiles> files;
}
